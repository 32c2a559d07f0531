/*
 * Models a camera's lifecycle states. Closing and closed carry an optional error code, null for
 * none, and OpenResult holds either the opened camera or an error code.
 */
package app.camera.pipe

/** A camera's state as its users see it. */
sealed class CameraState

data object CameraUnopened : CameraState()

data object CameraOpened : CameraState()

data class CameraClosing(val errorCode: Int? = null) : CameraState()

data class CameraClosed(val errorCode: Int? = null) : CameraState()

/** How opening a camera ended: the camera, or the error code. */
data class OpenResult(val camera: VirtualCamera? = null, val errorCode: Int? = null)
