/*
 * Caches resolutions per color range, read from a supplier. update replaces the whole map in one
 * volatile write, so readers see either the old map or the new one, and resolutions stays null
 * until the first update.
 */
package cameraimpl;

import cameracore.ColorRange;

import java.util.Map;
import java.util.function.Supplier;

import video.ResolutionMap;

/** A video output: update reads its resolutions for each color range from their source. */
public final class VideoOutput {
    private final Supplier<Map<ColorRange, ResolutionMap>> source;
    public volatile Map<ColorRange, ResolutionMap> resolutions;

    public VideoOutput(Supplier<Map<ColorRange, ResolutionMap>> source) {
        this.source = source;
    }

    public void update() {
        resolutions = source.get();
    }
}
