package coroutines;

import kotlinx.coroutines.CoroutineScope;

/** A coroutine scope, as kotlinx's CoroutineScope. */
public interface Scope extends CoroutineScope {
}
