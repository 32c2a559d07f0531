/*
 * checkNonNegative returns its value for inline use; with role "count" and -1 it throws "count
 * (-1) must be >= 0".
 */
package support;

import android.util.Rational;

public final class MathChecks {
    private MathChecks() {
    }

    public static long checkNonNegative(String role, long value) {
        if (value < 0) {
            throw new IllegalArgumentException(role + " (" + value + ") must be >= 0");
        }
        return value;
    }

    /** A ratio is invalid when it is NaN, infinite, zero or negative. */
    public static boolean isInvalidRatio(Rational ratio) {
        // Zero fails on numerator <= 0, so 0/5 is invalid.
        return ratio.isNaN() || ratio.isInfinite() || ratio.getNumerator() <= 0;
    }
}
