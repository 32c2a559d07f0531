/*
 * Bundles a capture session's parts: command handlers keyed by target id, the executor, and a
 * surface manager. The command loops and the surface manager are built lazily on first access, so
 * a session that never runs a command or sets up surfaces creates neither. The executor comes with
 * a one-time claim, so that of several callers only the first to claim it goes on to close it.
 */
package app.camera.session

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A capture session: the commands registered for its targets, the executor that it closes once
 * and the manager of its surfaces.
 */
class CaptureSession(commands: Map<Int, (Any?) -> Any?>, executor: Closeable) {
    val loops: Lazy<CommandLoops> = lazy { CommandLoops(commands) }
    val executorRef = ExecutorRef(executor)
    val surfaceManager: Lazy<SurfaceManager> = lazy { SurfaceManager() }
}

/** Runs the command registered for a target with a request. */
class CommandLoops(private val commands: Map<Int, (Any?) -> Any?>) {
    /**
     * getValue throws NoSuchElementException for a target id that has no registered command.
     */
    fun execute(targetId: Int, request: Any?): Any? = commands.getValue(targetId)(request)
}

/** The session's executor, and the claim that lets one caller close it. */
class ExecutorRef(private val executor: Closeable) {
    val closeOnce = ClaimOnce()

    fun get(): Closeable = executor
}

/** Claimed by the first caller only. */
class ClaimOnce {
    private val claimed = AtomicBoolean()

    /**
     * compareAndSet turns false into true only once, so exactly one caller gets true, even when
     * calls race.
     */
    fun tryClaim(): Boolean = claimed.compareAndSet(false, true)
}

/** Keeps the session's surfaces; once stopping, it signals the stop when no configuration is active. */
class SurfaceManager {
    val lock = Any()
    var stopSignal: CompletableDeferred<Unit>? = null
    var setupJob: Job? = null
    val surfaceTracker = SurfaceTracker()
    var activeConfig: Any? = null

    /**
     * Completes the stop signal only when no configuration is active. With no signal set it does
     * nothing, and completing a signal that is already complete has no effect.
     */
    fun updateState() {
        if (activeConfig == null) {
            stopSignal?.complete(Unit)
        }
    }
}

/** The surfaces in use, under their stream ids. */
class SurfaceTracker {
    val surfaces = mutableMapOf<Int, Any>()

    fun reset() = surfaces.clear()
}
