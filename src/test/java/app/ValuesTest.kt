/*
 * Checks small value types and lookups under Robolectric, which supplies working Insets, Rect and
 * Size. It covers InsetsValue equality, hashing and text, the three modes of
 * SizeAndCodecComparator, enum code lookups and the boxes made by CameraCompatUtils.
 */
package app

import android.graphics.Insets
import android.graphics.Rect
import android.media.MediaCodec
import android.util.Size
import app.camera.compat.CameraCompatUtils
import app.camera2.CameraStateType
import app.camera2.LensFacing
import app.geometry.InsetsValue
import app.sorting.SizeAndCodecComparator
import cameracore.CodecQuirkA
import cameraimpl.CodecInfo
import lambdas.ComparatorDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import processing.CodecQuirkB

@RunWith(RobolectricTestRunner::class)
class ValuesTest {
    @Test
    fun insetsValue() {
        // All-zero insets return the shared EMPTY instance, not a new object.
        assertSame(InsetsValue.EMPTY, InsetsValue.of(0, 0, 0, 0))
        val value = InsetsValue.fromInsets(Insets.of(1, 2, 3, 4))
        assertEquals(InsetsValue(1, 2, 3, 4), value)
        // Matches a 31-multiplier hash over left, top, right and bottom: ((1*31+2)*31+3)*31+4 =
        // 31810.
        assertEquals(31810, value.hashCode())
        assertEquals("Insets{left=1, top=2, right=3, bottom=4}", value.toString())
        assertNotEquals(InsetsValue(1, 2, 3, 5), value)
        // A string with the same text is not equal, so equality depends on the type and not on
        // toString.
        assertNotEquals(value, "Insets{left=1, top=2, right=3, bottom=4}")
    }

    @Test
    fun sizeAndCodecOrdering() {
        val codecs = listOf(MediaCodec::class.java, String::class.java, CodecQuirkB::class.java, CodecQuirkA::class.java)
            .map { CodecInfo(CodecInfo.Surface(it)) }
        // Mode 0 sorts codec infos by their container class; the expected order is the two quirk
        // classes, then String, then MediaCodec.
        val byContainer = codecs.sortedWith(SizeAndCodecComparator(0, null)).map { it.surface.containerClass }
        assertEquals(listOf(CodecQuirkB::class.java, CodecQuirkA::class.java, String::class.java, MediaCodec::class.java), byContainer)

        val sizes = listOf(Size(1920, 1080), Size(640, 480), Size(1280, 720))
        // Mode 1 with a 1280x720 rect puts the size matching the rect first, then 640x480, then
        // 1920x1080.
        assertEquals(listOf(Size(1280, 720), Size(640, 480), Size(1920, 1080)),
            sizes.sortedWith(SizeAndCodecComparator(1, Rect(0, 0, 1280, 720))))

        // Mode 2 returns the delegate's Long answer, -3, as the Int -3.
        assertEquals(-3, SizeAndCodecComparator(2, ComparatorDelegate { _, _ -> -3L }).compare("a", "b"))
    }

    @Test
    fun enumCodes() {
        assertEquals(listOf(0, 1, 2, 3), LensFacing.values().map { it.value })
        assertSame(LensFacing.EXTERNAL, LensFacing.LOOKUP.get(2))
        assertSame(CameraStateType.ZOOM_STATE, CameraStateType.LOOKUP.get(1))
        // A code with no constant gives null rather than throwing.
        assertNull(CameraStateType.LOOKUP.get(4))
    }

    @Test
    fun boxes() {
        // The boolean box holds 1 for true and 0 for false.
        assertEquals(listOf(1, 0), listOf(true, false).map { CameraCompatUtils.newBooleanBox(it).value })
        assertEquals(7, CameraCompatUtils.newIntBox(7).value)
        assertSame(this, CameraCompatUtils.newObjectBox(this).value)
    }
}
