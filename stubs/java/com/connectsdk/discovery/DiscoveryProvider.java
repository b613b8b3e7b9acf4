// Stands in for Connect SDK (com.connectsdk, not served): one way of finding TVs on the network.
package com.connectsdk.discovery;

public interface DiscoveryProvider {
    void start();
    void stop();
    void addListener(DiscoveryProviderListener listener);
    void removeListener(DiscoveryProviderListener listener);
    void addDeviceFilter(DiscoveryFilter filter);
    boolean isEmpty();
}
