package app.camera2;

import support.ValueLookup;

/** Camera state types and their integer codes. */
public enum CameraStateType {
    CAMERA_STATE(0),
    ZOOM_STATE(1);

    /**
     * The integer code: CAMERA_STATE is 0 and ZOOM_STATE is 1.
     */
    public final int value;

    CameraStateType(int value) {
        this.value = value;
    }

    public static final ValueLookup LOOKUP = new ValueLookup(28);
}
