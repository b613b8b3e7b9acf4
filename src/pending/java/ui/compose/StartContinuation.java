package ui.compose;

import xd.g;
import zd.c_2;

/**
 * Holds savedController, savedValue, label and result for Controller.start across suspension.
 */
public final class StartContinuation extends c_2 {
    public final Controller controller;
    public int label;
    public Controller savedController;
    public int savedValue;
    public Object result;

    public StartContinuation(Controller controller, g completion) {
        super(completion);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks this call as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.controller.start(0, this);
    }
}
