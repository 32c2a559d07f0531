/*
 * Collects static helpers for a camera layer. They box values into mutable holders, check and post
 * to the main thread, and do exact long arithmetic (rounded division, binary GCD, saturating
 * multiply). They also read sensor and zoom metadata with logged fallbacks, choose audio sample
 * rates and bitrates, wire message channels to API handlers, and convert between capture options
 * and CaptureRequest keys. Most methods stand alone: combineDeviceOptions feeds createKeyList,
 * resolveSampleRates calls findSupportedSampleRate for each rate it derives, and
 * toCaptureRequestMap reads back the key that toCaptureOption stores as an option's token. The
 * only shared state touched is the NamedKey registry, which getOrCreateInstance locks.
 */
package app.camera.compat;

import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Range;
import android.util.Rational;

import androidx.camera.camera2.compat.quirk.ControlZoomRatioRangeAssertionErrorQuirk;

import app.camera.util.CameraUtils;

import audio.DistanceToTarget;
import audio.SampleRates;

import audiodefaults.AudioDefaults;

import camerapipe.CameraIds;
import camerapipe.CameraMetadata;
import camerapipe.NamedKey;
import camerapipe.Unwrappable;

import collections.ArrayChecks;
import collections.ListFactory;

import contexts.ContextElement;
import contexts.EmptyContext;
import contexts.ExecutionContext;

import core.CameraHandle;
import core.CaptureOption;
import core.ConfigHolder;
import core.GroupTag;
import core.OptionBundle;
import core.Wrapper;

import coroutines.BaseCoroutine;
import coroutines.CombineLambda;

import dispatch.ResumeSupport;

import functions.Block2;

import intrinsics.CoroutineIntrinsics;

import lang.Equality;
import lang.TypeToken;

import channel.MessageChannel;

import messaging.MessageCodec;
import messaging.Messenger;

import metadata.MetadataSource;

import numbers.NumberChecks;

import pigeon.CameraInfoHandler;
import pigeon.DefaultCodec;
import pigeon.PendingRecordingHandler;
import pigeon.ProxyApi;
import pigeon.VideoCaptureApi;
import pigeon.VideoCaptureHandler;

import pipeimpl.MetadataImpl;

import quirk.QuirkRegistry;

import refs.BooleanBox;
import refs.IntBox;
import refs.ObjectBox;

import sorting.SelectorComparator;

import support.CameraIdGroup;
import support.CameraQueryException;
import support.MathChecks;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Objects;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds only static members, so callers use its methods directly and never need an instance.
 */
public abstract class CameraCompatUtils {
    public static final BooleanBox newBooleanBox(boolean flag) {
        BooleanBox booleanBox = new BooleanBox();
        // The box keeps the flag as an int, 1 for true and 0 for false.
        booleanBox.value = flag ? 1 : 0;
        return booleanBox;
    }

    public static final IntBox newIntBox(int i) {
        IntBox intBox = new IntBox();
        intBox.value = i;
        return intBox;
    }

    public static final ObjectBox newObjectBox(Object obj) {
        ObjectBox objectBox = new ObjectBox();
        objectBox.value = obj;
        return objectBox;
    }

    public static void checkMainThread() {
        // Fails through CameraUtils.checkCondition with this message when the current thread is
        // not the main looper's thread.
        CameraUtils.checkCondition(isMainThread(), "Not in application's main thread");
    }

    /**
     * Returns one shared NamedKey per camera id, creating and registering it on first request. The
     * lookup and insert both run under the registry lock, so two threads asking for the same id
     * get the same instance.
     */
    public static NamedKey getOrCreateInstance(String cameraId, TypeToken type) {
        NamedKey namedKey;
        synchronized (NamedKey.registry) {
            namedKey = (NamedKey) NamedKey.registry.get(cameraId);
            if (namedKey == null) {
                namedKey = new NamedKey(cameraId, type);
                NamedKey.registry.put(cameraId, namedKey);
            }
            // A later request for an existing id must pass an equal TypeToken, and a mismatch
            // throws IllegalStateException. A key created just above always passes this check.
            if (!namedKey.type.equals(type)) {
                throw new IllegalStateException("Check failed.");
            }
        }
        return namedKey;
    }

