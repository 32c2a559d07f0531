/*
 * Bundles an opened camera's info, which holds its id, with its configuration as an untyped
 * Object.
 */
package core;

/** An opened camera: its info and its configuration. */
public final class CameraHandle {
    public final Info info;
    public final Object config;

    public CameraHandle(Info info, Object config) {
        this.info = info;
        this.config = config;
    }

    /** What is known of the camera: its id. */
    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String id() {
            return id;
        }
    }
}
