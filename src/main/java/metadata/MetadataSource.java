/*
 * fetch asks the source's CameraManager for the characteristics on every call, with nothing
 * cached, and wraps them with the id in a MetadataImpl. A CameraAccessException from the manager
 * passes straight to the caller.
 */
package metadata;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import camerapipe.CameraMetadata;

import pipeimpl.MetadataImpl;

/** Where camera metadata comes from: Android's CameraManager. */
public final class MetadataSource {
    public final CameraManager cameraManager;

    public MetadataSource(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public static CameraMetadata fetch(String cameraId, MetadataSource source) throws CameraAccessException {
        return new MetadataImpl(cameraId, source.cameraManager.getCameraCharacteristics(cameraId));
    }
}
