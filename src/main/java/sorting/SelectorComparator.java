/*
 * A Comparator whose behaviour kind picks each time compare runs; only kind 2 is handled, so any
 * other kind fails at the first comparison, not at construction.
 */
package sorting;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

/** The kind picks the comparison: 2 compares the values that the selector gives. */
public final class SelectorComparator implements Comparator {

    public final int kind;
    public final Object selector;

    public SelectorComparator(int kind, Object selector) {
        this.kind = kind;
        this.selector = selector;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 2:
                {
                    Function1 select = (Function1) selector;
                    // compareValues puts null before non-null; for example, a selector giving 3
                    // for a and 7 for b makes this negative.
                    return ComparisonsKt.compareValues((Comparable) select.invoke(a), (Comparable) select.invoke(b));
                }
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
