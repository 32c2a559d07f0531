/*
 * Copies a string array into a new ArrayList, so later changes to either leave the other as it
 * was.
 */
package collections;

import java.util.ArrayList;
import java.util.Arrays;

public final class ListFactory {
    private ListFactory() {
    }

    /** A new, growable list of the items. */
    public static ArrayList newArrayList(String[] items) {
        return new ArrayList(Arrays.asList(items));
    }
}
