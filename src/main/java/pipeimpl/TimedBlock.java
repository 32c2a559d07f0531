/*
 * Wraps a Block1 so it runs under kotlinx's withTimeoutOrNull: invoke gets its continuation as the
 * second argument, builds a two-argument suspend lambda around the block and hands both to the
 * timeout.
 */
package pipeimpl;

import app.camera.compat.CameraDispatchers;

import functions.Block1;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.TimeoutKt;

/**
 * The suspend block that runBlockingOrNull runs: the caller's block under the time limit, giving
 * null when the block outlasts it. It is built as Kotlin builds a suspend lambda, with what it
 * captures and then a completion, which stays null here: Blocking.run hands the continuation to
 * invoke.
 */
public final class TimedBlock implements Function2<Object, Object, Object> {
    public final CameraDispatchers dispatchers;
    public final Block1 block;
    public final long timeMillis;

    public TimedBlock(CameraDispatchers dispatchers, Block1 block, long timeMillis, Continuation completion) {
        this.dispatchers = dispatchers;
        this.block = block;
        this.timeMillis = timeMillis;
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // The timeout's own scope is dropped; the block gets only the continuation, as Block1
        // expects.
        Function2 timed = (Object timeoutScope, Object inner) -> block.invoke(inner);
        // Gives the block's value, null on timeout, or COROUTINE_SUSPENDED while it waits; a
        // timeMillis of zero or less gives null without running the block.
        return TimeoutKt.withTimeoutOrNull(timeMillis, timed, (Continuation) continuation);
    }
}
