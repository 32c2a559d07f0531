/*
 * No fields and no equals, so instances compare by identity.
 */
package video;

/** What to do when no chosen quality is supported; DEFAULT is the choice when none is given. */
public final class QualityFallback {
    public static final QualityFallback DEFAULT = new QualityFallback();
}
