/*
 * Checks CameraUtils.readPluginMetadata against the app's manifest meta-data and the XML resource
 * it points to. The context is a ContextWrapper whose Resources wrap each XML parser in a proxy
 * that forwards every call and counts close(). The tests can therefore demand that the parser is
 * closed exactly once, also after a failed parse. read swaps the meta-data Bundle on the app's own
 * ApplicationInfo before reading. nativeLibraryDir is fixed at /lib and comes back in
 * LaunchSettings.
 */
package app.camera.util

import android.content.ContextWrapper
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.os.Bundle
import config.MetadataKey.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import settings.LaunchSettings

@RunWith(RobolectricTestRunner::class)
class PluginMetadataTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val info = shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).applicationInfo!!
        .apply { nativeLibraryDir = "/lib" }
    private var closed = 0
    private val res = object : Resources(ctx.assets, ctx.resources.displayMetrics, ctx.resources.configuration) {
        override fun getXml(id: Int): XmlResourceParser = super.getXml(id).let { p ->
            Proxy.newProxyInstance(p.javaClass.classLoader, arrayOf(XmlResourceParser::class.java)) { _, m, a ->
                if (m.name == "close") closed++
                m.invoke(p, *(a ?: arrayOf()))
            } as XmlResourceParser
        }
    }
    private val app = object : ContextWrapper(ctx) { override fun getResources() = res }

    private fun read(meta: Bundle?): LaunchSettings {
        info.metaData = meta
        return CameraUtils.readPluginMetadata(app)
    }

    @Test
    fun manifest() {
        val policy = """[["a.example",true,true],["b.example",false,true],["c.example",false,false]]"""
        // Uses the test manifest's own meta-data, and the policy resource comes back as this JSON
        // text.
        assertEquals(LaunchSettings("primary", "map-alias", policy, "/lib", false), CameraUtils.readPluginMetadata(app))
        assertEquals(1, closed)
    }

    @Test
    fun otherMetadata() {
        assertEquals(LaunchSettings(null, null, null, "/lib", true), read(null))
        val b = Bundle()
        for (k in listOf(DEPRECATED_KEY, OBSOLETE_KEY, API_KEY_ALIAS, MAP_SDK_KEY, MAP_SDK_KEY_ALIAS)) b.putString(k.key, k.name)
        // With every key given, the first field takes API_KEY_ALIAS's value and the second takes
        // MAP_SDK_KEY's, over the other keys present.
        assertEquals(LaunchSettings("API_KEY_ALIAS", "MAP_SDK_KEY", null, "/lib", true), read(b))
        b.putInt("io.flutter.network-policy", ctx.resources.getIdentifier("bad_policy", "xml", ctx.packageName))
        assertEquals("Expected text", assertThrows(IllegalStateException::class.java) { read(b) }.message)
        // closed is still 1 after the failed parse, so the parser is closed on error too.
        assertEquals(1, closed)
    }
}
