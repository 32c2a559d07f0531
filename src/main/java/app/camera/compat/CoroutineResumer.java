package app.camera.compat;

import continuations.SuspendContinuation;

import tasks.SuspendOwner;

/**
 * Resumption state for one suspended call into owner.
 */
public final class CoroutineResumer extends SuspendContinuation {
    public int savedLabel;

    public Object result;
    public int stateMask;
    public final SuspendOwner owner;

    public CoroutineResumer(SuspendOwner owner, SuspendContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The result and the high bit of stateMask are set before re-entering run, so both are in
        // place when it reads this continuation.
        this.stateMask |= Integer.MIN_VALUE;
        return SuspendOwner.run(this.owner, this);
    }
}
