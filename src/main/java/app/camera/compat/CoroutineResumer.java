package app.camera.compat;

import coroutines.BaseContinuation;

import suspending.SuspendFunction;

/**
 * Resumption state for one suspended call into owner.
 */
public final class CoroutineResumer extends BaseContinuation {
    public int savedLabel;

    public Object result;
    public int stateMask;
    public final SuspendFunction owner;

    public CoroutineResumer(SuspendFunction owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The result and the high bit of stateMask are set before re-entering the owner, so both
        // are in place when it reads this continuation.
        this.stateMask |= Integer.MIN_VALUE;
        return this.owner.invoke(null, this);
    }
}
