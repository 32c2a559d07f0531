/*
 * Adapts either a Block0 or a HandlerProvider to Kotlin's () -> Any?, chosen by kind, so both fit
 * where a Function0 factory is expected. The kind is checked at each invoke, and a factory of the
 * wrong type for its kind throws ClassCastException there.
 */
package factories;

import functions.Block0;

import handlers.HandlerProvider;

import kotlin.jvm.functions.Function0;

/** The kind picks how the factory makes the value: 10 invokes a Block0, 11 asks a HandlerProvider. */
public final class FactoryLambda implements Function0<Object> {

    public final int kind;
    public final Object factory;

    public FactoryLambda(int kind, Object factory) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 10:
                return ((Block0) factory).invoke();
            case 11:
                return ((HandlerProvider) factory).get();
            default:
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
