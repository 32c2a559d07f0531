/*
 * Wraps an array as a list backed by it, so set writes through to the array and add or remove
 * throws.
 */
package collections;

import java.util.Arrays;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A fixed-size list of the items, in order. */
    public static List listOf(Object[] items) {
        return Arrays.asList(items);
    }
}
