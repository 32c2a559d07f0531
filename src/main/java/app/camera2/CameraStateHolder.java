package app.camera2;

/** Holder for an androidx.lifecycle object and its state type. */
public final class CameraStateHolder {
    /**
     * Both fields are final and set only by the constructor.
     */
    public final androidx.lifecycle.LiveData<?> liveData;
    public final CameraStateType state;

    public CameraStateHolder(androidx.lifecycle.LiveData<?> liveData, CameraStateType state) {
        this.liveData = liveData;
        this.state = state;
    }
}
