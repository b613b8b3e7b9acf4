// Stands in for Connect SDK (com.connectsdk, not served): a service and the search target it is
// found by (for SSDP, the ST header).
package com.connectsdk.discovery;

public class DiscoveryFilter {
    private final String serviceId;
    private final String serviceFilter;

    public DiscoveryFilter(String serviceId, String serviceFilter) {
        this.serviceId = serviceId;
        this.serviceFilter = serviceFilter;
    }

    public String getServiceId() { return serviceId; }
    public String getServiceFilter() { return serviceFilter; }
}
