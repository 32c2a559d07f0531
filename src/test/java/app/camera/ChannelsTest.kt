/*
 * Registers test handlers for five message-channel APIs on one Messenger, sends a message to every
 * channel name and checks the reply. Every handler answers through answer, so a reply either
 * echoes the method name and arguments or becomes an error reply for the 'fail' and 'crash'
 * inputs. setUp(false) then clears every handler, and each send gets a null reply.
 */
package app.camera

import app.camera.compat.CameraCompatUtils
import app.camera.util.CameraUtils
import app.camera2.ProcessorException
import channel.MessageChannel
import messaging.Messenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pigeon.DefaultCodec
import pigeon.DeviceOrientationManagerApi
import pigeon.ProcessCameraProviderApi
import pigeon.ProxyApi
import pigeon.ProxyApiRegistrar
import pigeon.VideoCaptureApi

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    private val messenger = Messenger()
    private val registrar = ProxyApiRegistrar()

    /**
     * Dispatches on the first argument. 'fail' throws ProcessorException with a code, message and
     * details, and 'crash' throws a plain exception. Anything else echoes: for example,
     * getZoomState with [7, x] gives 'getZoomState[7, x]'.
     */
    private fun answer(method: String, args: List<Any>): Any = when (args[0]) {
        "fail" -> throw ProcessorException("code", "message", listOf(1L))
        "crash" -> throw IllegalStateException("boom")
        else -> "$method$args"
    }

    /**
     * One object serves both the CameraInfo and the PendingRecording channels, so it overrides
     * methods of both groups.
     */
    private val proxy = object : ProxyApi(registrar) {
        override fun getCameraState(args: List<Any>) = answer("getCameraState", args)
        override fun getZoomState(args: List<Any>) = answer("getZoomState", args)
        override fun isZslSupported(args: List<Any>) = answer("isZslSupported", args)
        override fun withAudioEnabled(args: List<Any>) = answer("withAudioEnabled", args)
        override fun asPersistentRecording(args: List<Any>) = answer("asPersistentRecording", args)
        override fun start(args: List<Any>) = answer("start", args)
    }
    private val videoCapture = object : VideoCaptureApi(registrar) {
        override fun withOutput(args: List<Any>) = answer("withOutput", args)
        override fun getOutput(args: List<Any>) = answer("getOutput", args)
        override fun setTargetRotation(args: List<Any>) = answer("setTargetRotation", args)
    }
    private val provider = object : ProcessCameraProviderApi(registrar) {
        override fun getInstance(args: List<Any>) = answer("getInstance", args)
        override fun getAvailableCameraInfos(args: List<Any>) = answer("getAvailableCameraInfos", args)
        override fun bindToLifecycle(args: List<Any>) = answer("bindToLifecycle", args)
        override fun isBound(args: List<Any>) = answer("isBound", args)
        override fun unbind(args: List<Any>) = answer("unbind", args)
        override fun unbindAll(args: List<Any>) = answer("unbindAll", args)
    }
    private val orientation = object : DeviceOrientationManagerApi(registrar) {
        override fun pigeonDefaultConstructor(args: List<Any>) = answer("pigeonDefaultConstructor", args)
        override fun startListeningForDeviceOrientationChange(args: List<Any>) =
            answer("startListeningForDeviceOrientationChange", args)
        override fun stopListeningForDeviceOrientationChange(args: List<Any>) =
            answer("stopListeningForDeviceOrientationChange", args)
        override fun getDefaultDisplayRotation(args: List<Any>) = answer("getDefaultDisplayRotation", args)
        override fun getUiOrientation(args: List<Any>) = answer("getUiOrientation", args)
    }

    /**
     * Expands each API and method into a full channel name under one prefix. The order matters
     * because the error test uses channels[0], the CameraInfo getCameraState channel.
     */
    private val channels = mapOf(
        "CameraInfo" to listOf("getCameraState", "getZoomState", "isZslSupported"),
        "VideoCapture" to listOf("withOutput", "getOutput", "setTargetRotation"),
        "PendingRecording" to listOf("withAudioEnabled", "asPersistentRecording", "start"),
        "ProcessCameraProvider" to listOf("getInstance", "getAvailableCameraInfos", "bindToLifecycle", "isBound", "unbind", "unbindAll"),
        "DeviceOrientationManager" to listOf("pigeon_defaultConstructor", "startListeningForDeviceOrientationChange",
            "stopListeningForDeviceOrientationChange", "getDefaultDisplayRotation", "getUiOrientation"),
    ).flatMap { (api, methods) -> methods.map { "dev.flutter.pigeon.camera_android_camerax.$api.$it" } }

    /**
     * Starts from a sentinel so that a send whose callback never ran can be told apart from a null
     * reply; this relies on the reply arriving before send returns.
     */
    private fun send(name: String, message: Any?): Any? {
        var reply: Any? = "no reply"
        MessageChannel(messenger, name, DefaultCodec(), 3).send(message) { reply = it }
        return reply
    }

    /**
     * takeIf passes the handler when on is true and null otherwise, and registering null clears
     * that channel.
     */
    private fun setUp(on: Boolean) {
        CameraCompatUtils.setUpCameraInfoApi(messenger, proxy.takeIf { on })
        CameraCompatUtils.setUpVideoCaptureApi(messenger, videoCapture.takeIf { on })
        CameraCompatUtils.setUpPendingRecordingApi(messenger, proxy.takeIf { on })
        CameraUtils.setUpProcessCameraProvider(messenger, provider.takeIf { on })
        CameraUtils.setUpDeviceOrientationManager(messenger, orientation.takeIf { on })
    }

    @Test
    fun messagesReachTheApiAndRepliesComeBack() {
        setUp(true)
        for (name in channels) {
            // Turns the channel suffix into the override's name, for example
            // 'pigeon_defaultConstructor' into 'pigeonDefaultConstructor', because answer echoes
            // the Kotlin method name.
            val method = name.substringAfterLast('.').replace("pigeon_d", "pigeonD")
            // A success reply wraps the handler's value in a one-element list, and the channel
            // name serves as the failure message.
            assertEquals(name, listOf("$method[7, x]"), send(name, listOf(7L, "x")))
        }
    }

    @Test
    fun errorRepliesAndClearing() {
        setUp(true)
        val name = channels[0]
        // A ProcessorException becomes a list of its code, message and details.
        assertEquals(listOf("code", "message", listOf(1L)), send(name, listOf("fail")))
        val crash = send(name, listOf("crash")) as List<*>
        // Any other exception becomes its simple class name, its toString and a text with its
        // cause and stack trace.
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: boom"), crash.take(2))
        assertTrue((crash[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: boom"))
        setUp(false)
        // Cleared channels still answer, but with null rather than the sentinel.
        for (channel in channels) assertNull(send(channel, listOf(7L)))
    }
}
