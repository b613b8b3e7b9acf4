/*
 * Holds fetch's saved locals and resume point while it is suspended. On resume, invokeSuspend
 * stores the incoming value, sets the sign bit of label and re-enters owner.fetch with null
 * arguments and this continuation, so its state comes back from the fields here.
 */
package app.state;

import app.request.ErrorInfo;
import app.request.RequestBuilder;
import app.continuation.Continuation2;
import app.bridge.ResponseHolder;
import app.bridge.ResultLoader;
import app.coroutines.SuspendContinuation;

/** Suspend state for {@link ProductStateMachine#fetch}. */
public final class FetchContinuationE extends SuspendContinuation {
    public ProductStateMachine stateMachine;
    public RequestBuilder requestBuilder;
    public ResponseHolder responseHolder;
    public Object value;
    public ResultLoader resultLoader;
    public ErrorInfo errorInfo;
    public int savedInt;
    public Object result;
    public int label;
    public final ProductStateMachine owner;

    public FetchContinuationE(ProductStateMachine productStateMachine, Continuation2 continuation) {
        super(continuation);
        this.owner = productStateMachine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetch(null, null, null, null, null, this);
    }
}
