package ui.compose;

import xd.g;
import zd.c_2;

/**
 * Holds savedController, label and result for Controller.stop across suspension.
 */
public final class StopContinuation extends c_2 {
    public final Controller controller;
    public int label;
    public Controller savedController;
    public Object result;

    public StopContinuation(Controller controller, g completion) {
        super(completion);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks this call as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.controller.stop(0, this);
    }
}
