package app.camera.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.XmlResourceParser
import android.graphics.PointF
import android.graphics.Rect
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Rational
import androidx.camera.camera2.compat.quirk.StillCaptureFlashStopRepeatingQuirk
import channel.MessageChannel
import concurrency.CompletionCallback
import concurrency.FutureTag
import concurrency.Ranges
import config.MetadataKey
import errors.Failures
import focus.FocusAction
import format.Formats
import futures.CompleterFuture
import futures.ResultSink
import futures.SettableResult
import imaging.MeteringSpot
import imaging.OutputOptions
import imaging.SaveException
import listenable.FutureResult
import media.OrderedOutputStream
import messaging.MessageCodec
import messaging.Messenger
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import pigeon.DefaultCodec
import pigeon.DeviceOrientationManagerApi
import pigeon.DeviceOrientationManagerHandler
import pigeon.ProcessCameraProviderApi
import pigeon.ProcessCameraProviderHandler
import platform.RuntimeVersion
import preconditions.Checks
import proto.ProtoField
import quirk.QuirkRegistry
import reflection.AddSuppressedMethod
import requests.RequestConfig
import requests.RequestTemplate
import settings.LaunchSettings
import stream.OrderedInputStream
import tasks.DeferredTask
import tasks.Task
import tasks.TaskSupport
import tasks.Timeouts
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.lang.reflect.Array
import java.nio.ByteBuffer
import java.util.Locale
import java.util.UUID
import kotlin.math.min

object CameraUtils {
    // Use `Log.isLoggable` backup for custom logging
    var logLevel = Log.DEBUG

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseDomainConfig(
        parser: XmlResourceParser,
        domainConfigList: JSONArray,
        inheritedCleartextPermit: Boolean
    ) {
        // The cleartext flag is inherited from the enclosing domain-config, so every domain
        // recorded below it carries the same value.
        val cleartextPermit = parser.getAttributeBooleanValue(
            null,
            "cleartextTrafficPermitted",
            inheritedCleartextPermit
        )
        while (true) {
            val next = parser.next()
            if (next == XmlPullParser.START_TAG) {
                if (parser.name.equals("domain")) {
                    val trustIncludeSubDomains =
                        parser.getAttributeBooleanValue(null, "includeSubdomains", false)
                    parser.next()
                    if (parser.eventType != XmlPullParser.TEXT) {
                        // On malformed input, parsing stops here, and domains appended before this
                        // point stay in the list.
                        error("Expected text")
                    }
                    val trustDomainName = parser.text.trim { it <= ' ' }
                    val domainPolicy = JSONArray()
                    domainPolicy.put(trustDomainName)
                    domainPolicy.put(trustIncludeSubDomains)
                    domainPolicy.put(cleartextPermit)
                    // Each domain is appended as a three-item array: name, includeSubdomains,
                    // cleartextTrafficPermitted.
                    domainConfigList.put(domainPolicy)
                    parser.next()
                    if (parser.eventType != XmlPullParser.END_TAG) {
                        error("Expected end of domain tag")
                    }
                } else if (parser.name.equals("domain-config")) {
                    // The nested call consumes the child's end tag, so the END_TAG seen next in
                    // this loop belongs to this element.
                    parseDomainConfig(parser, domainConfigList, cleartextPermit)
                } else {
                    // Skip an unknown tag up to its matching end tag.
                    val endTagName = parser.name
                    var eventType = parser.eventType
                    // This loop consumes the whole unknown element, including any nested tags, so
                    // the outer loop resumes after it.
                    while (eventType != XmlPullParser.END_TAG || parser.name !== endTagName) {
                        eventType = parser.next()
                    }
                }
            } else if (next == XmlPullParser.END_TAG) {
                // Returns at this element's own end tag; the caller continues from there.
                return
            }
        }
    }

