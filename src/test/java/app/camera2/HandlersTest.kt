/*
 * Calls the app.camera2 message handlers directly, without a channel; each handler is built with a
 * processor and a method number that picks its action. call packs the arguments into the one list
 * a handler receives and returns the reply passed to the callback. A result comes as a one-element
 * list. An error comes as a list led by the exception's class name and text, except for
 * ProcessorException. Handlers store what they build in RecordingSink's objects map under the
 * given id, which the tests read back.
 */
package app.camera2

import android.os.Handler
import android.os.Looper
import android.util.Size
import cameracore.CameraStateInfo
import cameracore.ColorRange
import cameraimpl.VideoOutput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import video.QualityChoice
import video.QualityFallback
import video.RecordingState
import video.ResolutionMap
import video.VideoQuality
import video.VideoRecording
import videoprofiles.ResolutionEntry
import messaging.Handler as MessageHandler

@RunWith(RobolectricTestRunner::class)
class HandlersTest {
    private val sink = RecordingSink()
    private val processor = CameraProcessor(sink)
    private val recording = VideoRecording(9L)

    private fun call(handler: MessageHandler, vararg args: Any?): List<*> {
        var reply: Any? = null
        // The reply is taken from the callback. call needs it before handle returns; otherwise
        // reply is still null and the cast to List fails.
        handler.handle(listOf(*args)) { reply = it }
        return reply as List<*>
    }

    /**
     * Error replies start with the exception's simple class name and its toString, and this joins
     * the two.
     */
    private fun errorOf(reply: List<*>) = reply.take(2).joinToString(" / ")

    @Test
    fun recordingControl() {
        val choice = QualityChoice(listOf(VideoQuality.HD), QualityFallback.DEFAULT)
        // Method 0 stores a RecordingRange under id 5 in the sink and replies [null].
        assertEquals(listOf(null), call(CameraControlHandler(processor, 0), 5L, 10L, 20L, choice))
        val range = sink.objects[5L] as CameraProcessor.RecordingRange
        assertEquals(listOf(10L, 20L, choice), listOf(range.start, range.duration, range.quality))

        // Registers stats for recording 9 in the shared static map, so methods 1, 2 and 3 can read
        // them.
        VideoRecording.states[9L] = RecordingState(RecordingState.Stats(1000L, 2048L, 30))
        // Methods 1–3 each reply with one field of the stats: 1000, 2048 and 30 in order.
        assertEquals(listOf(listOf(1000L), listOf(2048L), listOf(30)),
            (1..3).map { call(CameraControlHandler(processor, it), recording) })
        // Method 4 formats the event with the recording's id.
        assertEquals(listOf("Recording 9: paused"), call(CameraControlHandler(processor, 4), recording, "paused"))
    }

    @Test
    fun recordingControlErrors() {
        // With no state registered for 404, method 2 fails with NullPointerException;
        // substringBefore(":") cuts off whatever message follows.
        assertEquals("NullPointerException / java.lang.NullPointerException",
            errorOf(call(CameraControlHandler(processor, 2), VideoRecording(404L))).substringBefore(":"))
        val failing = object : CameraProcessor(sink) {
            override fun resolveString(recording: VideoRecording, event: String) = throw ProcessorException("bad", event, 3)
        }
        // A ProcessorException is reported as its own three fields, not as class name and
        // toString.
        assertEquals(listOf("bad", "x", 3), call(CameraControlHandler(failing, 4), recording, "x"))
    }

    @Test
    fun videoQuality() {
        val fallback = QualityFallback()
        // A null fallback becomes QualityFallback.DEFAULT, as the check below shows.
        call(VideoQualityHandler(processor, 0), 1L, QualityRecord("HD"), null)
        call(VideoQualityHandler(processor, 0), 2L, QualityRecord("SD"), fallback)
        // Method 1 takes a list of records and keeps their order.
        assertEquals(listOf(null), call(VideoQualityHandler(processor, 1), 3L, listOf(QualityRecord("SD"), QualityRecord("UHD")), null))
        val chosen = listOf(1L, 2L, 3L).map { sink.objects[it] as QualityChoice }.map { it.qualities to it.fallback }
        assertEquals(listOf(listOf(VideoQuality.HD) to QualityFallback.DEFAULT, listOf(VideoQuality.SD) to fallback,
            listOf(VideoQuality.SD, VideoQuality.UHD) to QualityFallback.DEFAULT), chosen)

        val entry = ResolutionEntry(ResolutionEntry.Profile(Size(1920, 1080)))
        // The output gives one map per color range, and method 2 looks the quality up in the
        // STANDARD map.
        val output = VideoOutput { mapOf(ColorRange.STANDARD to ResolutionMap(mapOf(VideoQuality.FHD to entry))) }
        assertEquals(listOf(Size(1920, 1080)), call(VideoQualityHandler(processor, 2), output, QualityRecord("FHD")))
        // A quality missing from the map gives [null].
        assertEquals(listOf(null), call(VideoQualityHandler(processor, 2), output, QualityRecord("SD")))
    }

    @Test
    fun videoQualityErrors() {
        assertEquals("NullPointerException / java.lang.NullPointerException: quality cannot be null",
            errorOf(call(VideoQualityHandler(processor, 0), 1L, null, null)))
        val invalid = "IllegalArgumentException / java.lang.IllegalArgumentException: Invalid quality: NONE"
        // A record with no matching quality becomes NONE and is rejected. Methods 0 and 2 reject
        // it alike, even when the output gives no map.
        assertEquals(invalid, errorOf(call(VideoQualityHandler(processor, 0), 1L, QualityRecord("8K"), QualityFallback())))
        assertEquals(invalid, errorOf(call(VideoQualityHandler(processor, 2), VideoOutput { null }, QualityRecord("8K"))))
        // The failed calls stored nothing under id 1.
        assertNull(sink.objects[1L])
    }

    @Test
    fun cameraStateUpdate() {
        val host = CameraStateHost(Handler(Looper.getMainLooper()))
        val state = CameraStateInfo()
        // onState posts the update to the host's main-thread Handler instead of setting it at
        // once.
        CameraStateListener(host).onState(state)
        assertNull(host.state)
        // Running the main looper's queued tasks delivers the update.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(state, host.state)
    }
}
