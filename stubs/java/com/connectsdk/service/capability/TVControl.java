// Stands in for Connect SDK (com.connectsdk, not served): a capability a TV service may offer.
// Declared with the calls the brand repositories make; services in this build offer it only
// where they implement it (getCapability returns null otherwise).
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface TVControl extends CapabilityMethods {
    void channelUp(ResponseListener<Object> listener);
    void channelDown(ResponseListener<Object> listener);
    void set3DEnabled(boolean enabled, ResponseListener<Object> listener);
}
