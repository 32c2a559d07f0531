/*
 * Tests assorted CameraCompatUtils helpers under Robolectric. They cover main-thread posting and
 * checks, a typed key registry, camera-id grouping and capture option conversion. They also cover
 * rounded long division, gcd, saturating multiply, context folding, unwrapping, and audio
 * sample-rate and bitrate choices. The arithmetic is checked against BigDecimal and BigInteger
 * over edge values, including both Long extremes.
 */
package app.camera.compat

import android.hardware.camera2.CaptureRequest
import android.os.Looper
import android.util.Rational
import app.camera.compat.CameraCompatUtils as U
import camerapipe.Unwrappable
import contexts.ContextElement
import contexts.EmptyContext
import core.CameraHandle
import core.CaptureOption
import core.ConfigHolder
import core.GroupTag
import core.OptionBundle
import core.Wrapper
import lang.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext

@RunWith(RobolectricTestRunner::class)
class CompatTest {
    @Test
    fun mainThread() {
        var ran = false
        U.runOnMainThread { ran = true }
        assertTrue(ran)
        U.checkMainThread()
        var failure: Throwable? = null
        thread {
            failure = runCatching { U.checkMainThread() }.exceptionOrNull()
            // Off the main thread the check throws and the block is posted instead of run, so ran
            // stays true until the main looper is idled.
            U.runOnMainThread { ran = false }
        }.join()
        assertEquals("Not in application's main thread", (failure as IllegalStateException).message)
        assertTrue(ran)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ran)
    }

    @Test
    fun keyRegistry() {
        val key = U.getOrCreateInstance("7", TypeToken(String::class.java))
        assertSame(key, U.getOrCreateInstance("7", TypeToken(String::class.java)))
        // The same name with another type fails rather than returning the registered key.
        assertThrows(IllegalStateException::class.java) { U.getOrCreateInstance("7", TypeToken(Int::class.java)) }
    }

    @Test
    fun cameraIdGroups() {
        val tag = GroupTag()
        assertEquals(listOf("0", "1"), U.createKeyList("0", "1", tag).ids)
        val primary = CameraHandle(CameraHandle.Info("0"), ConfigHolder(tag))
        // The combined group lists the primary's id first and keeps its tag; a null secondary
        // leaves only the primary's id.
        val pair = U.combineDeviceOptions(primary, CameraHandle(CameraHandle.Info("2"), null))
        assertEquals(listOf("0", "2"), pair.ids)
        assertSame(tag, pair.tag)
        assertEquals(listOf("0"), U.combineDeviceOptions(primary, null).ids)
    }

    @Test
    fun captureOptions() {
        val ae = U.toCaptureOption(CaptureRequest.CONTROL_AE_MODE)
        assertEquals("camera2.captureRequest.option.android.control.aeMode", ae.name)
        val af = U.toCaptureOption(CaptureRequest.CONTROL_AF_MODE)
        val other = CaptureOption("other", Any::class.java, "not a key")
        val unset = U.toCaptureOption(CaptureRequest.CONTROL_ZOOM_RATIO)
        // From af, other, unset and ae in that order, the map keeps af and ae in order. It drops
        // the option whose token is not a request key and the one with a null value.
        val map = U.toCaptureRequestMap(OptionBundle(linkedMapOf<CaptureOption, Any?>(af to 1, other to 2, unset to null, ae to 3)))
        assertEquals(listOf(CaptureRequest.CONTROL_AF_MODE to 1, CaptureRequest.CONTROL_AE_MODE to 3), map.toList())
    }

    @Test
    fun longMath() {
        val values = listOf(0L, 5L, -5L, 7L, -7L, 8L, 9L, 12L, 18L, 1L shl 40, Long.MAX_VALUE, Long.MIN_VALUE, -1L)
        for (a in values) for (b in listOf(2L, -2L, 3L, 7L)) for (mode in RoundingMode.values()) {
            // Scale 0 gives the exact rounded quotient, and UNNECESSARY throws ArithmeticException
            // when the result is inexact, as for 5 / 2; the helper must match both the value and
            // the exception class.
            val expected = runCatching { BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 0, mode).toLong() }
            val actual = runCatching { U.divideRounded(a, b, mode) }
            assertEquals("$a / $b $mode", expected.getOrNull(), actual.getOrNull())
            assertEquals(expected.exceptionOrNull()?.javaClass, actual.exceptionOrNull()?.javaClass)
        }
        val big = { v: Long -> BigInteger.valueOf(v) }
        for (a in values) for (b in values) {
            if (a >= 0 && b >= 0) assertEquals(big(a).gcd(big(b)).toLong(), U.gcd(a, b))
            // The exact product is clamped to the Long range, so for example Long.MAX_VALUE * 2
            // must give Long.MAX_VALUE.
            val product = big(a).multiply(big(b)).max(big(Long.MIN_VALUE)).min(big(Long.MAX_VALUE))
            assertEquals("$a * $b", product.toLong(), U.saturatedMultiply(a, b))
        }
        assertThrows(IllegalArgumentException::class.java) { U.gcd(-1, 4) }
    }

    private class Element(key: CoroutineContext.Key<*>) : ContextElement(key)
    private object KeyA : CoroutineContext.Key<Element>
    private object KeyB : CoroutineContext.Key<Element>

    @Test
    fun contextFold() {
        val a = Element(KeyA)
        val b = Element(KeyB)
        assertSame(a, U.foldContext(a, EmptyContext.instance))
        val both = U.foldContext(a, b)
        assertSame(a, both[KeyA])
        assertSame(b, both[KeyB])
        val newer = Element(KeyA)
        val replaced = U.foldContext(newer, both)
        /**
         * Folding newer onto a context that already holds KeyA keeps a, so the right-hand context
         * wins a clash.
         */
        assertSame(a, replaced[KeyA])
        assertSame(b, replaced[KeyB])
    }

    @Test
    fun unwrap() {
        val token = TypeToken(String::class.java)
        val inner = object : Wrapper, Unwrappable {
            override fun getWrapped(): Wrapper = this
            override fun unwrapAs(type: TypeToken) = if (type == token) "inner" else null
        }
        val outer = object : Wrapper {
            override fun getWrapped(): Wrapper = inner
        }
        // Follows getWrapped from outer to inner and asks the Unwrappable for the type; a type it
        // does not know gives null.
        assertEquals("inner", U.unwrapDelegate(outer, token))
        assertNull(U.unwrapDelegate(outer, TypeToken(Int::class.java)))
        // A self-wrapping wrapper that is not Unwrappable ends the search with null.
        assertNull(U.unwrapDelegate(object : Wrapper {
            override fun getWrapped(): Wrapper = this
        }, token))
    }

    @Test
    fun audioRates() {
        assertEquals(listOf(48000, 48000, 44100), listOf(1 to 48000, 2 to 250000, 0 to 48000)
            .map { (channels, rate) -> U.findSupportedSampleRate(channels, rate) })
        val rates = { target: Int, ratio: Rational? -> U.resolveSampleRates(target, 1, ratio).let { it.captureRate to it.encodeRate } }
        assertEquals(22050 to 22050, rates(22050, null))
        // A 2:1 ratio captures at twice the 22050 target and encodes at the target.
        assertEquals(44100 to 22050, rates(22050, Rational(2, 1)))
        // With 3:1 and a 96000 target, capture is 48000 and encode is 48000 / 3 = 16000.
        assertEquals(48000 to 16000, rates(96000, Rational(3, 1)))
        // A negative ratio gives the same result as no ratio: 16000 for both.
        assertEquals(16000 to 16000, rates(16000, Rational(-1, 2)))
        // 278639 is 128000 * 2 / 1 * 48000 / 44100 = 278639.45, rounded down.
        assertEquals(278639, U.scaleBitrate(128000, 2, 1, 48000, 44100))
    }
}