    public static final CameraIdGroup createKeyList(String primaryId, String secondaryId, GroupTag groupTag) {
        Objects.requireNonNull(primaryId);
        // The list always starts with the primary id and gains the secondary id only when it is
        // non-null, so it has one or two entries.
        ArrayList ids = ListFactory.newArrayList(new String[]{primaryId});
        if (secondaryId != null) {
            ids.add(secondaryId);
        }
        return new CameraIdGroup(ids, groupTag);
    }

    public static final CaptureOption toCaptureOption(CaptureRequest.Key key) {
        Objects.requireNonNull(key);
        // The option name is the key name behind a fixed prefix, and the key itself is kept as the
        // option's token so toCaptureRequestMap can recover it.
        String name = "camera2.captureRequest.option." + key.getName();
        return new CaptureOption(name, Object.class, key);
    }

    /**
     * Divides with a chosen RoundingMode: Java division truncates toward zero, so the quotient is
     * either kept or moved one step away from zero. For -7 / 2 with FLOOR, the quotient is -3, the
     * remainder -1 and the sign -1, so the result is -4. A zero divisor throws ArithmeticException
     * from the division itself.
     */
    public static long divideRounded(long dividend, long divisor, RoundingMode mode) {
        Objects.requireNonNull(mode);
        long quotient = dividend / divisor;
        long remainder = dividend - divisor * quotient;
        // An exact division needs no rounding, so every mode returns the truncated quotient.
        if (remainder != 0L) {
            // +1 when the exact quotient is positive, -1 when it is negative
            int sign = (int) ((dividend ^ divisor) >> 63) | 1;
            switch (mode) {
                case UNNECESSARY:
                    if (remainder != 0L) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    return quotient;
                case DOWN:
                    return quotient;
                // FLOOR rounds toward negative infinity, so it differs from truncation only when
                // the exact result is negative.
                case FLOOR:
                    if (sign < 0) {
                        break;
                    }
                    return quotient;
                // UP always moves away from zero once there is a remainder.
                case UP:
                    break;
                // CEILING moves only when the exact result is positive.
                case CEILING:
                    if (sign > 0) {
                        break;
                    }
                    return quotient;
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN:
                    {
                        long absRemainder = Math.abs(remainder);
                        // compares the remainder with the other half of the divisor
                        long halfComparison = absRemainder - (Math.abs(divisor) - absRemainder);
                        // On an exact tie, HALF_UP rounds away from zero, HALF_EVEN does so only
                        // when the truncated quotient is odd, and HALF_DOWN keeps it. Otherwise a
                        // remainder above half rounds away. For 7 / 2 with HALF_EVEN, quotient 3
                        // and remainder 1 give a comparison of 1 - 1 = 0, and 3 is odd, so the
                        // result is 4.
                        if (halfComparison == 0L
                                ? mode == RoundingMode.HALF_UP || mode == RoundingMode.HALF_EVEN && (1L & quotient) != 0L
                                : halfComparison > 0L) {
                            break;
                        }
                        return quotient;
                    }
                default:
                    throw new AssertionError();
            }
            // Reached by each break: one step from the truncated quotient in the direction of the
            // exact result's sign.
            return quotient + sign;
        }
        return quotient;
    }

    /**
     * Takes the primary id from handle and the secondary id from secondaryHandle when one is
     * given. The group tag comes from the handle's config, which must be a ConfigHolder. A null
     * primary id or tag throws NullPointerException.
     */
    public static final CameraIdGroup combineDeviceOptions(CameraHandle handle, CameraHandle secondaryHandle) {
        String secondaryId;
        if (secondaryHandle != null) {
            secondaryId = secondaryHandle.info.id();
        } else {
            secondaryId = null;
        }
        GroupTag groupTag = ((ConfigHolder) handle.config).groupTag;
        Objects.requireNonNull(groupTag);
        String primaryId = handle.info.id();
        Objects.requireNonNull(primaryId);
        return createKeyList(primaryId, secondaryId, groupTag);
    }

