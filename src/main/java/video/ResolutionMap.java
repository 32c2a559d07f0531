/*
 * Answers quality lookups from a quality-to-entry map that it holds as given, without copying, so
 * later changes to that map show through.
 */
package video;

import java.util.Map;

import videoprofiles.ResolutionEntry;

/** The resolution entry of each supported quality. */
public final class ResolutionMap {
    private final Map<VideoQuality, ResolutionEntry> entries;

    public ResolutionMap(Map<VideoQuality, ResolutionEntry> entries) {
        this.entries = entries;
    }

    public ResolutionEntry get(VideoQuality quality) {
        return entries.get(quality);
    }
}
