/*
 * Formats with Locale.ROOT, so digits and decimal points do not change with the device locale.
 */
package format

import java.util.Locale

object Formats {
    /** Formats as String.format does, whatever the default Locale. */
    fun format(format: String, vararg args: Any?): String = String.format(Locale.ROOT, format, *args)
}
