/*
 * Lets Java code resume a continuation the way kotlinx does: through its dispatcher, with
 * cancellation checked. kotlinx's DispatchException is unwrapped, so callers see the dispatcher's
 * own failure.
 */
package dispatch;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.internal.DispatchedContinuationKt;

/** kotlinx's cancellable resume, for Java callers. */
public final class ResumeSupport {
    private ResumeSupport() {
    }

    /**
     * Resumes c with result (a value, or a failed kotlin.Result) through its dispatcher. A failure
     * of the dispatcher itself is thrown as it is, not in kotlinx's DispatchException.
     */
    public static void resumeCancellable(Object result, Continuation continuation) {
        try {
            DispatchedContinuationKt.resumeCancellableWith(continuation, result);
        } catch (Exception e) {
            ResumeSupport.<RuntimeException>rethrow(e instanceof DispatchException ? e.getCause() : e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable failure) throws T {
        throw (T) failure;
    }
}
