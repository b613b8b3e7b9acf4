// Stands in for Connect SDK (com.connectsdk, not served): the provider that finds Fire TVs (Amazon's own discovery).
// It keeps the filters it is given and runs, but does not look on the network yet: this build
// finds TVs through SSDPDiscoveryProvider only.
package com.connectsdk.discovery.provider;

import android.content.Context;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.discovery.DiscoveryProvider;
import com.connectsdk.discovery.DiscoveryProviderListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FireTVDiscoveryProvider implements DiscoveryProvider {
    private final List<DiscoveryFilter> filters = new CopyOnWriteArrayList<>();
    private final List<DiscoveryProviderListener> listeners = new CopyOnWriteArrayList<>();

    public FireTVDiscoveryProvider(Context context) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void addListener(DiscoveryProviderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(DiscoveryProviderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addDeviceFilter(DiscoveryFilter filter) {
        filters.add(filter);
    }

    @Override
    public boolean isEmpty() {
        return filters.isEmpty();
    }
}
