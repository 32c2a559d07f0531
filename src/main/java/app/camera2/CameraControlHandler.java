/*
 * Runs one camera or recording operation per incoming message and answers through the callback.
 * The branch is chosen by the mode fixed at construction. Every branch unpacks a positional
 * argument list and then calls either the processor's recording sink, the state registered for a
 * recording, or the processor's string resolver. The value is wrapped with Results.of. Any
 * Throwable thrown inside that call becomes a three-field error list instead of escaping, so a
 * failing operation still completes the callback.
 */
package app.camera2;

import android.util.Log;

import helpers.Results;
import helpers.Strings;

import support.Callback;

import messaging.Handler;

import collections.CollectionUtils;

import video.QualityChoice;
import video.RecordingState;
import video.VideoRecording;

import java.util.List;

public final class CameraControlHandler implements Handler {

    public final CameraProcessor processor;
    /**
     * Selects the branch in handle: 0 sends a range-based choice to the sink, 1 to 3 read
     * duration, size and frame-count statistics of a recording, and every other value resolves a
     * string for a recording.
     */
    public final int mode;

    public CameraControlHandler(CameraProcessor processor, int mode) {
        this.mode = mode;
        this.processor = processor;
    }

    @Override
    public final void handle(Object arguments, final Callback callback) {
        // The mode is read on each call, but it is final, so one instance always takes the same
        // branch and each operation needs its own handler.
        switch (mode) {
            case 0:
                 {
                    // Unpacking happens before the try block. A list of the wrong shape, a wrong
                    // element type, or a null first element unboxed to long therefore throws to
                    // the caller, and the callback is not completed.
                    List<?> args = (List<?>) arguments;
                    final long requestId = (Long) args.get(0);
                    // from and duration stay boxed and may be null; they reach toRange unchanged,
                    // together with the quality choice.
                    final Long from = (Long) args.get(1);
                    final Long duration = (Long) args.get(2);
                    final QualityChoice quality = (QualityChoice) args.get(3);
                    List result;
                    try {
                        // The sink is read from processor.outputs at call time, not cached in the
                        // handler.
                        final RecordingSink sink = processor.outputs.sink;
                        sink.accept(requestId, CameraProcessor.toRange(from, duration, quality));
                        // Success carries no value; Results.of(null) only signals completion.
                        result = Results.of(null);
                    } catch (final Throwable throwable) {
                        // A ProcessorException supplies its own fields, giving the list [code,
                        // message, details].
                        if (throwable instanceof ProcessorException) {
                            ProcessorException exception = (ProcessorException) throwable;
                            result = CollectionUtils.listOf(
                                    new Object[]{exception.code, exception.message, exception.details});
                        } else {
                            // Any other Throwable is described by its simple class name, its
                            // toString text, and a third field joining its cause with the full
                            // stack trace; a plain IllegalStateException, for example, yields
                            // "IllegalStateException" as the first field.
                            result = CollectionUtils.listOf(new String[]{
                                    throwable.getClass().getSimpleName(),
                                    throwable.toString(),
                                    Strings.concat("Cause: ", throwable.getCause(), ", Stacktrace: ",
                                            Log.getStackTraceString(throwable))});
                        }
                    }
                    // Completion comes after the try/catch, so the callback receives either the
                    // success list or the error list, never both.
                    callback.complete(result);
                    return;
                }
            case 1:
                 {
                    List<?> args = (List<?>) arguments;
                    final VideoRecording recording = (VideoRecording) args.get(0);
                    List result;
                    try {
                        // The state looked up by recording id is cast to RecordingState. A null
                        // state fails on reading stats, and a state of another type fails the
                        // cast; both failures land in the generic error branch.
                        final long duration = ((RecordingState) VideoRecording.findState(recording.id)).stats.durationNanos;
                        result = Results.of(duration);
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
            case 2:
                 {
                    List<?> args = (List<?>) arguments;
                    final VideoRecording recording = (VideoRecording) args.get(0);
                    List result;
                    try {
                        // Same lookup as the duration branch, but reads the byte-size statistic
                        // instead.
                        final long size = ((RecordingState) VideoRecording.findState(recording.id)).stats.sizeBytes;
                        result = Results.of(size);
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
            case 3:
                 {
                    List<?> args = (List<?>) arguments;
                    final VideoRecording recording = (VideoRecording) args.get(0);
                    List result;
                    try {
                        // frameCount is taken as Object and passed through unchanged, unlike the
                        // two long reads above.
                        final Object count = ((RecordingState) VideoRecording.findState(recording.id)).stats.frameCount;
                        result = Results.of(count);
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
            // Every mode other than 0 to 3, negatives included, lands here.
            default:
                 {
                    List<?> args = (List<?>) arguments;
                    final VideoRecording recording = (VideoRecording) args.get(0);
                    // The cast accepts null, which then reaches resolveString as-is.
                    final String event = (String) args.get(1);
                    List result;
                    try {
                        // The resolved value is passed on as Object without further checks.
                        final Object formatted = processor.resolveString(recording, event);
                        result = Results.of(formatted);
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
