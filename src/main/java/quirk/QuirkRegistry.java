/*
 * One shared registry tells whether a known quirk class applies: get matches the requested class
 * exactly and builds a fresh quirk when that class's load() returns true.
 */
package quirk;

import androidx.camera.camera2.compat.quirk.ControlZoomRatioRangeAssertionErrorQuirk;
import androidx.camera.camera2.compat.quirk.StillCaptureFlashStopRepeatingQuirk;

/** The device quirks that apply to this device, as its Build values name it. */
public final class QuirkRegistry {
    private static final QuirkRegistry QUIRKS = new QuirkRegistry();

    public static QuirkRegistry getQuirks() {
        return QUIRKS;
    }

    /** The quirk of that class when it applies to this device, else null. */
    public Object get(Class type) {
        // Nothing is cached: each call runs load() again and returns a new instance, and any class
        // other than these two gives null.
        if (type == ControlZoomRatioRangeAssertionErrorQuirk.class && ControlZoomRatioRangeAssertionErrorQuirk.load()) {
            return new ControlZoomRatioRangeAssertionErrorQuirk();
        }
        if (type == StillCaptureFlashStopRepeatingQuirk.class && StillCaptureFlashStopRepeatingQuirk.load()) {
            return new StillCaptureFlashStopRepeatingQuirk();
        }
        return null;
    }
}
