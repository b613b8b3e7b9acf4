/*
 * Carries send's owner, sender and resume label across a suspension; invokeSuspend stores the
 * resumed value, sets label's sign bit and calls owner.send again with a null sender and this
 * continuation.
 */
package app.state;

import app.continuation.Continuation2;
import app.coroutines.SuspendContinuation;

/** Suspend state for {@link ProductStateMachine#send}. */
public final class FetchContinuationF extends SuspendContinuation {
    public ProductStateMachine stateMachine;
    public Sender sender;
    public Object result;
    public int label;
    public final ProductStateMachine owner;

    public FetchContinuationF(ProductStateMachine productStateMachine, Continuation2 continuation) {
        super(continuation);
        this.owner = productStateMachine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.send(null, this);
    }
}
