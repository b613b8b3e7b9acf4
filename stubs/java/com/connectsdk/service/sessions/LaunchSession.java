// Stands in for Connect SDK (com.connectsdk, not served): an app or media session started on a TV.
package com.connectsdk.service.sessions;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;

public class LaunchSession {
    private DeviceService service;
    private String appId;
    private String appName;
    private String sessionId;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public DeviceService getService() { return service; }
    public void setService(DeviceService service) { this.service = service; }

    /** Ends the app or media on the TV through the service that started it. */
    public void close(ResponseListener<Object> listener) {
        if (service instanceof MediaPlayer && sessionId != null) {
            ((MediaPlayer) service).closeMedia(this, listener);
        } else if (service instanceof Launcher) {
            ((Launcher) service).closeApp(this, listener);
        } else if (listener != null) {
            listener.onSuccess(null);
        }
    }
}
