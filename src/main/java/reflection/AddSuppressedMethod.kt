/*
 * Looked up once, when the object is first used; callers invoke it reflectively, or skip it when
 * it is null.
 */
package reflection

import java.lang.reflect.Method

object AddSuppressedMethod {
    /** Throwable.addSuppressed, or null where the runtime lacks it. */
    val method: Method? = try {
        Throwable::class.java.getMethod("addSuppressed", Throwable::class.java)
    } catch (_: NoSuchMethodException) {
        null
    }
}
