/*
 * The constructor keeps the list as given; from is the way to get an independent, read-only copy.
 */
package video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Qualities in order of preference, and the fallback when none of them is supported. */
public final class QualityChoice {
    public final List<VideoQuality> qualities;
    public final QualityFallback fallback;

    public QualityChoice(List<VideoQuality> qualities, QualityFallback fallback) {
        this.qualities = qualities;
        this.fallback = fallback;
    }

    /** A choice of a copy of the qualities, in their order. */
    public static QualityChoice from(List<VideoQuality> qualities, QualityFallback fallback) {
        // Copying first means later changes to the caller's list do not show here, and add or
        // remove on qualities throws UnsupportedOperationException.
        return new QualityChoice(Collections.unmodifiableList(new ArrayList<>(qualities)), fallback);
    }
}
