/*
 * Keeps only the output and reads its resolutions field on every resolve, so the answer follows
 * that field; the null check keeps an unset field from throwing.
 */
package video;

import cameraimpl.VideoOutput;

import cameracore.ColorRange;

/** Gives the resolutions of a video output's qualities for a color range. */
public final class QualityResolver {
    private final VideoOutput output;

    public QualityResolver(VideoOutput output) {
        this.output = output;
    }

    /** The output's resolutions for the range as of its last update, or null. */
    public ResolutionMap resolve(ColorRange range) {
        return output.resolutions == null ? null : output.resolutions.get(range);
    }
}
