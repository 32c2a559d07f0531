/*
 * Shares one concurrent map of the latest state per recording id across the whole process, and
 * picks a quality resolver from a numeric kind.
 */
package video;

import cameraimpl.VideoOutput;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A recording, known by its id; its latest state is kept under that id. */
public final class VideoRecording {

    /** The latest state of each recording, under the recording's id. */
    public static final Map<Long, RecordingState> states = new ConcurrentHashMap<>();

    public final long id;

    public VideoRecording(long id) {
        this.id = id;
    }

    /** The latest state of the recording with that id, or null. */
    public static Object findState(long id) {
        // The long id is boxed to a Long key, and an id with no entry gives null.
        return states.get(id);
    }

    /** The kind picks the resolver: 1 resolves qualities from a video output's resolutions. */
    public static QualityResolver resolverFor(int kind, Object source) {
        // Only kind 1 is known, and a source that is not a VideoOutput fails the cast.
        switch (kind) {
            case 1:
                return new QualityResolver((VideoOutput) source);
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
