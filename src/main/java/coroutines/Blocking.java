/*
 * Gives Java code kotlinx's runBlocking, which runs an event loop on the calling thread when the
 * context has no dispatcher and returns the block's value or throws its failure.
 */
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;

/** kotlinx's runBlocking, for Java callers. */
public final class Blocking {
    private Blocking() {
    }

    /**
     * Runs the suspend block on the context while the calling thread waits for its value. An
     * interruption of the waiting thread cancels the block and throws InterruptedException.
     */
    public static Object run(CoroutineContext context, Function2 block) throws InterruptedException {
        return BuildersKt.runBlocking(context, block);
    }
}
