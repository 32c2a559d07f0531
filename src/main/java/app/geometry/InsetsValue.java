/*
 * Immutable value type for four edge insets, built directly or copied field by field from an
 * android.graphics.Insets. The factory returns the shared EMPTY instance for all-zero input, but
 * the public constructor can still create separate zero instances. Comparisons must therefore use
 * equals, not reference identity.
 */
package app.geometry;

import android.graphics.Insets;

/**
 * Four integer values (left, top, right, and bottom), representing margins on the four edges of
 * a rectangle.
 */
public final class InsetsValue {

    public static final InsetsValue EMPTY = new InsetsValue(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    /** Returns an instance with the values of the specified {@link Insets}. */
    public static InsetsValue fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    /** Returns an instance that represents the specified insets. */
    public static InsetsValue of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        }
        return new InsetsValue(left, top, right, bottom);
    }

    public InsetsValue(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so an instance of any other class is never equal, even with the
        // same four values.
        if (o == null || InsetsValue.class != o.getClass()) {
            return false;
        }
        InsetsValue insets = (InsetsValue) o;
        if (bottom != insets.bottom) {
            return false;
        }
        if (left != insets.left) {
            return false;
        }
        if (right != insets.right) {
            return false;
        }
        return top == insets.top;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 in the order left, top, right, bottom; for example
        // (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810. Large values wrap around silently in
        // int arithmetic.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + left
                + ", top=" + top
                + ", right=" + right
                + ", bottom=" + bottom
                + '}';
    }
}
