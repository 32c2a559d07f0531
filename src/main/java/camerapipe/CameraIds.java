/*
 * Checks camera ids and formats them for logs; for example, describe turns "0" into "CameraId(0)".
 */
package camerapipe;

/** Camera ids as Android's CameraManager names them. */
public final class CameraIds {
    private CameraIds() {
    }

    /** Returns the id, which must not be null. */
    public static String validate(String id) {
        // getClass is called only for its effect: it throws NullPointerException when id is null.
        id.getClass();
        return id;
    }

    /** The id as log messages name it. */
    public static String describe(String id) {
        return "CameraId(" + id + ")";
    }
}
