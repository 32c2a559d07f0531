/*
 * Drives ShutdownCoroutine, which chooses a wait or teardown step by a numeric kind, under
 * runTest's virtual time. Each test passes a kind and a target to sc and checks what the step
 * waits for, what it returns and what it closes. res counts its closes, so a test can tell whether
 * a resource was closed once, again, or not at all.
 */
package app.camera

import android.graphics.SurfaceTexture
import android.view.Surface
import app.camera.backend.CameraBackend
import app.camera.backend.CameraBackends
import app.camera.core.DeferredCloser
import app.camera.core.DeferredSurface
import app.camera.output.ResultSink
import app.camera.pipe.*
import app.camera.repeat.RepeatManager
import app.camera.repeat.SurfaceRepeater
import app.camera.resource.ReleasableResource
import app.camera.session.CaptureSession
import app.camera.session.SessionCloser
import app.camera.surface.SurfaceOutput
import app.camera.surface.SurfacePair
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.test.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.Closeable

@RunWith(RobolectricTestRunner::class)
class ShutdownCoroutineTest {
    /**
     * Builds the step and runs it at once, suspending the caller until the step finishes.
     */
    private suspend fun sc(kind: Int, t: Any) = ShutdownCoroutine(kind, t)()
    private var closes = 0
    private val res = Closeable { closes++ }

    @Test
    fun sessionStep() = runTest {
        val host = CameraCommand()
        val sink = ResultSink()
        val s = CaptureSession(mapOf(1 to { r: Any? -> "a$r" }, 2 to { r: Any? -> "b$r" }), res)
        // Nothing reaches the sink until host's queue yields 5, which session entry 2 turns into
        // 'b5'.
        val j = launch { SessionStepCoroutine(sink, s, 2, host).run() }
        runCurrent()
        assertTrue(sink.results.isEmpty())
        host.queue.send(5)
        j.join()
        assertEquals(listOf("b5"), sink.results)
    }

    @Test
    fun awaitsSignals() = runTest {
        val d = CompletableDeferred<Any?>()
        val c = SessionCloser()
        val r = SurfaceRepeater()
        val h = CameraSessionHandle()
        // Kinds 0 and 12 wait on a deferred, 1 on the closer's signal, 9 on the repeater stopping
        // and 7 on the handle's shutdown signal.
        val jobs = listOf(0 to d, 12 to d, 1 to c, 9 to r, 7 to h).map { (k, t) -> async { sc(k, t) } }
        runCurrent()
        assertTrue(jobs.none { it.isCompleted })
        d.complete(5); c.closedSignal.complete(Unit); r.stop()
        (h.shutdownSignal as CompletableDeferred<Unit>).complete(Unit)
        assertEquals(listOf(5, 5, Unit, Unit, Unit), jobs.awaitAll())
        assertEquals(2000, currentTime)
        assertEquals(9, sc(11, suspend { 9 }))
        // Kind 10 runs the manager's blocks side by side: virtual time grows by 300 ms, the longer
        // delay, not by 400.
        RepeatManager(listOf(suspend { delay(100) }, suspend { delay(300) })).let { sc(10, it) }
        assertEquals(2300, currentTime)
    }

    @Test
    fun closesSession() = runTest {
        val s = CaptureSession(emptyMap(), res)
        val m = s.surfaceManager.value
        val setup = Job()
        m.setupJob = setup; m.activeConfig = 1; m.surfaceTracker.surfaces[1] = 1
        // With no stop signal yet, kind 2 closes res once, cancels the setup job, clears the
        // surfaces and leaves a completed stop signal.
        sc(2, s)
        assertEquals(1, closes)
        assertTrue(setup.isCancelled && m.surfaceTracker.surfaces.isEmpty() && m.stopSignal!!.isCompleted)
        val stop = CompletableDeferred<Unit>()
        m.stopSignal = stop; m.surfaceTracker.surfaces[2] = 2
        // With a stop signal already pending, kind 2 only waits for it and leaves res, the signal
        // and the surfaces unchanged.
        val j = async { sc(2, s) }
        runCurrent()
        assertFalse(j.isCompleted)
        stop.complete(Unit)
        j.await()
        assertEquals(1, closes)
        assertSame(stop, m.stopSignal)
        assertEquals(1, m.surfaceTracker.surfaces.size)
    }

    @Test
    fun surfaces() = runTest {
        val s1 = Surface(SurfaceTexture(0))
        val s2 = Surface(SurfaceTexture(0))
        val f = SettableFuture.create<Surface>()
        val bad = Futures.immediateFailedFuture<Surface>(Exception())
        // Kind 3 waits for every surface; a failed future yields null in its slot instead of
        // failing the whole list.
        val j = async { sc(3, listOf(DeferredSurface(f), DeferredSurface(bad))) }
        runCurrent()
        assertFalse(j.isCompleted)
        f.set(s1)
        assertEquals(listOf(s1, null), j.await())
        // Kind 14 releases whichever side of the pair is present and skips the null side.
        sc(14, SurfacePair(SurfaceOutput(s1), null))
        assertFalse(s1.isValid)
        assertTrue(s2.isValid)
        sc(14, SurfacePair(null, SurfaceOutput(s2)))
        assertFalse(s2.isValid)
    }

    @Test
    fun cameraStates() = runTest {
        var n = 0
        sc(4, flowOf(1, 2).onEach { n++ })
        val p = PipelineController(flowOf(1, 2))
        sc(6, p)
        assertEquals(2 to 2, n to p.state)
        val cam = VirtualCamera()
        // Kind 8 waits until the camera is opened, then answers with the camera.
        val o = async { sc(8, cam) }
        val cl = async { sc(5, CameraCloser(cam) { n++ }) }
        runCurrent()
        assertFalse(o.isCompleted)
        cam.state.value = CameraOpened
        assertEquals(OpenResult(cam), o.await())
        runCurrent()
        assertFalse(cl.isCompleted)
        // Closing with code 3 makes kind 8 answer with that code and moves the state to
        // CameraClosed(3), which also lets the closer finish.
        cam.state.value = CameraClosing(3)
        assertEquals(OpenResult(errorCode = 3), sc(8, cam))
        assertEquals(CameraClosed(3), cam.state.value)
        cl.await()
        // Two flow items plus one call from the closer make 3.
        assertEquals(3, n)
        cam.state.value = CameraClosed(4)
        assertEquals(OpenResult(errorCode = 4), sc(8, cam))
    }

    @Test
    fun releases() = runTest {
        val d1 = DeferredCloser(ReleasableResource(res)).apply { pendingTask = Job() }
        // Kind 13 waits 1000 ms of virtual time, then releases and clears the pending task; a
        // second call does not close res again.
        sc(13, d1)
        assertEquals(1000, currentTime)
        assertTrue(d1.released && d1.pendingTask == null)
        sc(13, d1)
        val d2 = DeferredCloser(ReleasableResource(res))
        val j = async { sc(13, d2) }
        runCurrent()
        // A use taken during the wait keeps d2 from being released.
        d2.useCount = 1
        j.await()
        assertFalse(d2.released)
        assertEquals(1, closes)
        val scopes = List(2) { CoroutineScope(Job()) }
        val b = scopes.map { CameraBackend(CameraBackend.Devices(it), CameraBackend.Threading(this), res) }
        // Kind 15 cancels each backend's device scope and closes both resources, raising closes
        // from 1 to 3.
        sc(15, CameraBackends(mapOf("a" to b[0], "b" to b[1])))
        assertTrue(scopes.none { it.isActive })
        assertEquals(3, closes)
    }
}
