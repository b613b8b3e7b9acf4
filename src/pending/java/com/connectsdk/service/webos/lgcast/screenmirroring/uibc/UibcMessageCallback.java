/*
 * Adapts a UIBC accessibility service to the HandlerCallback interface, forwarding each message to
 * the service handler that callbackType selects. The callback keeps only the service reference and
 * type it was built with.
 */
package com.connectsdk.service.webos.lgcast.screenmirroring.uibc;

import android.os.Message;

import com.connectsdk.service.webos.lgcast.common.utils.HandlerThreadEx;

public final class UibcMessageCallback implements HandlerThreadEx.HandlerCallback {
    // selects which service handler receives the message
    public final int callbackType;
    public final UibcAccessibilityService service;

    public UibcMessageCallback(UibcAccessibilityService uibcAccessibilityService, int callbackType) {
        this.callbackType = callbackType;
        this.service = uibcAccessibilityService;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Type 0 goes to the primary handler; every other value, negative ones included, goes to
        // the secondary handler.
        switch (this.callbackType) {
            case 0:
                UibcAccessibilityService.handlePrimaryMessage(this.service, msg);
                return;
            default:
                UibcAccessibilityService.handleSecondaryMessage(this.service, msg);
                return;
        }
    }
}
