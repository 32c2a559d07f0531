/*
 * Calls three library entry points from a test, in order: a camera-info proxy answered over a
 * messenger, metering rectangles built from two spots, and audio sample rates resolved for a
 * capture ratio. The proxy is registered on the messenger before any channel is opened on that
 * same messenger, so each send finds a handler. Results are printed, not asserted.
 */
package app

import android.graphics.Rect
import android.util.Rational
import app.camera.compat.CameraCompatUtils
import app.camera.util.CameraUtils
import channel.MessageChannel
import focus.FocusAction
import imaging.MeteringSpot
import messaging.Messenger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pigeon.ProxyApi
import pigeon.ProxyApiRegistrar

/** A caller of the library, run on Robolectric as the Android host: mvn -B test -Dtest=Example */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // The caller's camera-info API, answering on the channels that setUpCameraInfoApi registers.
        val api = object : ProxyApi(ProxyApiRegistrar()) {
            override fun getCameraState(args: List<Any>) = "camera ${args[0]} is open"
            override fun getZoomState(args: List<Any>) = 2.5
            override fun isZslSupported(args: List<Any>) = false
            override fun withAudioEnabled(args: List<Any>) = null
            override fun asPersistentRecording(args: List<Any>) = null
            override fun start(args: List<Any>) = null
        }
        val messenger = Messenger()
        CameraCompatUtils.setUpCameraInfoApi(messenger, api)
        // Each channel name must equal the one the API was registered under, so it is the shared
        // prefix plus the method name. Every call sends the single argument 0, so getCameraState
        // answers "camera 0 is open".
        for (method in listOf("getCameraState", "getZoomState", "isZslSupported")) {
            MessageChannel(messenger, "dev.flutter.pigeon.camera_android_camerax.CameraInfo.$method", api.registrar.codec, 3)
                .send(listOf(0L)) { reply -> println("$method replied $reply") }
        }

        val spots = listOf(MeteringSpot(0.5f, 0.5f, 0.1f), MeteringSpot(0.1f, 0.9f, 0.2f))
        val rectangles = CameraUtils.createMeteringRectangles(spots, 3, Rect(0, 0, 4000, 3000), Rational(16, 9), 0, FocusAction(0))
        println("metering rectangles for two points on a 16:9 view port: $rectangles")

        val rates = CameraCompatUtils.resolveSampleRates(48000, 2, Rational(2, 1))
        println("audio for 48000 Hz at a 2:1 capture ratio: capture ${rates.captureRate} Hz, encode ${rates.encodeRate} Hz")
    }
}
