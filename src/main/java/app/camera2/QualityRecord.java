/*
 * Holds a quality name as a plain string; CameraProcessor.toQuality maps it to a quality, giving
 * NONE for a name that matches none.
 */
package app.camera2;

/** A video quality as a message names it: "SD", "HD", "FHD", "UHD", "LOWEST" or "HIGHEST". */
public final class QualityRecord {
    public final String quality;

    public QualityRecord(String quality) {
        this.quality = quality;
    }
}
