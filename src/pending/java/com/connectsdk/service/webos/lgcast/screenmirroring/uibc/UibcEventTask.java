/*
 * Wraps one motion event as a Runnable so it can be queued and later passed, with its dispatcher,
 * to the handler that taskType selects. The task only keeps the references it was built with.
 */
package com.connectsdk.service.webos.lgcast.screenmirroring.uibc;

import android.view.MotionEvent;

public final class UibcEventTask implements Runnable {
    // selects which dispatcher handler receives the event
    public final int taskType;
    public final UibcAppEventDispatcher dispatcher;
    public final MotionEvent motionEvent;

    public UibcEventTask(UibcAppEventDispatcher uibcAppEventDispatcher, MotionEvent motionEvent, int taskType) {
        this.taskType = taskType;
        this.dispatcher = uibcAppEventDispatcher;
        this.motionEvent = motionEvent;
    }

    @Override
    public final void run() {
        // Type 0 goes to the primary handler; every other value, negative ones included, goes to
        // the secondary handler.
        switch (this.taskType) {
            case 0:
                UibcAppEventDispatcher.handlePrimaryMotionEvent(this.dispatcher, this.motionEvent);
                return;
            default:
                UibcAppEventDispatcher.handleSecondaryMotionEvent(this.dispatcher, this.motionEvent);
                return;
        }
    }
}
