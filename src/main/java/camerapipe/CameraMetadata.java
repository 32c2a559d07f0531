package camerapipe;

/** A camera's metadata: the characteristics read for one camera id. */
public interface CameraMetadata {
}
