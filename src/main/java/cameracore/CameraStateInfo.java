package cameracore;

/** A camera state that the camera reports to its callback. */
public final class CameraStateInfo {
}
