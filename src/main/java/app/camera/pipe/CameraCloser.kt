/*
 * Pairs a virtual camera with the callback to run once it has closed.
 */
package app.camera.pipe

/** Tells [closeCallback] once [camera] is closed. */
class CameraCloser(val camera: VirtualCamera, val closeCallback: CloseCallback) {
    fun interface CloseCallback {
        fun onClosed()
    }
}