    /**
     * Binary GCD: both inputs must be non-negative, and gcd(0, x) is x. Common factors of two are
     * stripped first and restored at the end by shifting by the smaller trailing-zero count.
     */
    public static long gcd(long first, long second) {
        MathChecks.checkNonNegative("a", first);
        MathChecks.checkNonNegative("b", second);
        if (first == 0) {
            return second;
        }
        if (second == 0) {
            return first;
        }
        int firstTrailingZeros = Long.numberOfTrailingZeros(first);
        long a = first >> firstTrailingZeros;
        int secondTrailingZeros = Long.numberOfTrailingZeros(second);
        long b = second >> secondTrailingZeros;
        // Each pass replaces the larger odd value by the difference with its factors of two
        // removed, and keeps the smaller one in b, without branching. For 12 and 18: a = 3 and b =
        // 9; delta -6 gives b = 3 and a = 6 >> 1 = 3, the loop ends, and 3 << 1 returns 6.
        while (a != b) {
            long delta = a - b;
            // minDeltaOrZero is delta when delta is negative and 0 otherwise, so absDelta is the
            // absolute difference and b becomes the smaller of a and b.
            long minDeltaOrZero = (delta >> 63) & delta;
            long absDelta = delta - minDeltaOrZero - minDeltaOrZero;
            b += minDeltaOrZero;
            a = absDelta >> Long.numberOfTrailingZeros(absDelta);
        }
        return a << Math.min(firstTrailingZeros, secondTrailingZeros);
    }

    /**
     * Reads the sensor's active array from metadata that must be a MetadataImpl. When the entry is
     * missing, it logs a warning and returns a fixed 4000 by 3000 rectangle, so callers never get
     * null here.
     */
    public static final Rect getActiveArraySize(CameraMetadata metadata) {
        Objects.requireNonNull(metadata);
        MetadataImpl metadataImpl = (MetadataImpl) metadata;
        Rect rect = (Rect) metadataImpl.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (rect != null) {
            return rect;
        }
        if (CameraUtils.isLoggable("CXCP", Log.WARN)) {
            StringBuilder message = new StringBuilder("Failed to read SENSOR_INFO_ACTIVE_ARRAY_SIZE for ");
            message.append(CameraIds.describe(metadataImpl.cameraId));
            message.append("!");
            Log.w("CXCP", message.toString());
        }
        return new Rect(0, 0, 4000, 3000);
    }

    /**
     * Returns the zoom ratio range with invalid bounds replaced. The result is 1.0 to 1.0 when the
     * entry is missing, and null when reading it throws AssertionError.
     */
    public static final Range getZoomRatioRange(CameraMetadata metadata) {
        Objects.requireNonNull(metadata);
        try {
            Range<Float> range = (Range) ((MetadataImpl) metadata).get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            if (range == null) {
                if (CameraUtils.isLoggable("CXCP", Log.WARN)) {
                    StringBuilder message = new StringBuilder("Failed to read CONTROL_ZOOM_RATIO_RANGE for ");
                    message.append(CameraIds.describe(((MetadataImpl) metadata).cameraId));
                    message.append("!");
                    Log.w("CXCP", message.toString());
                }
                return new Range(1.0f, 1.0f);
            }
            float lowerValue = range.getLower().floatValue();
            Float lowerVal = range.getLower();
            Float upperVal = range.getUpper();
            // The ulp comparison holds only for zero and the very smallest float values. A zero or
            // negative lower bound is therefore replaced by 1.0 while the upper bound is kept as
            // read.
            if (Math.abs(lowerValue) < Math.ulp(Math.abs(lowerValue)) * 2.0d || lowerVal.floatValue() < 0.0f) {
                if (CameraUtils.isLoggable("CXCP", Log.WARN)) {
                    Log.w("CXCP", "Invalid lower zoom range detected: " + range.getLower());
                }
                lowerVal = Float.valueOf(1.0f);
            }
            float upperValue = range.getUpper().floatValue();
            // The upper bound gets the same test independently, so each bound can be replaced on
            // its own.
            if (Math.abs(upperValue) < Math.ulp(Math.abs(upperValue)) * 2.0d || upperVal.floatValue() < 0.0f) {
                if (CameraUtils.isLoggable("CXCP", Log.WARN)) {
                    Log.w("CXCP", "Invalid upper zoom range detected: " + range.getUpper());
                }
                upperVal = Float.valueOf(1.0f);
            }
            return new Range(lowerVal, upperVal);
        } catch (AssertionError e) {
            // The quirk registry only decides how the failure is logged: a device listed with the
            // quirk gets a debug note, and any other device an error. Both paths then warn and
            // return null, so callers must handle a null range.
            if (QuirkRegistry.getQuirks().get(ControlZoomRatioRangeAssertionErrorQuirk.class) != null) {
                if (CameraUtils.isLoggable("CXCP", Log.DEBUG)) {
                    Log.d("CXCP", "Device is known to throw an exception while retrieving the value for CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE. CONTROL_ZOOM_RATIO_RANGE is not supported. [Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", API Level: " + Build.VERSION.SDK_INT + "].");
                }
            } else if (CameraUtils.isLoggable("CXCP", Log.ERROR)) {
                Log.e("CXCP", "Exception thrown while retrieving the value for CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE on devices not known to throw exceptions during this operation. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", API Level: " + Build.VERSION.SDK_INT + "]. CONTROL_ZOOM_RATIO_RANGE is not available.", e);
            }
            if (CameraUtils.isLoggable("CXCP", Log.WARN)) {
                Log.w("CXCP", "AssertionError: failed to get CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE", e);
            }
            return null;
        }
    }

