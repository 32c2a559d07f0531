/*
 * Clamps an int into a range; coerceIn throws IllegalArgumentException when min is greater than
 * max.
 */
package concurrency

object Ranges {
    /** The value, moved into [min, max] when it lies outside. */
    fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
}
