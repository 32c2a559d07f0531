/*
 * Tests two continuation resumer classes and CameraCompatUtils.startCoroutine with hand-built
 * coroutine pieces. Owner suspends on its first call after wrapping the caller's continuation in a
 * resumer. Resuming that resumer must call Owner again with the resumer itself, and Owner then
 * answers with the stored result and the top bit of the resumer's label field. startCoroutine must
 * run the block with the coroutine as receiver, and a dispatcher that rejects the task must cancel
 * the coroutine with that exception and rethrow it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.camera.compat.CameraCompatUtils;
import app.camera.compat.CoroutineResumer;
import app.continuation.ContinuationResumer;
import coroutines.BaseContinuation;
import coroutines.BaseCoroutine;
import coroutines.ExecutorDispatcher;
import java.util.concurrent.RejectedExecutionException;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import org.junit.Test;
import suspending.SuspendFunction;

public class ContinuationTest {
    /** A suspend function as a caller writes it: suspends once, then answers with what it was resumed with. */
    private static final class Owner implements SuspendFunction {
        final boolean resumer;
        BaseContinuation held;

        Owner(boolean resumer) {
            this.resumer = resumer;
        }

        @Override
        public Object invoke(Object receiver, Continuation continuation) {
            // Seeing the held resumer as the continuation marks the second call, after resume; any
            // other continuation counts as a first call.
            if (continuation == held) {
                // >>> 31 moves the top bit down to bit 0, so the text ends in 1 when that bit is
                // set and 0 otherwise.
                return resumer
                        ? "got " + ((ContinuationResumer) held).result + " " + (((ContinuationResumer) held).labelBits >>> 31)
                        : "got " + ((CoroutineResumer) held).result + " " + (((CoroutineResumer) held).stateMask >>> 31);
            }
            BaseContinuation caller = (BaseContinuation) continuation;
            // The resumer keeps this owner and the caller, which lets resumeWith call invoke again
            // and pass its answer on to the caller.
            held = resumer ? new ContinuationResumer(this, caller) : new CoroutineResumer(this, caller);
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
    }

    @Test
    public void resumersKeepTheResultSetTheTopBitAndReenterTheOwner() {
        for (boolean resumer : new boolean[]{true, false}) {
            Object[] completed = new Object[1];
            Continuation<Object> top = new Continuation<Object>() {
                public CoroutineContext getContext() {
                    return EmptyCoroutineContext.INSTANCE;
                }

                public void resumeWith(Object result) {
                    completed[0] = result;
                }
            };
            Owner owner = new Owner(resumer);
            // Passes its result through unchanged, so top receives exactly Owner's second answer.
            BaseContinuation caller = new BaseContinuation(top) {
                public Object invokeSuspend(Object result) {
                    return result;
                }
            };
            assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), owner.invoke(null, caller));
            owner.held.resumeWith("x");
            // 'got x 1' means the resumer kept 'x' and had set its label's top bit before
            // re-entering Owner.
            assertEquals("got x 1", completed[0]);
        }
    }

    private static final class Recorder extends BaseCoroutine {
        Object outcome;

        Recorder(CoroutineContext context) {
            super(context);
        }

        @Override
        protected void onCompleted(Object value) {
            outcome = value;
        }

        @Override
        protected void onCancelled(Throwable cause, boolean handled) {
            outcome = cause;
        }
    }

    @Test
    public void startCoroutine() {
        Recorder coroutine = new Recorder(EmptyCoroutineContext.INSTANCE);
        // 'ran' is answered only when the coroutine arrives as receiver; the coroutine is also the
        // completion, so onCompleted records the answer.
        CameraCompatUtils.startCoroutine((receiver, continuation) -> receiver == coroutine ? "ran" : "other",
                coroutine, coroutine);
        assertEquals("ran", coroutine.outcome);

        Recorder rejected = new Recorder(new ExecutorDispatcher(task -> {
            throw new RejectedExecutionException("closed");
        }));
        try {
            CameraCompatUtils.startCoroutine((receiver, continuation) -> "never", rejected, rejected);
            fail();
        } catch (Throwable e) {
            // The same exception reaches both onCancelled and the caller, and the block never
            // runs.
            assertSame(e, rejected.outcome);
            assertTrue(e instanceof RejectedExecutionException);
        }
    }
}
