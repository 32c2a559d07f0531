/*
 * Builds CameraDispatchers over a same-thread executor and a Job-backed scope. It then checks that
 * each handler is made on first use and only once. It also checks that runBlockingOrNull gives the
 * block's value, or null on timeout or when the thread is interrupted.
 */
package app.camera

import android.os.Handler
import android.os.Looper
import app.camera.compat.CameraDispatchers
import coroutines.ExecutorDispatcher
import coroutines.Scope
import functions.Block0
import functions.Block1
import handlers.HandlerProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class DispatchersTest {
    private val made = mutableListOf<Handler>()
    private val ex = Executor(Runnable::run)
    private val scope = object : Scope { override val coroutineContext = Job() }
    private val d = ExecutorDispatcher(ex)
    /**
     * Both handler factories record what they make in made, which shows when and how often each
     * one runs.
     */
    private val cd = CameraDispatchers(scope, scope, ex, d, ex, d, ex, d,
        Block0 { Handler(Looper.getMainLooper()).also { made += it } },
        HandlerProvider { Handler(Looper.getMainLooper()).also { made += it } })

    @Suppress("UNCHECKED_CAST")
    private fun run(ms: Long, b: suspend () -> Any?) = cd.runBlockingOrNull(ms, Block1 { (b as (Any?) -> Any?)(it) })

    @Test
    fun handlersMadeOnFirstUse() {
        assertTrue(made.isEmpty())
        val h = cd.handler
        assertSame(h, cd.handler)
        assertEquals(listOf(h), made)
        val e = cd.executorHandlerLazy.value
        assertSame(e, cd.executorHandlerLazy.value)
        assertEquals(listOf(h, e), made)
    }

    @Test
    fun runBlockingOrNull() {
        assertEquals(7, run(1000) { delay(1); 7 })
        // A 20 ms limit against a 60 s delay times out and gives null.
        assertNull(run(20) { delay(60_000); 7 })
        Thread.currentThread().interrupt()
        // With the interrupt flag set, even a long limit gives null.
        assertNull(run(60_000) { delay(60_000); 7 })
        Thread.interrupted() // leave the thread clean
    }
}
