/*
 * Wraps characteristics that were already fetched, so get reads them without querying the camera
 * again; a key the camera does not report gives null, as CameraCharacteristics.get does.
 */
package pipeimpl;

import android.hardware.camera2.CameraCharacteristics;

import camerapipe.CameraMetadata;

/** A camera's metadata read from its CameraCharacteristics. */
public final class MetadataImpl implements CameraMetadata {
    public final String cameraId;
    private final CameraCharacteristics characteristics;

    public MetadataImpl(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        this.characteristics = characteristics;
    }

    public Object get(CameraCharacteristics.Key key) {
        return characteristics.get(key);
    }
}