    /**
     * A camera with no capability list counts as not compatible.
     */
    public static final boolean isBackwardCompatible(String cameraId, MetadataSource metadataSource) throws CameraQueryException {
        // Metadata is fetched only after the id passes CameraIds.validate. A CameraAccessException
        // on that path is logged and rethrown wrapped in CameraQueryException.
        Objects.requireNonNull(cameraId);
        Objects.requireNonNull(metadataSource);
        // When the build fingerprint equals robolectric, the method answers true without reading
        // any metadata.
        if (Equality.equal(Build.FINGERPRINT, "robolectric")) {
            if (CameraUtils.isLoggable("CXCP", Log.DEBUG)) {
                Log.d("CXCP", "isBackwardCompatible method returns true because robolectric build detected.");
            }
            return true;
        }
        try {
            CameraIds.validate(cameraId);
            CameraMetadata metadata = MetadataSource.fetch(cameraId, metadataSource);
            int[] capabilities = (int[]) ((MetadataImpl) metadata).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            // Compatible only when the capability array contains the backward-compatible
            // capability.
            if (capabilities != null) {
                return ArrayChecks.contains(
                        CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE, capabilities);
            }
            return false;
        } catch (CameraAccessException e) {
            if (CameraUtils.isLoggable("CXCP", Log.ERROR)) {
                Log.e("CXCP", "Error while accessing metadata for cameraID: ".concat(cameraId), e);
            }
            throw new CameraQueryException(e);
        }
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static ExecutionContext foldContext(ContextElement element, ExecutionContext context) {
        Objects.requireNonNull(context);
        // An empty context yields element itself; any other context folds element into it with the
        // combining lambda.
        return context == EmptyContext.instance ? element : (ExecutionContext) context.fold(element, new CombineLambda(7));
    }

    /**
     * Derives capture and encode rates from the target, channel count and capture-to-encode ratio.
     * Without a ratio, both equal the supported rate chosen for the target. With a ratio, capture
     * is target times ratio snapped to a supported rate, and encode is that capture rate divided
     * by the ratio. For a target of 48000 and a ratio of 1/2, capture is 24000 if supported and
     * encode is 48000.
     */
    public static SampleRates resolveSampleRates(int targetSampleRate, int channelCount, Rational rational) {
        int captureSampleRate;
        int encodeSampleRate;
        // Taken before the null check, so the log shows null when no ratio is given.
        String ratioText = String.valueOf(rational);
        if (rational == null) {
            encodeSampleRate = findSupportedSampleRate(channelCount, targetSampleRate);
            captureSampleRate = encodeSampleRate;
        } else {
            // A ratio that MathChecks rejects makes capture fall back to the target, and further
            // down makes encode equal the capture rate, so the two rates match.
            if (MathChecks.isInvalidRatio(rational)) {
                CameraUtils.logWarning("CaptureEncodeRates", "Invalid capture-to-encode ratio: " + ratioText);
                captureSampleRate = targetSampleRate;
            } else {
                float ratioValue = rational.floatValue();
                float target = targetSampleRate;
                float scaledRate = ratioValue * target;
                if (Float.isNaN(scaledRate)) {
                    NumberChecks.fail("Cannot round NaN value.");
                    return null;
                }
                captureSampleRate = Math.round(scaledRate);
            }
            // Snapping happens after scaling, so encode is derived from a rate the device accepts
            // rather than from the raw scaled value.
            captureSampleRate = findSupportedSampleRate(channelCount, captureSampleRate);
            if (MathChecks.isInvalidRatio(rational)) {
                CameraUtils.logWarning("CaptureEncodeRates", "Invalid capture-to-encode ratio: " + ratioText);
                encodeSampleRate = captureSampleRate;
            } else {
                float encodeRate = captureSampleRate / rational.floatValue();
                if (Float.isNaN(encodeRate)) {
                    NumberChecks.fail("Cannot round NaN value.");
                    return null;
                }
                encodeSampleRate = Math.round(encodeRate);
            }
        }
        StringBuilder message = new StringBuilder("Resolved capture/encode sample rate ");
        message.append(captureSampleRate);
        message.append("Hz/");
        message.append(encodeSampleRate);
        message.append("Hz, [target sample rate: ");
        message.append(targetSampleRate);
        message.append(", channel count: ");
        message.append(channelCount);
        message.append(", source format: 2, capture to encode sample rate ratio: ");
        message.append(ratioText);
        message.append("]");
        CameraUtils.logDebug("AudioConfigUtil", message.toString());
        return new SampleRates(captureSampleRate, encodeSampleRate);
    }

    /**
     * Runs the runnable inline when already on the main thread. Elsewhere it posts to the main
     * looper and returns before the runnable runs, failing the check only when the post is
     * rejected.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
            return;
        }
        CameraUtils.checkCondition(new Handler(Looper.getMainLooper()).post(runnable), "Unable to post to main thread");
    }

    /**
     * Multiplies two longs, returning Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping when
     * the product overflows.
     */
    public static long saturatedMultiply(long first, long second) {
        int firstLeadingZeros = Long.numberOfLeadingZeros(first);
        // The summed leading zeros of each operand and its complement measure how many bits the
        // product can need, and a sum above 65 means it fits in a long. For 3 and 5, the sum is 62
        // + 0 + 61 + 0 = 123, so 15 is returned directly.
        int leadingZeros = Long.numberOfLeadingZeros(~first) + firstLeadingZeros;
        leadingZeros = Long.numberOfLeadingZeros(second) + leadingZeros;
        leadingZeros = Long.numberOfLeadingZeros(~second) + leadingZeros;
        if (leadingZeros > 65) {
            return first * second;
        }
        // Long.MAX_VALUE for a positive result, Long.MIN_VALUE for a negative one
        long limit = ((first ^ second) >>> 63) + Long.MAX_VALUE;
        // A sum below 64 always overflows, and so does a negative first times Long.MIN_VALUE. In
        // the cases left, the product is accepted only if dividing it by first gives back second.
        if (((leadingZeros < 64 ? 1 : 0) | (second == Long.MIN_VALUE ? 1 : 0) & (first < 0L ? 1 : 0)) == 0) {
            long product = first * second;
            if (first == 0L || product / first == second) {
                return product;
            }
        }
        return limit;
    }

    /**
     * Scales the base bitrate by the channel-count ratio and then by the sample-rate ratio. For a
     * 64000 bps base, 2 / 1 channels and 48000 / 48000 Hz, the result is 128000.
     */
    public static int scaleBitrate(int baseBitrate, int channelCount, int baseChannelCount, int sampleRate,
            int baseSampleRate) {
        Rational channelCountRatio = new Rational(channelCount, baseChannelCount);
        Rational sampleRateRatio = new Rational(sampleRate, baseSampleRate);
        double channelScaledBitrate = channelCountRatio.doubleValue() * baseBitrate;
        // The double-to-int cast drops any fraction and clamps a value beyond int range to the int
        // limits.
        int resolvedBitrate = (int) (sampleRateRatio.doubleValue() * channelScaledBitrate);
        CameraUtils.logDebug("AudioConfigUtil",
                CameraUtils.isLoggable("AudioConfigUtil", Log.DEBUG)
                ? "Base Bitrate(" + baseBitrate + "bps) * Channel Count Ratio(" + channelCount + " / " + baseChannelCount
                + ") * Sample Rate Ratio(" + sampleRate + " / " + baseSampleRate + ") = " + resolvedBitrate : "");
        return resolvedBitrate;
    }

    /**
     * Returns the target rate when the device accepts it for 16-bit PCM input, using a mono mask
     * for one channel and stereo otherwise. Failing that, it tries the common rates ordered by
     * proximity to the target, and returns 44100 when none is accepted.
     */
    public static int findSupportedSampleRate(int channelCount, int targetSampleRate) {
        ArrayList candidates = null;
        int candidateIndex = 0;
        int sampleRate = targetSampleRate;
        while (true) {
            // A non-positive rate or channel count skips both checks and moves straight on to the
            // next candidate.
            if (sampleRate > 0 && channelCount > 0) {
                int channelMask = AudioFormat.CHANNEL_IN_STEREO;
                // getMinBufferSize returns a positive size only for parameters it accepts. The
                // AudioFormat builder must then accept the format as well, since build can still
                // throw IllegalArgumentException.
                if (AudioRecord.getMinBufferSize(sampleRate,
                        channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO,
                        AudioFormat.ENCODING_PCM_16BIT) > 0) {
                    try {
                        AudioFormat.Builder builder = new AudioFormat.Builder().setSampleRate(sampleRate);
                        if (channelCount == 1) {
                            channelMask = AudioFormat.CHANNEL_IN_MONO;
                        }
                        builder.setChannelMask(channelMask).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build();
                        return sampleRate;
                    } catch (IllegalArgumentException e) {
                        // format rejected; try the next candidate rate
                    }
                }
            }
            CameraUtils.logDebug("AudioConfigUtil",
                    "Sample rate " + sampleRate + " Hz is not supported by audio source with channel count " + channelCount
                    + " and source format 2");
            if (candidates == null) {
                CameraUtils.logDebug("AudioConfigUtil",
                        "Trying common sample rates in proximity order to target " + targetSampleRate + " Hz");
                // The candidates are copied from the shared defaults and sorted only once, on the
                // first failure, so the shared list keeps its own order.
                candidates = new ArrayList<>(AudioDefaults.commonSampleRates);
                DistanceToTarget distance = new DistanceToTarget(targetSampleRate);
                SelectorComparator comparator = new SelectorComparator(2, distance);
                if (candidates.size() > 1) {
                    Collections.sort(candidates, comparator);
                }
            }
            // Once every candidate has failed, the fixed fallback is returned without being
            // checked against the device.
            if (candidateIndex >= candidates.size()) {
                CameraUtils.logDebug("AudioConfigUtil",
                        "No sample rate found or supported by audio source. Falling back to default sample rate of 44100 Hz");
                return 44100;
            }
            sampleRate = ((Number) candidates.get(candidateIndex)).intValue();
            candidateIndex++;
        }
    }

    /**
     * Registers three CameraInfo channels on the messenger, each with a handler built from api and
     * a distinct index. A null api clears all three handlers instead, with a default codec since
     * no registrar is available.
     */
    public static void setUpCameraInfoApi(Messenger messenger, ProxyApi api) {
        Objects.requireNonNull(messenger);
        MessageCodec codec;
        if (api != null) {
            codec = api.registrar.getCodec();
        } else {
            codec = new DefaultCodec();
        }
        MessageChannel getCameraStateChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraInfo.getCameraState", codec, 3);
        if (api != null) {
            getCameraStateChannel.setMessageHandler(new CameraInfoHandler(api, 0));
        } else {
            getCameraStateChannel.setMessageHandler(null);
        }
        MessageChannel getZoomStateChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraInfo.getZoomState", codec, 3);
        if (api != null) {
            getZoomStateChannel.setMessageHandler(new CameraInfoHandler(api, 1));
        } else {
            getZoomStateChannel.setMessageHandler(null);
        }
        MessageChannel isZslSupportedChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.CameraInfo.isZslSupported", codec, 3);
        if (api != null) {
            isZslSupportedChannel.setMessageHandler(new CameraInfoHandler(api, 2));
            return;
        }
        isZslSupportedChannel.setMessageHandler(null);
    }

    /**
     * Same pattern for the three VideoCapture channels: handlers built from api with distinct
     * indexes, or cleared when api is null.
     */
    public static void setUpVideoCaptureApi(Messenger messenger, VideoCaptureApi api) {
        Objects.requireNonNull(messenger);
        MessageCodec codec;
        if (api != null) {
            codec = api.registrar.getCodec();
        } else {
            codec = new DefaultCodec();
        }
        MessageChannel withOutputChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.VideoCapture.withOutput", codec, 3);
        if (api != null) {
            withOutputChannel.setMessageHandler(new VideoCaptureHandler(api, 0));
        } else {
            withOutputChannel.setMessageHandler(null);
        }
        MessageChannel getOutputChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.VideoCapture.getOutput", codec, 3);
        if (api != null) {
            getOutputChannel.setMessageHandler(new VideoCaptureHandler(api, 1));
        } else {
            getOutputChannel.setMessageHandler(null);
        }
        MessageChannel setTargetRotationChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.VideoCapture.setTargetRotation", codec, 3);
        if (api != null) {
            setTargetRotationChannel.setMessageHandler(new VideoCaptureHandler(api, 2));
            return;
        }
        setTargetRotationChannel.setMessageHandler(null);
    }

    /**
     * Same pattern for the three PendingRecording channels: handlers built from api with distinct
     * indexes, or cleared when api is null.
     */
    public static void setUpPendingRecordingApi(Messenger messenger, ProxyApi api) {
        Objects.requireNonNull(messenger);
        MessageCodec codec;
        if (api != null) {
            codec = api.registrar.getCodec();
        } else {
            codec = new DefaultCodec();
        }
        MessageChannel withAudioEnabledChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.PendingRecording.withAudioEnabled", codec, 3);
        if (api != null) {
            withAudioEnabledChannel.setMessageHandler(new PendingRecordingHandler(api, 0));
        } else {
            withAudioEnabledChannel.setMessageHandler(null);
        }
        MessageChannel asPersistentRecordingChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.PendingRecording.asPersistentRecording", codec, 3);
        if (api != null) {
            asPersistentRecordingChannel.setMessageHandler(new PendingRecordingHandler(api, 1));
        } else {
            asPersistentRecordingChannel.setMessageHandler(null);
        }
        MessageChannel startChannel = new MessageChannel(messenger,
                "dev.flutter.pigeon.camera_android_camerax.PendingRecording.start", codec, 3);
        if (api != null) {
            startChannel.setMessageHandler(new PendingRecordingHandler(api, 2));
            return;
        }
        startChannel.setMessageHandler(null);
    }

    /**
     * Creates the coroutine for block with receiver and completion, intercepts it and resumes it
     * with Unit. Any throwable during start is delivered to completion as a failed Result and then
     * rethrown, so both completion and the caller see it.
     */
    public static final void startCoroutine(Block2 block, BaseCoroutine receiver, BaseCoroutine completion) {
        try {
            Continuation continuation = CoroutineIntrinsics.intercepted(
                    CoroutineIntrinsics.createCoroutineUnintercepted(block, receiver, completion));
            ResumeSupport.resumeCancellable(Unit.INSTANCE, continuation);
            return;
        } catch (Throwable e) {
            completion.resumeWith(new Result.Failure(e));
            throw e;
        }
    }

    /**
     * Collects the CaptureRequest keys carried as option tokens, such as those made by
     * toCaptureOption, together with their values from bundle. Options with another token type or
     * a null value are skipped, and the LinkedHashMap keeps the order of listOptions.
     */
    public static final LinkedHashMap toCaptureRequestMap(OptionBundle bundle) {
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (CaptureOption option : bundle.listOptions()) {
            Object token = option.token;
            CaptureRequest.Key key = token instanceof CaptureRequest.Key ? (CaptureRequest.Key) token : null;
            if (key != null) {
                Object value = bundle.retrieve(option);
                if (value != null) {
                    linkedHashMap.put(key, value);
                }
            }
        }
        return linkedHashMap;
    }

    /**
     * Walks a chain of wrappers. An Unwrappable answers directly through unwrapAs; otherwise the
     * wrapped object is followed recursively, and the walk ends with null at a wrapper that wraps
     * itself.
     */
    public static Object unwrapDelegate(Wrapper wrapper, TypeToken type) {
        if (wrapper instanceof Unwrappable) {
            return ((Unwrappable) wrapper).unwrapAs(type);
        }
        if (wrapper instanceof Wrapper) {
            if (wrapper.getWrapped() != wrapper) {
                Wrapper wrapped = wrapper.getWrapped();
                Objects.requireNonNull(wrapped);
                return unwrapDelegate(wrapped, type);
            }
        }
        return null;
    }
}
