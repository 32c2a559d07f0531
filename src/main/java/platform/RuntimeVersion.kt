/*
 * Reflection keeps this loadable where android.os.Build is absent; the lookup is repeated on each
 * read, with nothing cached.
 */
package platform

object RuntimeVersion {
    /** The Android API level, or null when not running on Android. */
    val version: Int?
        get() = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").getInt(null)
        } catch (_: ReflectiveOperationException) {
            null
        }
}
