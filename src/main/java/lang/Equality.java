/*
 * Objects.equals checks null first, so a null a is never dereferenced.
 */
package lang;

import java.util.Objects;

public final class Equality {
    private Equality() {
    }

    /** True when both are null or a equals b. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
