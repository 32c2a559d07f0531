/*
 * fail never returns normally: it always throws IllegalArgumentException with the message.
 */
package numbers;

public final class NumberChecks {
    private NumberChecks() {
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
