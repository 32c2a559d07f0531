/*
 * Each implementation decides which Handler, and so which Looper thread, callers post to.
 */
package handlers;

import android.os.Handler;

/** The caller's source of an Android Handler. */
public interface HandlerProvider {
    Handler get();
}
