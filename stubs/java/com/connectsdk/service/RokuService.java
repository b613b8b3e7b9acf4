// Stands in for Connect SDK (com.connectsdk, not served): a Roku, found by SSDP (ST roku:ecp), driven over ECP HTTP on its port.
// It has no session of its own: connect() succeeds at once. The brand's commands come later.
package com.connectsdk.service;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

public class RokuService extends DeviceService {
    public static final String ID = "Roku";

    public RokuService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "roku:ecp");
    }
}
