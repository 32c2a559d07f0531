package functions;

import kotlin.jvm.functions.Function1;

/** A suspend block, as Kotlin compiles suspend () -> T: it takes its continuation. */
public interface Block1 extends Function1<Object, Object> {
}
