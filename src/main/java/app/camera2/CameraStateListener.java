/*
 * Re-posts each camera state report to the host's executor as a StateUpdateTask carrying 0, this
 * listener and the state, so handling runs there rather than on the reporting thread.
 */
package app.camera2;

import cameracore.CameraCallback;
import cameracore.CameraStateInfo;

public final class CameraStateListener implements CameraCallback {
    public final CameraStateHost camera;

    public CameraStateListener(CameraStateHost camera) {
        this.camera = camera;
    }

    @Override
    public final void onState(CameraStateInfo state) {
        camera.executor.post(new StateUpdateTask(0, this, state));
    }
}
