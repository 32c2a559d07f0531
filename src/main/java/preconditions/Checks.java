/*
 * Forwards to Guava: a failed argument check throws IllegalArgumentException, a failed state check
 * IllegalStateException and a failed null check NullPointerException. The message becomes text
 * through String.valueOf only on failure, and checkNotNull returns its reference for inline use.
 */
package preconditions;

import com.google.common.base.Preconditions;

/** Argument, state and null checks, as Guava's Preconditions do the work. */
public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean expression) {
        Preconditions.checkArgument(expression);
    }

    public static void checkArgument(boolean expression, Object message) {
        Preconditions.checkArgument(expression, message);
    }

    public static void checkState(boolean expression) {
        Preconditions.checkState(expression);
    }

    public static <T> T checkNotNull(T reference, Object message) {
        return Preconditions.checkNotNull(reference, message);
    }
}
