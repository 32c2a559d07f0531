/*
 * Tests the camera metadata helpers against cameras added to Robolectric's shadow CameraManager.
 * Each test registers cameras with chosen characteristics, reads them through MetadataSource and
 * checks the fallbacks. These are a default active array, a zoom range raised or reset to 1,
 * backward compatibility decided by capabilities once a device fingerprint is set, and an access
 * error rethrown as CameraQueryException.
 */
package app.camera.compat

import android.graphics.Rect
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE
import android.hardware.camera2.CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Range
import app.camera.compat.CameraCompatUtils as U
import metadata.MetadataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.util.ReflectionHelpers
import support.CameraQueryException

@RunWith(RobolectricTestRunner::class)
class MetadataTest {
    private val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)
    private val source = MetadataSource(manager)

    /**
     * Only the given keys are set and every other key stays absent, which the fallback cases rely
     * on.
     */
    private fun camera(id: String, vararg values: Pair<CameraCharacteristics.Key<*>, Any>) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        @Suppress("UNCHECKED_CAST")
        for ((key, value) in values) shadowOf(characteristics).set(key as CameraCharacteristics.Key<Any>, value)
        shadowOf(manager).addCamera(id, characteristics)
    }

    @Test
    fun readsWithFallbacks() {
        camera("0", CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE to Rect(0, 0, 640, 480),
            CONTROL_ZOOM_RATIO_RANGE to Range(0.5f, 8f))
        camera("1", CONTROL_ZOOM_RATIO_RANGE to Range(0f, 4f))
        camera("2", CONTROL_ZOOM_RATIO_RANGE to Range(-2f, -1f))
        camera("3")
        val metadata = { id: String -> MetadataSource.fetch(id, source) }
        assertEquals(Rect(0, 0, 640, 480), U.getActiveArraySize(metadata("0")))
        // Camera 1 has no active array size, so the 4000x3000 default comes back.
        assertEquals(Rect(0, 0, 4000, 3000), U.getActiveArraySize(metadata("1")))
        assertEquals(Range(0.5f, 8f), U.getZoomRatioRange(metadata("0")))
        // A lower bound of 0 is raised to 1, giving 1 to 4, while the upper bound is kept.
        assertEquals(Range(1f, 4f), U.getZoomRatioRange(metadata("1")))
        // A range wholly below 1 and a missing range both fall back to 1 to 1.
        assertEquals(Range(1f, 1f), U.getZoomRatioRange(metadata("2")))
        assertEquals(Range(1f, 1f), U.getZoomRatioRange(metadata("3")))
    }

    @Test
    fun backwardCompatible() {
        // Before the fingerprint is changed, the check answers true, even for an id with no
        // registered camera.
        assertTrue(U.isBackwardCompatible("9", source))
        ReflectionHelpers.setStaticField(Build::class.java, "FINGERPRINT", "vendor/device")
        camera("0", REQUEST_AVAILABLE_CAPABILITIES to intArrayOf(1, 0))
        camera("1", REQUEST_AVAILABLE_CAPABILITIES to intArrayOf(1))
        camera("2")
        // Camera 0 lists capability 0 and is compatible; a list of only 1 and a missing list are
        // not.
        assertEquals(listOf(true, false, false), listOf("0", "1", "2").map { U.isBackwardCompatible(it, source) })
    }

    @Implements(CameraManager::class)
    class DisconnectedCameraManager : ShadowCameraManager() {
        @Implementation
        override fun getCameraCharacteristics(cameraId: String): CameraCharacteristics =
            throw CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED)
    }

    @Test
    @Config(shadows = [DisconnectedCameraManager::class])
    fun accessErrorIsWrapped() {
        ReflectionHelpers.setStaticField(Build::class.java, "FINGERPRINT", "vendor/device")
        val error = assertThrows(CameraQueryException::class.java) { U.isBackwardCompatible("0", source) }
        // The access error survives as the cause of the wrapper.
        assertTrue(error.cause is CameraAccessException)
    }
}
