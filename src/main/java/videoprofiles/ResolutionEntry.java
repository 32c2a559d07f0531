/*
 * Ties a quality entry to a video profile that carries only an Android Size; getResolution returns
 * that Size as stored, and neither class checks or copies its argument.
 */
package videoprofiles;

import android.util.Size;

/** A quality's entry: the video profile that records it. */
public final class ResolutionEntry {
    public final Profile profile;

    public ResolutionEntry(Profile profile) {
        this.profile = profile;
    }

    /** A video profile: the resolution that it records at. */
    public static final class Profile {
        private final Size resolution;

        public Profile(Size resolution) {
            this.resolution = resolution;
        }

        public Size getResolution() {
            return resolution;
        }
    }
}
