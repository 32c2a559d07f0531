/*
 * Lists commonly supported audio sample rates in ascending order as an unmodifiable list, so any
 * attempt to change it throws UnsupportedOperationException.
 */
package audiodefaults;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AudioDefaults {
    private AudioDefaults() {
    }

    /** The sample rates that audio sources commonly support, in Hz. */
    public static final List<Integer> commonSampleRates =
            Collections.unmodifiableList(Arrays.asList(8000, 11025, 16000, 22050, 44100, 48000));
}
