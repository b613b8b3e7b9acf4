/*
 * Saves the locals of ProductStateMachine.fetchWithState across a suspension and resumes it.
 * invokeSuspend records the resumed value in result, sets the sign bit of label, and calls
 * fetchWithState again with null for every argument but this object, so the saved fields, not the
 * arguments, carry the state back in.
 */
package app.state;

import app.request.ErrorInfo;
import app.request.RequestBuilder;
import app.store.StateHolder;
import app.continuation.Continuation2;
import app.bridge.ResponseHolder;
import app.bridge.ResultLoader;
import app.coroutines.SuspendContinuation;

/** Suspend state for {@link ProductStateMachine#fetchWithState}. */
public final class FetchContinuationB extends SuspendContinuation {
    public ProductStateMachine stateMachine;
    public StateHolder stateHolder;
    public RequestBuilder requestBuilder;
    public ResponseHolder responseHolder;
    public Object value;
    public ResultLoader resultLoader;
    public ErrorInfo errorInfo;
    public int savedInt;
    public Object result;
    public int label;
    public final ProductStateMachine owner;

    public FetchContinuationB(ProductStateMachine productStateMachine, Continuation2 continuation) {
        super(continuation);
        this.owner = productStateMachine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return ProductStateMachine.fetchWithState(this.owner, null, null, null, null, null, null, this);
    }
}
