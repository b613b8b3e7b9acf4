// Stands in for Connect SDK (com.connectsdk, not served): an app or media session started on a TV.
package com.connectsdk.service.sessions;

public class LaunchSession {
    private String appId;
    private String appName;
    private String sessionId;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
}
