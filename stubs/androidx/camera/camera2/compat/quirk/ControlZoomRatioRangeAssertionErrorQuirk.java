package androidx.camera.camera2.compat.quirk;

import android.os.Build;

/**
 * Stand-in for the androidx quirk of devices that throw an AssertionError when
 * CONTROL_ZOOM_RATIO_RANGE is read. The stand-in's own device list names one device by its
 * Build manufacturer and model.
 */
public final class ControlZoomRatioRangeAssertionErrorQuirk {
    /** True on the devices that this quirk names. */
    public static boolean load() {
        return "Acme".equalsIgnoreCase(Build.MANUFACTURER) && "Z1".equalsIgnoreCase(Build.MODEL);
    }
}
