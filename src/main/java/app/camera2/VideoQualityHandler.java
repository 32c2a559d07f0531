/*
 * Turns quality-selection requests into QualityChoice objects for the processor's recording sink,
 * or looks up the resolution a video output offers for one quality. Which of these runs depends on
 * the mode fixed at construction. Each branch unpacks a positional argument list and converts
 * incoming quality records with CameraProcessor.toQuality. It reports through the callback either
 * Results.of(value) or a three-field error list built from any Throwable thrown inside the work.
 */
package app.camera2;

import android.util.Log;
import android.util.Size;

import helpers.Results;
import helpers.Strings;

import support.Callback;

import cameraimpl.VideoOutput;

import cameracore.ColorRange;

import messaging.Handler;

import collections.CollectionUtils;

import preconditions.Checks;

import video.QualityFallback;
import video.VideoQuality;
import video.QualityResolver;
import video.QualityChoice;
import video.ResolutionMap;
import video.VideoRecording;

import videoprofiles.ResolutionEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VideoQualityHandler implements Handler {

    public final CameraProcessor processor;
    /**
     * 0 builds a one-quality choice, 1 builds a choice from a list of qualities, and every other
     * value resolves a resolution for a video output.
     */
    public final int mode;

    public VideoQualityHandler(CameraProcessor processor, int mode) {
        this.mode = mode;
        this.processor = processor;
    }

    @Override
    public final void handle(Object arguments, final Callback callback) {
        switch (mode) {
            case 0:
                 {
                    // Unpacking sits outside the try block, so a malformed list or a null request
                    // id throws to the caller without completing the callback.
                    List<?> args = (List<?>) arguments;
                    final long requestId = (Long) args.get(0);
                    final QualityRecord quality = (QualityRecord) args.get(1);
                    // A null fallback is accepted and replaced by QualityFallback.DEFAULT below.
                    final QualityFallback fallback = (QualityFallback) args.get(2);
                    List result;
                    try {
                        final RecordingSink sink = processor.outputs.sink;
                        QualityChoice selector;
                        // Both arms build the same single-quality choice and differ only in the
                        // fallback used. Only the null-fallback arm runs checkNotNull on the
                        // fallback it uses.
                        if (fallback == null) {
                            VideoQuality value = CameraProcessor.toQuality(quality);
                            QualityFallback defaultFallback = QualityFallback.DEFAULT;
                            Checks.checkNotNull(value, "quality cannot be null");
                            Checks.checkNotNull(defaultFallback, "fallbackStrategy cannot be null");
                            // Membership in VideoQuality.ALL rejects a converted value that is not
                            // a listed quality; the failed check is caught below like any other
                            // Throwable.
                            Checks.checkArgument(VideoQuality.ALL.contains(value), "Invalid quality: " + value);
                            // singletonList yields an immutable one-entry list, so the choice
                            // names exactly this one quality.
                            selector = new QualityChoice(Collections.singletonList(value), defaultFallback);
                        } else {
                            VideoQuality value = CameraProcessor.toQuality(quality);
                            Checks.checkNotNull(value, "quality cannot be null");
                            Checks.checkArgument(VideoQuality.ALL.contains(value), "Invalid quality: " + value);
                            selector = new QualityChoice(Collections.singletonList(value), fallback);
                        }
                        // The sink receives the request id and the choice together; success
                        // returns Results.of(null).
                        sink.accept(requestId, selector);
                        result = Results.of(null);
                    } catch (final Throwable throwable) {
                        if (throwable instanceof ProcessorException) {
                            ProcessorException exception = (ProcessorException) throwable;
                            result = CollectionUtils.listOf(
                                    new Object[]{exception.code, exception.message, exception.details});
                        } else {
                            result = CollectionUtils.listOf(new String[]{
                                    throwable.getClass().getSimpleName(),
                                    throwable.toString(),
                                    Strings.concat("Cause: ", throwable.getCause(), ", Stacktrace: ",
                                            Log.getStackTraceString(throwable))});
                        }
                    }
                    callback.complete(result);
                    return;
                }
            case 1:
                 {
                    List<?> args = (List<?>) arguments;
                    final long requestId = (Long) args.get(0);
                    // The cast is unchecked, so element types are only checked when the loop reads
                    // them; a wrong element type then fails inside the try and is reported as an
                    // error list.
                    final List<QualityRecord> qualities = (List<QualityRecord>) args.get(1);
                    final QualityFallback fallback = (QualityFallback) args.get(2);
                    List result;
                    try {
                        final RecordingSink sink = processor.outputs.sink;
                        List<VideoQuality> qualityList = new ArrayList();
                        // Records are converted in list order, so the order of the incoming list
                        // carries over. An empty list yields an empty qualityList, which is handed
                        // to QualityChoice.from as is.
                        for (QualityRecord quality : qualities) {
                            qualityList.add(CameraProcessor.toQuality(quality));
                        }
                        QualityChoice selector;
                        // Unlike mode 0, this branch runs no checkNotNull or ALL membership check
                        // of its own before calling QualityChoice.from.
                        if (fallback == null) {
                            selector = QualityChoice.from(qualityList, QualityFallback.DEFAULT);
                        } else {
                            selector = QualityChoice.from(qualityList, fallback);
                        }
                        sink.accept(requestId, selector);
                        result = Results.of(null);
                    } catch (final Throwable throwable) {
                        if (throwable instanceof ProcessorException) {
                            ProcessorException exception = (ProcessorException) throwable;
                            result = CollectionUtils.listOf(
                                    new Object[]{exception.code, exception.message, exception.details});
                        } else {
                            result = CollectionUtils.listOf(new String[]{
                                    throwable.getClass().getSimpleName(),
                                    throwable.toString(),
                                    Strings.concat("Cause: ", throwable.getCause(), ", Stacktrace: ",
                                            Log.getStackTraceString(throwable))});
                        }
                    }
                    callback.complete(result);
                    return;
                }
            default:
                 {
                    List<?> args = (List<?>) arguments;
                    final VideoOutput videoOutput = (VideoOutput) args.get(0);
                    final QualityRecord quality = (QualityRecord) args.get(1);
                    // Stays null when no resolution is found, so the callback then gets
                    // Results.of(null) rather than an error.
                    Size resolution = null;
                    List result;
                    try {
                        VideoQuality value = CameraProcessor.toQuality(quality);
                        // An unknown quality fails here, before the output is touched.
                        Checks.checkArgument(VideoQuality.ALL.contains(value), "Invalid quality: " + value);
                        // The resolver is obtained for this output with the argument 1, and
                        // update() is called on the output before the resolver is queried.
                        QualityResolver resolver = VideoRecording.resolverFor(1, videoOutput);
                        videoOutput.update();
                        ColorRange range = ColorRange.STANDARD;
                        // Only the STANDARD color range is queried.
                        ResolutionMap resolutions = resolver.resolve(range);
                        // A missing map and a missing entry for the quality both leave resolution
                        // null instead of failing.
                        if (resolutions != null) {
                            ResolutionEntry entry = resolutions.get(value);
                            if (entry != null) {
                                // The size comes from the profile stored in the matching entry.
                                resolution = entry.profile.getResolution();
                            }
                        }
                        result = Results.of(resolution);
                    } catch (final Throwable throwable) {
                        if (throwable instanceof ProcessorException) {
                            ProcessorException exception = (ProcessorException) throwable;
                            result = CollectionUtils.listOf(
                                    new Object[]{exception.code, exception.message, exception.details});
                        } else {
                            result = CollectionUtils.listOf(new String[]{
                                    throwable.getClass().getSimpleName(),
                                    throwable.toString(),
                                    Strings.concat("Cause: ", throwable.getCause(), ", Stacktrace: ",
                                            Log.getStackTraceString(throwable))});
                        }
                    }
                    callback.complete(result);
                    return;
                }
        }
    }
}
