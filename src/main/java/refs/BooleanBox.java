/*
 * One plain int field, read and written directly by its holders.
 */
package refs;

/** A mutable flag, stored as 1 or 0, that a lambda can write to. */
public final class BooleanBox {
    public int value;
}
