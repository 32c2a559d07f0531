/*
 * Throws the exceptions the checks need. Each function returns Nothing, so callers can use it as
 * an expression, for example on the right of an elvis.
 */
package errors

/** The failures that the checks throw. */
object Failures {
    fun failState(): Nothing = throw IllegalStateException()

    fun failStateWith(message: String): Nothing = throw IllegalStateException(message)

    fun failNull(message: String): Nothing = throw NullPointerException(message)
}
