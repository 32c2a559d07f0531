/*
 * Lists the manifest meta-data names the plugin may read, each enum constant carrying its exact
 * key string.
 */
package config

/** The app meta-data keys that the plugin reads. */
enum class MetadataKey(val key: String) {
    API_KEY("app.camera.API_KEY"),
    API_KEY_ALIAS("app.camera.api_key"),
    DEPRECATED_KEY("app.camera.v1.API_KEY"),
    OBSOLETE_KEY("app.camera.v0.API_KEY"),
    MAP_SDK_KEY("app.camera.MAP_SDK_KEY"),
    MAP_SDK_KEY_ALIAS("app.camera.map_sdk_key"),
}
