package app.camera.util

import android.os.Bundle
import config.MetadataKey.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.LaunchSettings

@RunWith(RobolectricTestRunner::class)
class PluginMetadataTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val info = shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).applicationInfo!!
        .apply { nativeLibraryDir = "/lib" }

    private fun read(meta: Bundle?): LaunchSettings {
        info.metaData = meta
        return CameraUtils.readPluginMetadata(ctx)
    }

    @Test
    fun manifest() {
        val policy = """[["a.example",true,true],["b.example",false,true],["c.example",false,false]]"""
        assertEquals(LaunchSettings("primary", "map-alias", policy, "/lib", false), CameraUtils.readPluginMetadata(ctx))
    }

    @Test
    fun otherMetadata() {
        assertEquals(LaunchSettings(null, null, null, "/lib", true), read(null))
        val b = Bundle()
        for (k in listOf(DEPRECATED_KEY, OBSOLETE_KEY, API_KEY_ALIAS, MAP_SDK_KEY, MAP_SDK_KEY_ALIAS)) b.putString(k.key, k.name)
        assertEquals(LaunchSettings("API_KEY_ALIAS", "MAP_SDK_KEY", null, "/lib", true), read(b))
        b.putInt("io.flutter.network-policy", ctx.resources.getIdentifier("bad_policy", "xml", ctx.packageName))
        assertEquals("Expected text", assertThrows(IllegalStateException::class.java) { read(b) }.message)
    }
}
