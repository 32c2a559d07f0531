/*
 * Checks the helpers of the CameraUtils object, reached through the alias u, with one test per
 * group: logging, Build-based device checks, the flash quirk, coroutine and future bridges,
 * argument checks, stream copying, output files, byte, text and JSON helpers, suppressed
 * exceptions and metering rectangles. Robolectric lets the tests set Build fields through
 * ShadowBuild and read logged entries through ShadowLog. Global state is changed in place.
 * logLevel and SDK_INT are put back afterwards, but the Build fields set through ShadowBuild are
 * not. Files are written only inside the tmp folder.
 */
package app.camera.util

import android.graphics.Rect
import android.hardware.camera2.CaptureRequest.*
import android.os.Build
import android.util.Log
import android.util.Rational
import app.camera.util.CameraUtils.toLongArray
import app.camera.util.CameraUtils.wrapForJson
import focus.FocusAction
import imaging.MeteringSpot
import imaging.OutputOptions
import imaging.SaveException
import java.io.*
import java.nio.ByteBuffer
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.*
import kotlinx.coroutines.test.runTest
import media.OrderedOutputStream
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import proto.ProtoField
import requests.RequestConfig
import requests.RequestTemplate
import stream.OrderedInputStream

@RunWith(RobolectricTestRunner::class)
class CameraUtilsTest {
    /**
     * JUnit creates this folder fresh before each test and deletes it afterwards, so files()
     * starts from an empty directory.
     */
    @get:Rule
    val tmp = TemporaryFolder()
    private val u = CameraUtils

    /**
     * Passes only when f throws T or a subclass and the message equals msg exactly; a null msg
     * demands an exception without a message. reified lets T::class.java name the class at run
     * time.
     */
    private inline fun <reified T : Throwable> fails(msg: String?, crossinline f: () -> Unit) =
        assertEquals(msg, assertThrows(T::class.java) { f() }.message)

