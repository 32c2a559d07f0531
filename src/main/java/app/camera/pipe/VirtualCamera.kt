/*
 * Tracks the user-facing camera state in a StateFlow that starts as CameraUnopened; disconnect
 * moves it to a closed state in one atomic step.
 */
package app.camera.pipe

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** A camera as its users see it: its state follows the real camera until it is disconnected. */
class VirtualCamera {
    val state = MutableStateFlow<CameraState>(CameraUnopened)

    /** Leaves the real camera: from here on the camera is closed, with the error it closed with. */
    fun disconnect() {
        // update reruns this lambda if another thread changes the state in the meantime, so the
        // lambda must stay free of side effects. Closed stays as it is, closing becomes closed
        // with the same error code, and unopened or opened become closed with none; for example,
        // CameraClosing(3) becomes CameraClosed(3).
        state.update { current ->
            when (current) {
                is CameraClosed -> current
                is CameraClosing -> CameraClosed(current.errorCode)
                else -> CameraClosed()
            }
        }
    }
}
