package ui.compose;

import xd.g;
import zd.c_2;

/**
 * Holds savedTime, label and result for Scope.awaitFrame across suspension.
 */
public final class FrameContinuation extends c_2 {
    public long savedTime;
    public Object result;
    public int label;
    public final Scope scope;

    public FrameContinuation(Scope scope, g completion) {
        super(completion);
        this.scope = scope;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks this call as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.scope.awaitFrame(0L, this);
    }
}
