/*
 * Serves as a base for suspend-function continuations: Kotlin's ContinuationImpl supplies
 * interception and the resume loop, and subclasses supply invokeSuspend.
 */
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * A suspend function's continuation, as Kotlin compiles it: resumeWith runs invokeSuspend and,
 * once that no longer suspends, resumes the completion with its value.
 */
public abstract class BaseContinuation extends ContinuationImpl {

    public BaseContinuation(Continuation completion) {
        super(completion);
    }
}
