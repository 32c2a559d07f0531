/*
 * Holds the list it is given, not a copy, so changes to that list show through ids.
 */
package support;

import java.util.ArrayList;

import core.GroupTag;

/** Camera ids that work together, the primary first, and the tag of their group. */
public final class CameraIdGroup {
    public final ArrayList ids;
    public final GroupTag tag;

    public CameraIdGroup(ArrayList ids, GroupTag tag) {
        this.ids = ids;
        this.tag = tag;
    }
}
