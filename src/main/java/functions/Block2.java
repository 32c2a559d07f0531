package functions;

import kotlin.jvm.functions.Function2;

/** A suspend block with a receiver, as Kotlin compiles suspend R.() -> T: receiver, continuation. */
public interface Block2 extends Function2<Object, Object, Object> {
}
