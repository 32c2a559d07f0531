/*
 * Offers a closed set of named quality constants. The private constructor means only these seven
 * instances exist, and ALL lists the six choosable ones in a fixed, unmodifiable order.
 */
package video;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A video quality, known by its name. NONE stands for a name that no quality has. */
public final class VideoQuality {
    public static final VideoQuality SD = new VideoQuality("SD");
    public static final VideoQuality HD = new VideoQuality("HD");
    public static final VideoQuality FHD = new VideoQuality("FHD");
    public static final VideoQuality UHD = new VideoQuality("UHD");
    public static final VideoQuality LOWEST = new VideoQuality("LOWEST");
    public static final VideoQuality HIGHEST = new VideoQuality("HIGHEST");
    public static final VideoQuality NONE = new VideoQuality("NONE");

    /** Every quality that can be chosen; NONE is not one of them. */
    public static final List<VideoQuality> ALL =
            Collections.unmodifiableList(Arrays.asList(SD, HD, FHD, UHD, LOWEST, HIGHEST));

    public final String name;

    /**
     * Private, so no other instances appear; equals and hashCode come from Object, so two
     * qualities are equal only when they are the same constant.
     */
    private VideoQuality(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
