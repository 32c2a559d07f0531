/*
 * An immutable snapshot: every field is final and set once, so each change needs a new
 * RecordingState. Durations are in nanoseconds and sizes in bytes, as the field names give, and
 * frameCount is an int while the others are long.
 */
package video;

/** A recording's state: its statistics so far. */
public final class RecordingState {
    public final Stats stats;

    public RecordingState(Stats stats) {
        this.stats = stats;
    }

    /** How long the recording runs, how many bytes and frames it holds. */
    public static final class Stats {
        public final long durationNanos;
        public final long sizeBytes;
        public final int frameCount;

        public Stats(long durationNanos, long sizeBytes, int frameCount) {
            this.durationNanos = durationNanos;
            this.sizeBytes = sizeBytes;
            this.frameCount = frameCount;
        }
    }
}
