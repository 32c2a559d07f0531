/*
 * Runs one step of camera shutdown or close as a suspend call, with kind choosing the branch and
 * target cast to the type that branch works on. Most branches suspend until another part signals
 * completion, such as a deferred, a state flow reaching a given state, a combined surface future
 * or a flow ending. A few then act: stopping a session's surfaces, releasing a resource after a
 * delay, or cancelling and releasing every backend. Results come back as Any?, mostly Unit. Any
 * kind above 14 takes the backend shutdown branch, and a target of the wrong type for its kind
 * fails with ClassCastException.
 */
package app.camera

import android.util.Log
import app.camera.backend.CameraBackends
import app.camera.collect.PipelineStateCollector
import app.camera.core.DeferredCloser
import app.camera.core.DeferredSurface
import app.camera.executor.ExecutorUtils
import app.camera.futures.CombinedFuture
import app.camera.futures.FutureUtils
import app.camera.pipe.CameraCloser
import app.camera.pipe.CameraClosed
import app.camera.pipe.CameraClosing
import app.camera.pipe.CameraOpened
import app.camera.pipe.CameraSessionHandle
import app.camera.pipe.CameraUnopened
import app.camera.pipe.OpenResult
import app.camera.pipe.PipelineController
import app.camera.pipe.VirtualCamera
import app.camera.repeat.RepeatManager
import app.camera.repeat.SurfaceRepeater
import app.camera.resource.ReleasableResource
import app.camera.session.CaptureSession
import app.camera.session.FutureAwait
import app.camera.session.SessionCloser
import app.camera.surface.SurfacePair
import app.camera.util.CameraUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first

/**
 * Shared coroutine body for the camera shutdown / close steps; [kind]
 * selects which step runs against [target].
 */
internal class ShutdownCoroutine(
    private val kind: Int,
    private val target: Any,
) {
    /**
     * Callers must pair kind with a target of the matching type, since the cast in each branch is
     * the only check.
     */
    suspend operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Returns the awaited value unchanged, and if the deferred failed or was
                // cancelled, await rethrows that.
                return (target as Deferred<*>).await()
            }
            1 -> {
                return (target as SessionCloser).closedSignal.await()
            }
            2 -> {
                val session = target as CaptureSession
                if (CameraUtils.isLoggable("CXCP", Log.DEBUG)) {
                    Log.d("CXCP", "Closing $session")
                }
                val holder = session.executorRef
                // Only the first caller closes the backing object.
                if (holder.closeOnce.tryClaim()) {
                    holder.get().close()
                }
                val manager = session.surfaceManager.value
                val stateToFinishNow: CompletableDeferred<Unit>
                // The check and set of stopSignal happen under the manager's lock, so concurrent
                // closers share one CompletableDeferred and only the first one cancels setup,
                // resets the tracker and clears the config.
                synchronized(manager.lock) {
                    val existing = manager.stopSignal
                    if (existing != null) {
                        if (CameraUtils.isLoggable("CXCP", Log.WARN)) {
                            Log.w("CXCP", "UseCaseSurfaceManager is already stopping!")
                        }
                        stateToFinishNow = existing
                    } else {
                        manager.setupJob?.cancel()
                        manager.surfaceTracker.reset()
                        manager.activeConfig = null
                        val stopping = CompletableDeferred<Unit>()
                        manager.stopSignal = stopping
                        manager.updateState()
                        stateToFinishNow = stopping
                    }
                }
                // The await comes after the synchronized block because a suspend call cannot sit
                // inside it, and the deferred is completed by code outside this method.
                stateToFinishNow.await()
                return Unit
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val surfaces = target as List<DeferredSurface>
                val surfaceFutures = surfaces
                    .map { surface -> FutureUtils.nonCancellable(surface.surfaceFuture()) }
                // Joins the surface futures into one future that completes on a direct executor,
                // and its result is whatever FutureAwait yields.
                val combined = CombinedFuture(ArrayList(surfaceFutures), false, ExecutorUtils.directExecutor())
                return FutureAwait.await(combined)
            }
            4 -> {
                (target as Flow<*>).collect()
                return Unit
            }
            5 -> {
                val closer = target as CameraCloser
                // Suspends until the state flow emits CameraClosed, then fires the close callback.
                closer.camera.state.first { it is CameraClosed }
                closer.closeCallback.onClosed()
                return Unit
            }
            6 -> {
                val pipeline = target as PipelineController
                // Collection lasts until the states flow ends, and each state is handled by a
                // PipelineStateCollector built with 2 and the pipeline.
                pipeline.states.collect(PipelineStateCollector(2, pipeline))
                return Unit
            }
            7 -> {
                (target as CameraSessionHandle).shutdownSignal.await()
                // After the shutdown signal, waits a further 2000 ms before returning.
                delay(2000)
                return Unit
            }
            8 -> {
                val camera = target as VirtualCamera
                // Skips CameraUnopened states, so the when below normally sees Opened, Closing or
                // Closed, and its CameraUnopened arm still disconnects before throwing.
                val state = camera.state.first { it !is CameraUnopened }
                return when (state) {
                    is CameraOpened -> OpenResult(camera)
                    is CameraClosing -> {
                        // A closing or closed camera is disconnected and its error code is
                        // returned instead of the camera.
                        camera.disconnect()
                        OpenResult(errorCode = state.errorCode)
                    }
                    is CameraClosed -> {
                        camera.disconnect()
                        OpenResult(errorCode = state.errorCode)
                    }
                    is CameraUnopened -> {
                        camera.disconnect()
                        throw IllegalStateException("Unexpected CameraState: $state")
                    }
                }
            }
            9 -> {
                (target as SurfaceRepeater).awaitStopped()
                return Unit
            }
            10 -> {
                val manager = target as RepeatManager
                // coroutineScope returns only after every child that startIn launched in it has
                // finished, so this branch waits for the repeat work to end.
                coroutineScope { manager.startIn(this) }
                return Unit
            }
            // Runs the given suspend block and returns its result as is.
            11 -> {
                @Suppress("UNCHECKED_CAST")
                val block = target as suspend () -> Any?
                return block()
            }
            12 -> {
                return (target as Deferred<*>).await()
            }
            13 -> {
                // Waits 1000 ms first, so a resource taken again within that window has a non-zero
                // useCount and is kept.
                delay(1000)
                val closer = target as DeferredCloser
                synchronized(closer.lock) {
                    // Still in use or already released: nothing to do.
                    if (closer.released || closer.useCount != 0) {
                        return Unit
                    }
                    // Both flags change under the lock and release runs after it, so release is
                    // reached at most once per closer even if several of these steps race.
                    closer.pendingTask = null
                    closer.released = true
                }
                (closer.owner as ReleasableResource).release()
                return Unit
            }
            14 -> {
                val pair = target as SurfacePair
                // Either surface may be null, and each one present is stopped, primary first.
                pair.primary?.stop()
                pair.secondary?.stop()
                return Unit
            }
            else -> {
                val cameraBackends = target as CameraBackends
                Log.d("CXCP", "CameraBackends#shutdown")
                // Each backend's device scope is cancelled at once and its release is started on
                // its own background scope, so all releases run concurrently, and awaitAll waits
                // for them and rethrows the first failure.
                val shutdownFutures = cameraBackends.backends.map { (_, backend) ->
                    Log.d("CXCP", "Camera2Backend#shutdownAsync")
                    backend.devices.scope.cancel()
                    backend.threading.backgroundScope.async { backend.release() }
                }
                shutdownFutures.awaitAll()
                return Unit
            }
        }
    }
}