    /**
     * SDK_INT is a final static field, so it is overwritten by reflection. also returns the value
     * read before the write, which callers keep: sdk(30) returns the runner's level, and sdk(old)
     * puts it back.
     */
    private fun sdk(v: Int) = Build.VERSION.SDK_INT.also { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", v) }

    @Test
    fun logging() {
        val old = u.logLevel
        try {
            u.logLevel = Log.WARN
            // T is loggable only at ASSERT and U from DEBUG up, while logLevel admits WARN and
            // above for every tag.
            ShadowLog.setLoggable("T", Log.ASSERT)
            ShadowLog.setLoggable("U", Log.DEBUG)
            val e = Exception()
            u.logDebug("T", "d"); u.logInfo("T", "i")
            u.logWarning("T", "w"); u.logWarningWithThrowable("T", "W", e)
            u.logError("T", "e"); u.logErrorWithThrowable("T", "E", e)
            u.logDebug("U", "d"); u.logInfo("U", "i")
            // Renders each entry as priority, message and whether the very exception e was
            // attached, so "5Wtrue" is a WARN (5) entry W carrying e.
            val logs = { t: String -> ShadowLog.getLogsForTag(t).map { "${it.type}${it.msg}${it.throwable === e}" } }
            // T's debug and info are dropped because both are below logLevel and T is not loggable
            // at those levels. Its warnings and errors pass on logLevel alone, each with or
            // without e as passed.
            assertEquals(listOf("5wfalse", "5Wtrue", "6efalse", "6Etrue"), logs("T"))
            // U's debug and info pass although logLevel is WARN, so either logLevel or the tag's
            // own loggability is enough to log a message.
            assertEquals(listOf("3dfalse", "4ifalse"), logs("U"))
            assertFalse(u.isLoggable("T", Log.INFO))
            assertTrue(u.isLoggable("T", Log.WARN) && u.isLoggable("U", Log.DEBUG))
        } finally {
            u.logLevel = old
        }
    }

    @Test
    fun deviceChecks() {
        ShadowBuild.setManufacturer("Acme"); ShadowBuild.setBrand("Beta")
        // Matching ignores case and accepts either field: ACME matches the manufacturer Acme, and
        // beta matches the brand Beta; null does not match.
        assertTrue(u.matchesManufacturerOrBrand("ACME") && u.matchesManufacturerOrBrand("beta"))
        assertFalse(u.matchesManufacturerOrBrand("Itel") || u.matchesManufacturerOrBrand(null))
        ShadowBuild.setHardware("sp9863")
        // Hardware sp9863 with brand Beta is not enough.
        assertFalse(u.isLegacyUnisocDevice)
        ShadowBuild.setBrand("itel")
        // The same hardware with brand itel is enough.
        assertTrue(u.isLegacyUnisocDevice)
        ShadowBuild.setHardware("xUMSx")
        ShadowBuild.setBrand("Beta")
        // Hardware xUMSx counts even with brand Beta.
        assertTrue(u.isLegacyUnisocDevice)
        ShadowBuild.setHardware("qcom")
        ShadowBuild.setSystemOnChipManufacturer("SPREADTRUM")
        // With brand Beta and hardware qcom, the system-on-chip manufacturer SPREADTRUM alone
        // gives true at the runner's SDK level.
        assertTrue(u.isLegacyUnisocDevice)
        val old = sdk(30)
        // At SDK 30 the same Build values give false, so the check also depends on the SDK level.
        assertFalse(u.isLegacyUnisocDevice)
        sdk(old)
    }

    @Test
    fun flashQuirk() {
        // Builds a request from an optional template number and an AE mode, either of which may be
        // null.
        fun req(t: Int?, ae: Int?) = RequestConfig(t?.let { RequestTemplate(it) }, mapOf(CONTROL_AE_MODE to ae))
        val split = arrayListOf(req(2, null), req(null, CONTROL_AE_MODE_ON_AUTO_FLASH))
        ShadowBuild.setManufacturer("Acme"); ShadowBuild.setModel("F2")
        // Acme F2 is the quirk device. The list counts although template 2 and the auto-flash AE
        // mode sit in different requests.
        assertTrue(u.shouldStopRepeatingForFlash(split))
        assertTrue(u.shouldStopRepeatingForFlash(arrayListOf(req(2, CONTROL_AE_MODE_ON_ALWAYS_FLASH))))
        // Template 1 does not qualify even with auto flash, and AE mode ON without flash does not
        // qualify either.
        assertFalse(u.shouldStopRepeatingForFlash(arrayListOf(req(1, CONTROL_AE_MODE_ON_AUTO_FLASH), req(null, null))))
        assertFalse(u.shouldStopRepeatingForFlash(arrayListOf(req(2, CONTROL_AE_MODE_ON))))
        ShadowBuild.setModel("Z1")
        // The stub quirk matches only Acme F2, so model Z1 gives false for the same list.
        assertFalse(u.shouldStopRepeatingForFlash(split))
    }

    @Test
    fun futuresAndTasks() = runTest {
        val d = CompletableDeferred<Any?>()
        val f = u.asListenableFuture(d)
        // The future's description carries a fixed tag naming where it came from.
        assertTrue(f.toString().contains("tag=[Deferred.asListenableFuture]"))
        d.complete(5)
        assertEquals(5, f.get())
        val e = IOException()
        val d2 = CompletableDeferred<Any?>()
        val f2 = u.asListenableFuture(d2)
        d2.completeExceptionally(e)
        // A failed Deferred surfaces as an ExecutionException whose cause is the very exception
        // passed in.
        assertSame(e, assertThrows(ExecutionException::class.java) { f2.get() }.cause)
        val d3 = CompletableDeferred<Any?>()
        val f3 = u.asListenableFuture(d3)
        d3.cancel()
        // Cancelling the Deferred cancels the future too.
        assertTrue(f3.isCancelled)
        val task = Job()
        val d4 = CompletableDeferred<Any?>()
        u.invokeOnTaskCompletion(task, d4)
        // d4 stays open while the task runs.
        assertFalse(d4.isCompleted)
        task.completeExceptionally(e)
        assertTrue(d4.isCancelled)
        // A failing task cancels d4, and the cause of the cancellation is the task's exception e.
        assertSame(e, d4.getCompletionExceptionOrNull()!!.cause)
        // awaitDelay gives true when the job ends within the timeout (100 ≤ 200) and false when it
        // does not (1000 > 500).
        assertTrue(u.awaitDelay(launch { delay(100) }, 200))
        assertFalse(u.awaitDelay(launch { delay(1000) }, 500))
    }

    @Test
    fun checks() {
        u.checkState(true); u.checkState(true, "s"); u.checkCondition(true, "c"); u.checkNotNull(1, "n")
        // Both bounds are inclusive: 0 and 3 both pass for [0, 3].
        u.checkInRange(0, 0, 3, "x"); u.checkInRange(3, 0, 3, "x")
        fails<IllegalStateException>(null) { u.checkState(false) }
        fails<IllegalStateException>("s") { u.checkState(false, "s") }
        fails<IllegalStateException>("c") { u.checkCondition(false, "c") }
        // A null value is reported as NullPointerException with the given message.
        fails<NullPointerException>("n") { u.checkNotNull(null, "n") }
        // The message names the value's label, the range and which side was crossed.
        fails<IllegalArgumentException>("x is out of range of [0, 3] (too low)") { u.checkInRange(-1, 0, 3, "x") }
        fails<IllegalArgumentException>("x is out of range of [0, 3] (too high)") { u.checkInRange(4, 0, 3, "x") }
    }

    @Test
    fun streams() {
        // A repeating pattern of 20001 bytes, so a dropped or reordered chunk shows in the array
        // compare.
        val data = ByteArray(20001) { (it * 7).toByte() }
        val out = ByteArrayOutputStream()
        u.copyStream(ByteArrayInputStream(data), out)
        assertArrayEquals(data, out.toByteArray())
        val src = OrderedInputStream(ByteArrayInputStream(data))
        val dest = ByteArrayOutputStream()
        // copyBytes copies exactly the count asked for, here 20000 of 20001.
        u.copyBytes(src, OrderedOutputStream(dest), 20000)
        assertArrayEquals(data.copyOf(20000), dest.toByteArray())
        // The last byte is still unread on src, so copyBytes reads no further than the count; and
        // 255 turns the signed byte into read()'s 0–255 form.
        assertEquals(data[20000].toInt() and 255, src.read())
        // Asking for 20002 bytes from a stream of 20001 fails with IOException.
        assertThrows(IOException::class.java) { u.copyBytes(OrderedInputStream(ByteArrayInputStream(data)), OrderedOutputStream(dest), 20002) }
        // A null stream is ignored, and an IOException from close is swallowed.
        u.closeQuietly(null)
        u.closeQuietly { throw IOException() }
        // Other exceptions are not swallowed: the IllegalStateException escapes with its message.
        fails<IllegalStateException>("u") { u.closeQuietly { throw IllegalStateException("u") } }
    }

    @Test
    fun files() {
        val dir = tmp.root
        // Each pair is a target name and the extension that the new file keeps; for a.b.jpg only
        // the part after the last dot carries over.
        for ((n, ext) in listOf("a.b.jpg" to ".jpg", "photo" to "")) {
            // The new file lands beside the target, named CameraX plus 36 characters of hex digits
            // and dashes, which is UUID length, plus the extension.
            val f = u.createOutputFile(OutputOptions(File(dir, n)))
            assertEquals(dir.path, f.parent)
            assertTrue(f.name, f.name.matches(Regex("CameraX[-0-9a-f]{36}" + Regex.escape(ext))))
        }
        // With no target file, the result is a .tmp file that already exists on disk.
        val t = u.createOutputFile(OutputOptions(null))
        assertTrue(t.exists() && t.name.endsWith(".tmp") && t.delete())
        val target = tmp.newFile("x.jpg").apply { writeText("old") }
        val temp = tmp.newFile().apply { writeText("new") }
        // Saving replaces the target's old content with the temporary file's and removes the
        // temporary file.
        u.saveToFile(temp, OutputOptions(target))
        assertEquals("new", target.readText())
        assertFalse(temp.exists())
        // A second save finds the temporary file gone and fails with a SaveException carrying
        // error 1 and the target's absolute path.
        val e = assertThrows(SaveException::class.java) { u.saveToFile(temp, OutputOptions(target)) }
        assertEquals(1 to "Failed to overwrite the file: ${target.absolutePath}", e.error to e.message)
        val lone = tmp.newFile()
        // With no target file, saving just deletes the temporary file.
        u.saveToFile(lone, OutputOptions(null))
        assertFalse(lone.exists())
    }

    @Test
    fun bytesAndText() {
        val src = byteArrayOf(1, 2, 3)
        // An empty prefix matches.
        assertTrue(u.startsWith(src, byteArrayOf(1, 2)) && u.startsWith(src, byteArrayOf()))
        // A differing byte, a prefix longer than the array or a null prefix gives false.
        assertFalse(u.startsWith(src, byteArrayOf(1, 3)) || u.startsWith(src, byteArrayOf(1, 2, 3, 4)) || u.startsWith(src, null))
        assertEquals(0x01020304, u.readBigEndianInt(byteArrayOf(1, 2, 3, 4)))
        // Only the first four bytes count: FF FE FD FC read as a signed 32-bit int is 0xFFFEFDFC =
        // -66052, and the fifth byte 9 is ignored.
        assertEquals(-66052, u.readBigEndianInt(byteArrayOf(-1, -2, -3, -4, 9)))
        fails<IllegalStateException>("array too small: 3 < 4") { u.readBigEndianInt(src) }
        val payload = ByteBuffer.wrap(ByteArray(300) { it.toByte() })
        // Protocol Buffers length-delimited form: a key byte, the payload length as a varint, then
        // the payload.
        val enc = u.encodeLengthDelimited(ProtoField(5, payload))
        // 303 = one key byte + two length bytes + 300 payload bytes.
        assertEquals(303, enc.remaining())
        // Key 42 = field 5 << 3 | wire type 2. For the length 300, the low seven bits give 44, and
        // the continuation bit makes that 172, which reads as the signed byte -84; the next byte
        // is 300 >> 7 = 2.
        assertEquals(listOf<Byte>(42, -84, 2), (0..2).map { enc.get() })
        // After the header, the remaining bytes equal the payload, since ByteBuffer.equals
        // compares only the remaining content.
        assertEquals(payload, enc)
        // An empty payload is rejected.
        assertThrows(IllegalArgumentException::class.java) { u.encodeLengthDelimited(ProtoField(1, ByteBuffer.allocate(0))) }
        // IntArray values widen to longs with their sign kept, a LongArray comes back as the same
        // instance, and anything else gives null.
        assertArrayEquals(longArrayOf(1, -2), intArrayOf(1, -2).toLongArray())
        val longs = longArrayOf(3)
        assertSame(longs, longs.toLongArray())
        assertNull("x".toLongArray())
        // Only A–Z are lowered; Ä stays as it is, and so do @ and [, the characters just outside
        // the A–Z range.
        assertEquals("abc\u00c4z@[", u.toAsciiLowerCase("aBC\u00c4Z@["))
        val s = "ab\u00c4@["
        // A string with nothing to lower comes back as the same instance.
        assertSame(s, u.toAsciiLowerCase(s))
        assertTrue(u.isAsciiUpper('A') && u.isAsciiUpper('Z'))
        // @ and [ sit just below A and just above Z in ASCII, testing both edges of the range.
        assertFalse(u.isAsciiUpper('@') || u.isAsciiUpper('[') || u.isAsciiUpper('a'))
    }

    @Test
    fun json() {
        // null becomes JSONObject.NULL, and a JSONArray passes through as the same object.
        assertSame(JSONObject.NULL, null.wrapForJson())
        val a = JSONArray()
        assertSame(a, a.wrapForJson())
        // A map with non-String keys and an unsupported type such as Rect give null at top level.
        assertNull(mapOf(1 to 2).wrapForJson())
        assertNull(Rect().wrapForJson())
        val v = listOf(1, "a", null, intArrayOf(2), arrayOf('c'), mapOf("k" to setOf(true)), mapOf(1 to 2), File("f"), Pair(1, 2))
        // Inside a list, each element is wrapped in turn. Arrays become JSON arrays, with the char
        // as a string. The String-keyed map becomes an object holding its set as an array, and the
        // File becomes its path. The Int-keyed map and the Pair become null entries, and the rest
        // of the list still converts.
        assertEquals("""[1,"a",null,[2],["c"],{"k":[true]},null,"f",null]""", v.wrapForJson().toString())
    }

    @Test
    fun addSuppressed() {
        val old = Build.VERSION.SDK_INT
        try {
            // Runs at SDK levels 18 and 19 in turn, and both must give the same result.
            for (v in listOf(18, 19)) {
                sdk(v)
                val p = Exception()
                val s = Exception()
                u.addSuppressed(p, s)
                // Adding p to itself neither throws nor records anything, whereas
                // Throwable.addSuppressed throws IllegalArgumentException for self-suppression.
                u.addSuppressed(p, p)
                assertArrayEquals(arrayOf(s), p.suppressed)
            }
        } finally {
            sdk(old)
        }
    }

    @Test
    fun metering() {
        // The crop region is 4000 by 3000, starting at (100, 200). Spots are relative positions
        // with a relative size. Each output is the rectangle followed by its weight.
        fun m(pts: List<MeteringSpot>, max: Int = 9, vp: Rational = Rational(4, 3), rot: Int = 0, mode: Int = 0) =
            u.createMeteringRectangles(pts, max, Rect(100, 200, 4100, 3200), vp, rot, FocusAction(mode))
                .joinToString { it.rect.toShortString() + it.meteringWeight }
        val c = MeteringSpot(0.5f, 0.5f, 0.1f)
        val q = MeteringSpot(0.25f, 0f, 0.1f)
        // The centre (0.5, 0.5) maps to (2100, 1700). Size 0.1 spans 400 of the width and 300 of
        // the height, giving [1900,1550][2300,1850].
        assertEquals("[1900,1550][2300,1850]1000", m(listOf(c)))
        val out = listOf(MeteringSpot(-0.1f, 0.5f, 0.1f), MeteringSpot(0.5f, 1.1f, 0.1f))
        // The two spots outside 0..1 are skipped without counting toward max 2. The corners (0, 0)
        // and (1, 1) fill the two slots, clipped to the crop, so c is dropped.
        assertEquals("[100,200][300,350]1000, [3900,3050][4100,3200]1000",
            m(out + listOf(MeteringSpot(0f, 0f, 0.1f), MeteringSpot(1f, 1f, 0.1f), c), max = 2))
        // max 0 or no spots give no rectangles.
        assertEquals("", m(listOf(c), max = 0) + m(emptyList()))
        // For q = (0.25, 0), x is 100 + 1000 = 1100 ± 200, and y is 200, clipped to [200, 350].
        val plain = "[900,200][1300,350]1000"
        // Only rot 1 together with mode 1 mirrors x: 0.75 gives 3100 ± 200.
        assertEquals("[2900,200][3300,350]1000", m(listOf(q), rot = 1, mode = 1))
        // Either setting alone leaves the rectangle unmirrored.
        assertEquals(plain, m(listOf(q), rot = 0, mode = 1))
        assertEquals(plain, m(listOf(q), rot = 1, mode = 0))
        // A 16:9 viewport is a 4000 by 2250 band centred in the crop, with its top at 200 + 375 =
        // 575. Positions are taken in that band while the size still uses the full crop, so y =
        // 575 ± 150.
        assertEquals("[900,425][1300,725]1000", m(listOf(q), vp = Rational(16, 9)))
        // A 1:1 viewport is 3000 wide with its left edge at 100 + 500 = 600, so x = 600 + 750 =
        // 1350 ± 200.
        assertEquals("[1150,200][1550,350]1000", m(listOf(q), vp = Rational(1, 1)))
    }
}
