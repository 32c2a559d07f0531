package functions;

import kotlin.jvm.functions.Function0;

/** A block with no argument, as Kotlin's () -> T. */
public interface Block0 extends Function0<Object> {
}
