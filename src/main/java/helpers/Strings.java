/*
 * StringBuilder.append(Object) writes String.valueOf of each part, so concat("a", null, 1) gives
 * "anull1".
 */
package helpers;

public final class Strings {
    private Strings() {
    }

    /** The parts' texts one after the other; a null part gives "null". */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
