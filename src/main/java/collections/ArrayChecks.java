/*
 * Tests whether an int array holds a value by a linear scan. An empty array gives false, and a
 * null array throws NullPointerException.
 */
package collections;

public final class ArrayChecks {
    private ArrayChecks() {
    }

    public static boolean contains(int value, int[] array) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }
}
