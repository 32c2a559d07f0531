/*
 * Wraps a future of a Surface so a consumer can wait for a surface that is not ready yet;
 * surfaceFuture always returns that same future.
 */
package app.camera.core

import android.view.Surface
import com.google.common.util.concurrent.ListenableFuture

/** A surface that is given later, through its future. */
class DeferredSurface(private val future: ListenableFuture<Surface>) {
    fun surfaceFuture(): ListenableFuture<Surface> = future
}
