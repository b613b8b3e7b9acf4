// Stands in for Connect SDK (com.connectsdk, not served): a web app running on the TV.
package com.connectsdk.service.sessions;

import com.connectsdk.service.capability.listeners.ResponseListener;

public class WebAppSession {
    public interface LaunchListener extends ResponseListener<WebAppSession> {
    }

    private final LaunchSession launchSession;

    public WebAppSession(LaunchSession launchSession) {
        this.launchSession = launchSession;
    }

    public LaunchSession getLaunchSession() {
        return launchSession;
    }

    public void connect(ResponseListener<Object> listener) {
        if (listener != null) listener.onError(com.connectsdk.service.command.ServiceCommandError.notSupported());
    }
}
