/*
 * Bundles the coroutine scopes, executor-backed dispatchers and executor that camera work runs on,
 * plus two lazily created handlers. Only the two scopes are null-checked, and the other arguments
 * are stored as given. getHandler builds its Handler from the factory on first call.
 * runBlockingOrNull blocks the calling thread while a block runs on the primary dispatcher.
 */
package app.camera.compat;

import android.os.Handler;
import android.util.Log;

import coroutines.Blocking;
import coroutines.ExecutorDispatcher;
import coroutines.Scope;

import factories.FactoryLambda;

import functions.Block0;
import functions.Block1;

import handlers.HandlerProvider;

import lazy.LazyValue;

import java.util.Objects;
import java.util.concurrent.Executor;

import pipeimpl.TimedBlock;

public final class CameraDispatchers {
    public final Scope primaryScope;
    public final Scope secondaryScope;
    public final ExecutorDispatcher primaryContext;
    public final ExecutorDispatcher secondaryContext;
    public final Executor executor;
    public final ExecutorDispatcher blockingContext;
    public final LazyValue handlerLazy;
    public final LazyValue executorHandlerLazy;

    public CameraDispatchers(Scope primaryCameraScope,
                             Scope secondaryCameraScope,
                             Executor primaryCameraExecutor,
                             ExecutorDispatcher primaryCamera,
                             Executor secondaryCameraExecutor,
                             ExecutorDispatcher secondaryCamera,
                             Executor cameraExecutor,
                             ExecutorDispatcher blockingCameraDispatcher,
                             Block0 handlerFactory,
                             HandlerProvider cameraExecutorHandlerProvider) {
        Objects.requireNonNull(primaryCameraScope);
        Objects.requireNonNull(secondaryCameraScope);
        this.primaryScope = primaryCameraScope;
        this.secondaryScope = secondaryCameraScope;
        this.primaryContext = primaryCamera;
        this.secondaryContext = secondaryCamera;
        this.executor = cameraExecutor;
        this.blockingContext = blockingCameraDispatcher;
        // Neither factory runs until its lazy value is first read, so building this object creates
        // no handler.
        this.handlerLazy = new LazyValue(new FactoryLambda(10, handlerFactory));
        this.executorHandlerLazy = new LazyValue(new FactoryLambda(11, cameraExecutorHandlerProvider));
    }

    public final Handler getHandler() {
        return (Handler)this.handlerLazy.getValue();
    }

    /**
     * Passes the block and its time limit in a TimedBlock to Blocking.run on the primary
     * dispatcher. Thread interruption is logged at info level and turns into a null result.
     */
    public final Object runBlockingOrNull(long timeMillis, Block1 block) {
        try {
            return Blocking.run(this.primaryContext, new TimedBlock(this, block, timeMillis, null));
        } catch (InterruptedException e) {
            Log.i("CXCP", "runBlockingCheckedOrNull cancelled by thread interruption", e);
            return null;
        }
    }
}
