// Stands in for Connect SDK (com.connectsdk, not served): a DIAL device, found by SSDP.
// It has no session of its own: connect() succeeds at once. The brand's commands come later.
package com.connectsdk.service;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

public class DIALService extends DeviceService {
    public static final String ID = "DIAL";

    public DIALService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:dial-multiscreen-org:service:dial:1");
    }
}
