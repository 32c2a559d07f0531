/*
 * Exposes Guava's direct executor, which runs each task synchronously on the thread that calls
 * execute.
 */
package app.camera.executor

import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Executor

object ExecutorUtils {
    /** Runs each task at once on the calling thread. */
    fun directExecutor(): Executor = MoreExecutors.directExecutor()
}
