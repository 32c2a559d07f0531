/*
 * Exception(cause) keeps the access failure as the cause and uses its toString as the message.
 */
package support;

import android.hardware.camera2.CameraAccessException;

/** A camera query failed because the camera could not be accessed. */
public final class CameraQueryException extends Exception {
    public CameraQueryException(CameraAccessException cause) {
        super(cause);
    }
}
