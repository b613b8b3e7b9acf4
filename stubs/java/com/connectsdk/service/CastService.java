// Stands in for Connect SDK (com.connectsdk, not served): a Google Cast device, found by CastDiscoveryProvider (mDNS).
// It has no session of its own: connect() succeeds at once. The brand's commands come later.
package com.connectsdk.service;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

public class CastService extends DeviceService {
    public static final String ID = "Chromecast";

    private static String applicationID = "CC1AD845";

    /** The Cast receiver app used for media; set once for the whole app. */
    public static void setApplicationID(String id) {
        applicationID = id;
    }

    public static String getApplicationID() {
        return applicationID;
    }

    public CastService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "_googlecast._tcp.local.");
    }
}
