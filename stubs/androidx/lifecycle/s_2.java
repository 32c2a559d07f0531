package androidx.lifecycle;

/** Stand-in for the androidx helper that fails a check: throws IllegalStateException with the message. */
public final class s_2 {
    private s_2() {
    }

    public static void e(String message) {
        throw new IllegalStateException(message);
    }
}
