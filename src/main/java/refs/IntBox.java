/*
 * One plain int field, read and written directly by its holders.
 */
package refs;

/** A mutable int cell that a lambda can write to. */
public final class IntBox {
    public int value;
}
