package app.continuation;

import coroutines.BaseContinuation;
import suspending.SuspendFunction;

/**
 * Continuation that keeps the resumed result and calls the owning suspend function again with
 * itself.
 */
public final class ContinuationResumer extends BaseContinuation {

    public final SuspendFunction owner;
    public Object result;
    public int labelBits;

    public ContinuationResumer(SuspendFunction owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Stored so the owner can read the resumed value once it runs again.
        this.result = result;
        // Sets the top bit (0x80000000) of labelBits before the owner is called again with this
        // continuation.
        labelBits |= 0x80000000;
        return owner.invoke(null, this);
    }
}
