/*
 * Lets callers unwrap an object, one level per call.
 */
package core;

/** The caller's object that wraps another; it gives itself when it wraps nothing. */
public interface Wrapper {
    Wrapper getWrapped();
}
