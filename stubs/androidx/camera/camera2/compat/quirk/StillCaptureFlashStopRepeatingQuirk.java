package androidx.camera.camera2.compat.quirk;

import android.os.Build;

/**
 * Stand-in for the androidx quirk of devices that must stop the repeating request before a still
 * capture with flash. The stand-in's own device list names one device by its Build manufacturer
 * and model.
 */
public final class StillCaptureFlashStopRepeatingQuirk {
    /** True on the devices that this quirk names. */
    public static boolean load() {
        return "Acme".equalsIgnoreCase(Build.MANUFACTURER) && "F2".equalsIgnoreCase(Build.MODEL);
    }
}
