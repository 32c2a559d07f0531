package settings

/** What the app's meta-data sets for the plugin's start. */
data class LaunchSettings(
    val apiKey: String?,
    val mapSdkKey: String?,
    val networkSecurityConfig: String?,
    val engineCachesPath: String?,
    val delayEngineStart: Boolean,
)
