/*
 * Receives each camera state as the camera reports it.
 */
package cameracore;

/** Told of each new camera state. */
public interface CameraCallback {
    void onState(CameraStateInfo state);
}
