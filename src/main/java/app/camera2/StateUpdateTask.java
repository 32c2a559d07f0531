/*
 * Packages one update as a Runnable so it can be handed to an executor or handler. The kind is
 * checked only when the task runs, so an unknown kind throws then, not at construction.
 */
package app.camera2;

import cameracore.CameraStateInfo;

/** The kind picks the update: 0 gives the listener's camera the new state. */
public final class StateUpdateTask implements Runnable {

    public final int kind;
    public final Object target;
    public final Object value;

    public StateUpdateTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            // Casts target and value; an object of the wrong type throws ClassCastException here,
            // while a null value is stored as null.
            case 0:
                ((CameraStateListener) target).camera.state = (CameraStateInfo) value;
                return;
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
