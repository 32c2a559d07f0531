/*
 * compare answers an Object, so callers cast it to Number first.
 */
package lambdas;

/** The caller's comparison: answers a Number, negative, zero or positive. */
public interface ComparatorDelegate {
    Object compare(Object a, Object b);
}
