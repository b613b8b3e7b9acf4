package ui.compose;

import xd.g;
import zd.c_2;

/**
 * Holds savedController, savedValue, savedFlag, label and result for Controller.collect across
 * suspension.
 */
public final class CollectContinuation extends c_2 {
    public final Controller controller;
    public int label;
    public Controller savedController;
    public int savedValue;
    public boolean savedFlag;
    public Object result;

    public CollectContinuation(Controller controller, g completion) {
        super(completion);
        this.controller = controller;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of label marks this call as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.controller.collect(0, false, this);
    }
}
