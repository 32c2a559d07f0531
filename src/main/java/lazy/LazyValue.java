/*
 * Kotlin's lazy is synchronized, so the factory runs once even across threads; if it throws, a
 * later getValue tries again.
 */
package lazy;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/** A value made by its factory on first use only, as Kotlin's lazy does the work. */
public final class LazyValue {
    private final Lazy<Object> value;

    public LazyValue(Function0<Object> factory) {
        this.value = LazyKt.lazy(factory);
    }

    public Object getValue() {
        return value.getValue();
    }
}
