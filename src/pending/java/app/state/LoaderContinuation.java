/*
 * Keeps Sender.load's sender and source state while it is suspended; on resume it saves the value,
 * sets label's sign bit and re-enters owner.load with null plus this continuation.
 */
package app.state;

import app.continuation.Continuation2;
import app.coroutines.SuspendContinuation;

/** Suspend state for {@link Sender#load}. */
public final class LoaderContinuation extends SuspendContinuation {
    public Sender sender;
    public SourceState sourceState;
    public Object result;
    public int label;
    public final Sender owner;

    public LoaderContinuation(Sender sender, Continuation2 continuation) {
        super(continuation);
        this.owner = sender;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}
