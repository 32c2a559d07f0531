package androidx.lifecycle;

/**
 * Stand-in for the androidx.lifecycle LiveData that CameraStateHolder holds. Nothing here reads or
 * posts its value, so the stand-in has no members.
 */
public class a0_2 {
}
