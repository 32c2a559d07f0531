/*
 * One plain reference field, starting null, read and written directly.
 */
package refs;

/** A mutable reference cell that a lambda can write to. */
public final class ObjectBox {
    public Object value;
}
