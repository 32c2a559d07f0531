/*
 * Builds the value objects the handlers answer with: recording ranges, video qualities looked up
 * by name, and event text for a recording. The sink passed to the constructor is kept only inside
 * outputs, where other code reaches it as outputs.sink.
 */
package app.camera2;

import helpers.Strings;

import video.QualityChoice;
import video.VideoQuality;
import video.VideoRecording;

/** Builds the objects that the handlers answer with, and keeps them in its outputs' sink. */
public class CameraProcessor {

    public final Outputs outputs;

    public CameraProcessor(RecordingSink sink) {
        this.outputs = new Outputs(sink);
    }

    /** The part of a recording that starts at start and lasts duration, at the chosen quality. */
    public static RecordingRange toRange(Long start, Long duration, QualityChoice quality) {
        return new RecordingRange(start, duration, quality);
    }

    /** The quality that the record names, NONE for a name that no quality has, null for no record. */
    public static VideoQuality toQuality(QualityRecord record) {
        if (record == null) {
            return null;
        }
        // Scans VideoQuality.ALL in order and returns the first quality whose name equals the
        // record's string exactly, with case. A different case, or a null record.quality
        // (equals(null) is false), falls through to NONE.
        for (VideoQuality quality : VideoQuality.ALL) {
            if (quality.name.equals(record.quality)) {
                return quality;
            }
        }
        return VideoQuality.NONE;
    }

    /** The text of an event of the recording. */
    public Object resolveString(VideoRecording recording, String event) {
        return Strings.concat("Recording ", recording.id, ": ", event);
    }

    /** Where the processor's outputs go. */
    public static final class Outputs {
        public final RecordingSink sink;

        public Outputs(RecordingSink sink) {
            this.sink = sink;
        }
    }

    /** What toRange builds. */
    public static final class RecordingRange {
        public final Long start;
        public final Long duration;
        public final QualityChoice quality;

        public RecordingRange(Long start, Long duration, QualityChoice quality) {
            this.start = start;
            this.duration = duration;
            this.quality = quality;
        }
    }
}
