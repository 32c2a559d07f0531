/*
 * Collections.singletonList gives an immutable one-item list, so a built reply cannot be changed.
 */
package helpers;

import java.util.Collections;
import java.util.List;

public final class Results {
    private Results() {
    }

    /** A successful reply: a one-item list with the result, which may be null. */
    public static List of(Object result) {
        return Collections.singletonList(result);
    }
}
