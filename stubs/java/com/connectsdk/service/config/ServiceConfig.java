// Stands in for Connect SDK (com.connectsdk, not served): what a service keeps about its TV
// between connections (for webOS, the client key the TV gave on pairing).
package com.connectsdk.service.config;

public class ServiceConfig {
    private String serviceUUID;
    private String clientKey;

    public ServiceConfig(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public String getServiceUUID() { return serviceUUID; }
    public String getClientKey() { return clientKey; }
    public void setClientKey(String clientKey) { this.clientKey = clientKey; }
}
