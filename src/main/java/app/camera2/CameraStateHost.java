/*
 * Holds a camera's latest state in a volatile field, so a state written on one thread is seen by
 * readers on others. The handler is kept alongside it for running updates.
 */
package app.camera2;

import android.os.Handler;

import cameracore.CameraStateInfo;

/** The camera whose state the listener keeps: updates run on its executor. */
public final class CameraStateHost {
    public final Handler executor;
    public volatile CameraStateInfo state;

    public CameraStateHost(Handler executor) {
        this.executor = executor;
    }
}
