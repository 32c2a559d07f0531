package core;

/** Tags a group of camera ids, as the camera configuration names it. */
public final class GroupTag {
}
