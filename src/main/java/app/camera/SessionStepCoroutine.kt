package app.camera

import app.camera.output.ResultSink
import app.camera.session.CaptureSession

/**
 * Waits for the next step value from the [host] queue, runs the capture
 * command registered for [targetId] with it and hands the result to [sink].
 */
internal class SessionStepCoroutine(
    private val sink: ResultSink,
    private val session: CaptureSession,
    private val targetId: Int,
    private val host: CameraCommand,
) {
    suspend fun run() {
        // Suspends until the host queue yields a step; the command runs only after a value
        // arrives.
        val request = host.queue.step()
        val command = session.loops.value.execute(targetId, request)
        sink.accept(command)
    }
}
