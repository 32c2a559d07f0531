package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle's LiveData, the holder that CameraStateHolder keeps. Nothing here
 * reads or posts its value, so the stand-in has no members.
 */
public abstract class LiveData<T> {
}
