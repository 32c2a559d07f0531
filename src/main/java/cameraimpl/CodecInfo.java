/*
 * Describes a codec by the surface it draws into, and that surface by the class of the object
 * holding it, so codecs can be told apart by their container's class.
 */
package cameraimpl;

/** A codec and the surface that it draws into. */
public final class CodecInfo {

    public final Surface surface;

    public CodecInfo(Surface surface) {
        this.surface = surface;
    }

    /** The surface side of a codec: the class of the object that holds the surface. */
    public static final class Surface {
        public final Class containerClass;

        public Surface(Class containerClass) {
            this.containerClass = containerClass;
        }
    }
}