    @JvmStatic
    fun logDebug(tag: String?, message: String) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message)
        }
    }

    fun logInfo(tag: String?, message: String) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, message)
        }
    }

    @JvmStatic
    fun logWarning(tag: String?, message: String) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, message)
        }
    }

    fun logWarningWithThrowable(tag: String?, message: String, t: Throwable?) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, message, t)
        }
    }

    fun logError(tag: String?, message: String?) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message)
        }
    }

    fun logErrorWithThrowable(tag: String?, message: String?, t: Throwable?) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, t)
        }
    }

    @JvmStatic
    fun isLoggable(tag: String?, level: Int): Boolean {
        // Levels at or above logLevel always log. Lower levels log only if the platform enables
        // them for the tag. For example, with DEBUG, DEBUG logs, but VERBOSE asks Log.isLoggable.
        return if (logLevel > level) Log.isLoggable(
            tag,
            level
        ) else true
    }

    fun matchesManufacturerOrBrand(name: String?): Boolean {
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        // This compares case-insensitively and matches when either the manufacturer or the brand
        // equals the name; null never matches.
        return manufacturer.equals(name, ignoreCase = true) || brand.equals(
            name,
            ignoreCase = true
        )
    }

    /**
     * The task must also be a TaskSupport, or the cast throws ClassCastException.
     */
    fun invokeOnTaskCompletion(task: Task, deferred: DeferredTask) {
        val callback = CompletionCallback(0, task, deferred)
        (task as TaskSupport).invokeOnCompletion(callback)
    }

    fun asListenableFuture(job: DeferredTask): FutureResult<Any> {
        val sink = ResultSink<Any>()
        sink.cancellationFuture = SettableResult()
        val future = CompleterFuture(sink)
        sink.future = future
        sink.tag = FutureTag::class.java
        // If registering the callback throws, the future is completed with that exception instead
        // of the exception reaching the caller.
        try {
            job.invokeOnCompletion(CompletionCallback(sink, job))
            sink.tag = "Deferred.asListenableFuture"
            return future
        } catch (e: Exception) {
            future.setException(e)
            return future
        }
    }

    // Returns false when the task does not finish within the given time.
    suspend fun awaitDelay(task: Task, timeMillis: Long): Boolean =
        Timeouts.withTimeoutOrNull(timeMillis) { task.join() } != null

    @Suppress("NOTHING_TO_INLINE")
    inline fun checkState(expression: Boolean) {
        if (!expression) Failures.failState()
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun checkState(expression: Boolean, message: String) {
        if (!expression) Failures.failStateWith(message)
    }

    fun checkInRange(value: Int, from: Int, to: Int, label: String) {
        // Both bounds are inclusive. For example, (5, 0, 3, "x") fails with "x is out of range of
        // [0, 3] (too high)".
        require(value >= from) { "$label is out of range of [$from, $to] (too low)" }
        require(value <= to) { "$label is out of range of [$from, $to] (too high)" }
    }

    @Suppress("NOTHING_TO_INLINE")
    @JvmStatic
    inline fun checkCondition(assertion: Boolean, message: String) {
        if (!assertion) error(message)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun checkNotNull(reference: Any?, message: String) {
        if (reference == null) Failures.failNull(message)
    }

    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (exception: RuntimeException) {
            // Unchecked exceptions still propagate; only checked ones such as IOException are
            // swallowed.
            throw exception
        } catch (_: Exception) {
        }
    }

    /**
     * An IntArray is widened element by element, for example [1, 2] becomes [1L, 2L]. Any other
     * type gives null.
     */
    fun Serializable.toLongArray(): LongArray? = when (this@toLongArray) {
        is LongArray -> this
        is IntArray -> LongArray(size) {
            this[it].toLong()
        }

        else -> null
    }

    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream) {
        val bufferSize = 8 * 1024
        val buffer = ByteArray(bufferSize)
        // This copies until end of stream; neither stream is flushed or closed here.
        do {
            val bytesRead = input.read(buffer)
            if (bytesRead == -1) {
                break
            } else {
                output.write(buffer, 0, bytesRead)
            }
        } while (true)
    }

    /**
     * Used to copy a specific amount of bytes inputstream to the given outputstream.
     */
    @Throws(IOException::class)
    fun copyBytes(source: OrderedInputStream, dest: OrderedOutputStream, bytesToCopy: Int) {
        val blockSize = 8 * 1024
        var remaining = bytesToCopy
        val buffer = ByteArray(blockSize)
        // Each read must fill the requested block. A shorter read, including end of stream, raises
        // IOException. For example, 20000 bytes are copied as 8192, 8192 and 3616. A count of zero
        // or less copies nothing.
        while (remaining > 0) {
            val currentBlockSize = min(remaining, blockSize)
            val bytesRead = source.read(buffer, 0, currentBlockSize)
            if (bytesRead == currentBlockSize) {
                remaining -= bytesRead
                dest.write(buffer, 0, bytesRead)
            } else {
                throw IOException(
                    "Failed to copy the given amount of bytes from the inputstream to the output stream."
                )
            }
        }
    }

    /**
     * Delete destination [File] and rename origin [File] to it.
     */
    @Throws(SaveException::class)
    fun renameOverwrite(originFile: File, destinationFile: File): Uri {
        if (destinationFile.exists()) {
            // The result of delete is ignored; a failed delete only shows up as a failed rename
            // below.
            destinationFile.delete()
        }
        val isSuccessful = originFile.renameTo(destinationFile)
        if (!isSuccessful) {
            throw SaveException(
                1,
                "Failed to overwrite the file: ${destinationFile.absolutePath}",
                null
            )
        }
        return Uri.fromFile(destinationFile)
    }

    @Throws(SaveException::class)
    fun createOutputFile(
        outputFileOptions: OutputOptions
    ): File {
        try {
            val file = outputFileOptions.file
            if (file != null) {
                // The temporary file sits in the target's directory and keeps the target's
                // extension. For example, "photo.jpg" gives "CameraX<uuid>.jpg", and a name
                // without a dot gives no extension.
                val filename = file.name
                val extensionIndex = filename.lastIndexOf('.')
                return File(
                    file.parent,
                    "CameraX${UUID.randomUUID()}${
                        if (extensionIndex >= 0) filename.substring(
                            extensionIndex
                        ) else ""
                    }"
                )
            } else {
                // With no target file, the file goes to the default temp directory with a .tmp
                // suffix.
                return File.createTempFile("CameraX", ".tmp")
            }
        } catch (e: IOException) {
            throw SaveException(1, "Failed to create temp file.", e)
        }
    }

    @Throws(SaveException::class)
    fun saveToFile(
        temporaryFile: File,
        outputFileOptions: OutputOptions
    ) {
        try {
            val file = outputFileOptions.file
            file?.let {
                // With no target file nothing is moved, and the temporary file is just deleted
                // below.
                renameOverwrite(temporaryFile, file)
            }
        } catch (e: IOException) {
            throw SaveException(1, "Failed to write to OutputStream.", null)
        } finally {
            // It will be failed silently if the temp file was moved successfully.
            temporaryFile.delete()
        }
    }

    fun shouldStopRepeatingForFlash(captureRequestConfigs: ArrayList<*>): Boolean {
        var isStillCaptureForAnyCaptureRequest =
            false
        var isAEFlashModeOnForAnyCaptureRequest = false
        val quirk = QuirkRegistry.getQuirks()
            .get(StillCaptureFlashStopRepeatingQuirk::class.java)
        if (quirk != null) {
            for (captureRequestConfig in captureRequestConfigs) {
                val config = captureRequestConfig as RequestConfig

                val template: RequestTemplate? = config.template
                if (template != null) {
                    val templateType = template.type
                    if (templateType == CameraDevice.TEMPLATE_STILL_CAPTURE) {
                        isStillCaptureForAnyCaptureRequest = true
                    }
                }
                // check ae
                val aeMode =
                    config.parameters.get(CaptureRequest.CONTROL_AE_MODE) as Int?
                if (aeMode != null) {
                    if (aeMode == CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH) {
                        isAEFlashModeOnForAnyCaptureRequest = true
                    }
                    if (aeMode == CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH) {
                        isAEFlashModeOnForAnyCaptureRequest = true
                    }
                }
            }
            // Both flags must be set, but they may come from different requests in the list.
            // Without the quirk the result is always false.
            if (isStillCaptureForAnyCaptureRequest && isAEFlashModeOnForAnyCaptureRequest) {
                return true
            }
        }
        return false
    }

    /**
     * Check if the src starts with the bytes in pattern.
     */
    fun startsWith(src: ByteArray, pattern: ByteArray?): Boolean {
        // A null pattern, or one longer than src, never matches; an empty pattern always matches.
        if (pattern == null || src.size < pattern.size) {
            return false
        }
        pattern.indices.forEach { i ->
            if (src[i] != pattern[i]) {
                return false
            }
        }
        return true
    }

    fun isAsciiUpper(c: Char): Boolean {
        return c >= 'A' && c <= 'Z'
    }

    /**
     * Converts the given string to lower case in a locale agnostic way that's safe to use in
     * situations where the characters to be operated on should be limited to ASCII.
     */
    fun toAsciiLowerCase(string: String): String {
        val length = string.length

        // Search for any uppercase ASCII characters
        for (i in 0 until length) {
            if (isAsciiUpper(string[i])) {
                // A copy is made only once the first uppercase letter is found. A string with none
                // is returned as the same instance.
                val chars = string.toCharArray()
                for (j in i until length) {
                    val c = chars[j]
                    if (isAsciiUpper(c)) {
                        // XOR with the case bit (0x20) turns 'A'..'Z' into 'a'..'z'. Other
                        // characters, including non-ASCII letters, are left as they are, whatever
                        // the default Locale.
                        chars[j] = (c.code xor ('a'.code xor 'A'.code)).toChar()
                    }
                }
                return String(chars)
            }
        }
        return string
    }

    fun Any?.wrapForJson(): Any? = when {
        this === null                  -> JSONObject.NULL
        this is JSONArray || this is JSONObject || this == JSONObject.NULL -> this
        else -> try {
            when {
                // Collections, arrays and maps are converted recursively, and each element is
                // wrapped the same way.
                this is Collection<*>          -> JSONArray().apply { for (x in this@wrapForJson) put(x.wrapForJson()) }
                this.javaClass.isArray         -> JSONArray().apply { for (i in 0 until Array.getLength(this@wrapForJson)) put(Array.get(this@wrapForJson, i).wrapForJson()) }
                // Map keys must be Strings or null; any other key throws, the catch below turns
                // the whole map into null.
                this is Map<*, *>              -> JSONObject().apply { for ((k, v) in this@wrapForJson) put(k as String?, v.wrapForJson()) }
                this is Boolean || this is Byte || this is Char ||
                        this is Double  || this is Float ||
                        this is Int     || this is Long  || this is Short -> this
                this is String -> this
                // Other java.* types become their toString() text. Types outside java.* become
                // null, and so does a class with no package, through the catch below.
                this.javaClass.`package`!!.name.startsWith("java.") -> toString()
                else -> null
            }
        } catch (_: Exception) {
            null
        }
    }

    fun addSuppressed(primary: Throwable, suppressed: Throwable) {
        // Adding a throwable to itself is skipped because Throwable.addSuppressed rejects
        // self-suppression.
        if (primary !== suppressed) {
            val version = RuntimeVersion.version
            // Below version 19 the call goes through the reflected method and is dropped when that
            // method is null. An unknown version takes the direct call.
            if (version != null && version < Build.VERSION_CODES.KITKAT) {
                val method = AddSuppressedMethod.method
                method?.invoke(primary, suppressed)
            } else {
                primary.addSuppressed(suppressed)
            }
        }
    }

    fun setUpProcessCameraProvider(binaryMessenger: Messenger,
        api: ProcessCameraProviderApi?
    ) {
        // A null api uses a default codec, and every channel below gets its handler cleared.
        val codec: MessageCodec = if (api != null) api.registrar.getCodec() else DefaultCodec()
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.getInstance",
                    codec,
                    3)
            if (api != null) {
                // The integer picks the call this handler serves, so it must stay paired with the
                // channel name above it; the same holds for each block below.
                channel.setMessageHandler(ProcessCameraProviderHandler(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.getAvailableCameraInfos",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(ProcessCameraProviderHandler(api, 1))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.bindToLifecycle",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(ProcessCameraProviderHandler(api, 2))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.isBound",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(ProcessCameraProviderHandler(api, 3))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.unbind",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(ProcessCameraProviderHandler(api, 4))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.ProcessCameraProvider.unbindAll",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(ProcessCameraProviderHandler(api, 5))
            } else {
                channel.setMessageHandler(null)
            }
        }
    }

    fun setUpDeviceOrientationManager(binaryMessenger: Messenger,
        api: DeviceOrientationManagerApi?
    ) {
        val codec: MessageCodec = if (api != null) api.registrar.getCodec() else DefaultCodec()
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.pigeon_defaultConstructor",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(DeviceOrientationManagerHandler(api, 0))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.startListeningForDeviceOrientationChange",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(DeviceOrientationManagerHandler(api, 1))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.stopListeningForDeviceOrientationChange",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(DeviceOrientationManagerHandler(api, 2))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getDefaultDisplayRotation",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(DeviceOrientationManagerHandler(api, 3))
            } else {
                channel.setMessageHandler(null)
            }
        }
        run {
            val channel: MessageChannel =
                MessageChannel(
                    binaryMessenger,
                    "dev.flutter.pigeon.camera_android_camerax.DeviceOrientationManager.getUiOrientation",
                    codec,
                    3)
            if (api != null) {
                channel.setMessageHandler(DeviceOrientationManagerHandler(api, 4))
            } else {
                channel.setMessageHandler(null)
            }
        }
    }

    /**
     * Transform 4 Bytes Big-Endian byte array to Integer.
     */
    fun readBigEndianInt(array: ByteArray): Int {
        if (array.size >= 4) {
            // Only the first byte is left unmasked, because its sign-extended bits are shifted
            // past bit 31. Extra bytes after the fourth are ignored. For example, 01 02 03 04
            // gives 0x01020304 (16909060).
            return (array[0].toInt() shl 24) or
                    ((array[1].toInt() and 0xFF) shl 16) or
                    ((array[2].toInt() and 0xFF) shl 8) or
                    (array[3].toInt() and 0xFF)
        }
        Failures.failStateWith(Formats.format("array too small: %s < %s", array.size, 4))
        return 0
    }

    /**
     * Encode a field as length delimited record.
     */
    fun encodeLengthDelimited(field: ProtoField): ByteBuffer {
        val payload = field.payload
        // The buffer is sized for the worst case: one tag byte, up to 8 length bytes and the
        // payload. The flip at the end sets the limit to what was actually written, so unused
        // capacity is never read.
        val buf = ByteBuffer.allocate(1 + 8 + payload.remaining())

        // Put the tag number and wire type.
        buf.put(((field.number shl 3) or 2).toByte())

        // Determine how many bytes it takes to encode the array length and put the
        // array length in.
        var arrayLength = payload.remaining()
        // An empty payload is rejected, so a zero-length record is never produced.
        Checks.checkArgument(arrayLength > 0)
        var shifted = arrayLength
        var numBytes = 0
        // This counts the 7-bit groups the length needs. For example, 127 needs 1 byte and 300
        // needs 2.
        do {
            numBytes++
            shifted = shifted shr 7
        } while (shifted != 0)
        val lengthBuf = ByteBuffer.allocate(numBytes)
        Checks.checkState(numBytes < 8)
        // The groups are written least significant first. For example, 300 becomes 0xAC 0x02: the
        // low bits 0x2C with the high bit set, then 2.
        for (i in 0 until numBytes) {
            // Take the lower 7 bits and set the MSB while more bytes follow.
            var b = arrayLength and 127
            arrayLength = arrayLength shr 7
            if (arrayLength != 0) {
                b = b or (1 shl 7)
            }
            lengthBuf.put(b.toByte())
        }
        lengthBuf.flip()
        buf.put(lengthBuf)

        // Put the encoded array.
        buf.put(payload.duplicate())

        // Flip to read instead of write.
        buf.flip()
        return buf
    }

    fun readPluginMetadata(context: Context): LaunchSettings {
        val appInfo = try {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // The app's own package is expected to exist, so a lookup failure is rethrown
            // unchecked.
            throw RuntimeException(e)
        }
        // The primary key wins, and the alias is read only when the primary is absent. Missing
        // metadata gives null.
        val apiKey = if (appInfo.metaData == null) null else {
            appInfo.metaData.getString(
                MetadataKey.API_KEY.key,
                null
            ) ?: appInfo.metaData.getString(
                MetadataKey.API_KEY_ALIAS.key
            )
        }
        appInfo.metaData?.getString(MetadataKey.DEPRECATED_KEY.key, null)
        appInfo.metaData?.getString(MetadataKey.OBSOLETE_KEY.key, null)
        val mapSdkKey =
            if (appInfo.metaData == null) null else {
                appInfo.metaData.getString(MetadataKey.MAP_SDK_KEY.key, null) ?: appInfo.metaData.getString(
                    MetadataKey.MAP_SDK_KEY_ALIAS.key
                )
            }

        var networkSecurityConfig: String? = null
        run {
            val metaData: Bundle? = appInfo.metaData
            if (metaData != null) {
                // A resource id of 0, or no such key, means no policy; parsing is skipped and the
                // value stays null.
                metaData.getInt("io.flutter.network-policy", 0)
                    .takeIf { it > 0 }?.let { resid ->
                        val domainConfig = JSONArray()
                        try {
                            context.resources.getXml(resid).use { it.run {
                                next()
                                var eventType = this.eventType
                                while (eventType != XmlPullParser.END_DOCUMENT) {
                                    // Only top-level domain-config elements start a parse. Nested
                                    // ones are handled by the recursion inside parseDomainConfig.
                                    if (eventType == XmlPullParser.START_TAG && name.equals("domain-config")) {
                                        parseDomainConfig(this, domainConfig, false)
                                    }
                                    eventType = next()
                                }
                            } }
                        } catch (_: IOException) {
                            // return@run leaves the outer run block, so any parse failure leaves
                            // networkSecurityConfig null instead of storing a partial list.
                            return@run
                        } catch (_: XmlPullParserException) {
                            return@run
                        }
                        networkSecurityConfig = domainConfig.toString()
                    }
            }
        }

        val engineCachesPath = appInfo.nativeLibraryDir
        // This defaults to true when there is no metadata or the key is absent.
        val delayEngineStart = appInfo.metaData?.getBoolean("io.flutter.automatically-register-plugins", true) ?: true

        return LaunchSettings(
                apiKey,
                mapSdkKey,
                networkSecurityConfig,
                engineCachesPath,
                delayEngineStart
            )
    }

    // Detects Spreadtrum / Unisoc based hardware.
    val isLegacyUnisocDevice: Boolean
        get() {
            // SOC_MANUFACTURER exists only from API 31, so the check is guarded. Locale.ROOT keeps
            // lowercasing independent of the device language.
            return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && "Spreadtrum".equals(Build.SOC_MANUFACTURER, ignoreCase = true))
                    || (
                    "ums" in Build.HARDWARE.lowercase(
                        Locale.ROOT
                    )
                    ) ||
                        (
                                (matchesManufacturerOrBrand("Itel")
                                        && "sp" in Build.HARDWARE.lowercase(Locale.ROOT)))
                    )
        }

    /**
     * Convert meteringPoints (in the range of 0.0-1.0, relative to the crop region) to
     * MeteringRectangles.
     */
    fun createMeteringRectangles(
        meteringPoints: List<MeteringSpot>,
        maxRegionCount: Int,
        cropSensorRect: Rect,
        viewPortRatio: Rational,
        effectImageRotateDegrees: Int,
        action: FocusAction
    ): List<MeteringRectangle> {
        // No points, or a limit of zero, gives an empty list instead of an error.
        if (meteringPoints.isEmpty() || maxRegionCount == 0) {
            return emptyList()
        }

        val meteringRectangles = ArrayList<MeteringRectangle>()

        val rationalCropRect = Rational(cropSensorRect.width(), cropSensorRect.height())

        meteringPoints.forEachIndexed { _, meteringPoint ->
            if (meteringRectangles.size >= maxRegionCount) {
                // This return leaves the whole function, not just the lambda, once maxRegionCount
                // rectangles exist. Skipped points do not count toward the limit.
                return meteringRectangles
            }

            // Skip points outside of the normalized range.
            if (!(meteringPoint.x >= 0f && meteringPoint.x <= 1f
                        && meteringPoint.y >= 0f && meteringPoint.y <= 1f)
            ) {
                return@forEachIndexed
            }

            // Mirror the point horizontally when the action mode requires it.
            val adjustedPoint: PointF = when (action.mode) {
                1 -> {
                    // Mirroring happens only when the mode is 1 and effectImageRotateDegrees is
                    // exactly 1; every other combination keeps the point as given.
                    if (effectImageRotateDegrees == 1) {
                        PointF(1f - meteringPoint.x, meteringPoint.y)
                    } else {
                        PointF(meteringPoint.x, meteringPoint.y)
                    }
                }

                else -> {
                    PointF(meteringPoint.x, meteringPoint.y)
                }
            }

            // Convert the adjustedPoint to distorted point that takes mismatch of aspect ratio
            // between view port and cropped sensor into account.
            val distortedPoint: PointF
            if (viewPortRatio != rationalCropRect) {
                distortedPoint = PointF(adjustedPoint.x, adjustedPoint.y)
                if (viewPortRatio > rationalCropRect) {
                    // If the view port is wider than the crop, y is squeezed into the middle band
                    // of the crop height. For example, 16:9 over 4:3 gives a ratio of 1.333 and an
                    // offset of 0.1667, so y=0 maps to 0.125, y=0.5 stays 0.5 and y=1 maps to
                    // 0.875.
                    val ratioBtAspectRatios: Float = (
                            viewPortRatio.toDouble()
                                    / rationalCropRect.toDouble()
                            ).toFloat()
                    val offset: Float = ((ratioBtAspectRatios - 1.0) / 2).toFloat()
                    distortedPoint.y = adjustedPoint.y + offset

                    distortedPoint.y *= 1f / ratioBtAspectRatios
                } else {
                    // This is the same mapping applied to x when the crop is wider than the view
                    // port.
                    val ratioBtAspectRatios: Float = (
                            rationalCropRect.toDouble()
                                    / viewPortRatio.toDouble()
                            ).toFloat()
                    val offset: Float = ((ratioBtAspectRatios - 1.0) / 2).toFloat()

                    distortedPoint.x = adjustedPoint.x + offset

                    distortedPoint.x *= 1f / ratioBtAspectRatios
                }
            } else {
                distortedPoint = PointF(adjustedPoint.x, adjustedPoint.y)
            }

            // The region size is a fraction of the crop size. For example, a 4000x3000 crop at the
            // origin with size 0.1 and point (0.5, 0.5) gives a region centred at (2000, 1500)
            // that spans 1800..2200 by 1350..1650.
            val regionWidth = (meteringPoint.size
                    * cropSensorRect.width()).toInt()
            val regionHeight = (meteringPoint.size
                    * cropSensorRect.height()).toInt()
            val sensorX: Int = (cropSensorRect.left.toFloat() + (distortedPoint.x
                    * cropSensorRect.width().toFloat())).toInt()
            val sensorY: Int = (cropSensorRect.top.toFloat() + (distortedPoint.y
                    * cropSensorRect.height().toFloat())).toInt()
            val rectLeftX = sensorX - regionWidth / 2
            val rectRightX = sensorX + regionWidth / 2
            val rectTopY = sensorY - regionHeight / 2
            val rectBottomY = sensorY + regionHeight / 2

            val rect = Rect()
            // Clip top/left and bottom/right to crop region;
            rect.left = Ranges.clamp(rectLeftX, cropSensorRect.left, cropSensorRect.right)
            rect.right = Ranges.clamp(rectRightX, cropSensorRect.left, cropSensorRect.right)
            rect.top = Ranges.clamp(rectTopY, cropSensorRect.top, cropSensorRect.bottom)
            rect.bottom = Ranges.clamp(rectBottomY, cropSensorRect.top, cropSensorRect.bottom)

            meteringRectangles.add(
                MeteringRectangle(
                    rect,
                    MeteringRectangle.METERING_WEIGHT_MAX
                )
            )
        }

        return meteringRectangles
    }
}
