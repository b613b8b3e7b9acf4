// Stands in for Connect SDK (com.connectsdk, not served): runs the registered discovery providers
// and turns each service they find into a ConnectableDevice (one per TV and service), reported
// to the listeners. All listener calls come from one thread, in order.
package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.service.DeviceService;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiscoveryManager implements DiscoveryProviderListener {
    /** ON: devices found are connected with pairing allowed (the TV may ask for a PIN). */
    public enum PairingLevel {
        OFF,
        ON
    }

    private static DiscoveryManager instance;

    private final Context context;
    private final Map<Class<? extends DiscoveryProvider>, DiscoveryProvider> providers = new LinkedHashMap<>();
    /** Service id (as in a DiscoveryFilter) -> the service class that handles it. */
    private final Map<String, Class<? extends DeviceService>> serviceClasses = new HashMap<>();
    private final Map<String, ConnectableDevice> devices = new LinkedHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ConnectSDK-discovery");
        t.setDaemon(true);
        return t;
    });
    private boolean started;
    private PairingLevel pairingLevel = PairingLevel.OFF;

    private DiscoveryManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) instance = new DiscoveryManager(context);
    }

    public static synchronized DiscoveryManager getInstance() {
        if (instance == null) throw new IllegalStateException("Call DiscoveryManager.init(Context) first");
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public synchronized void registerDeviceService(Class<? extends DeviceService> deviceClass,
                                                   Class<? extends DiscoveryProvider> discoveryClass) {
        if (deviceClass == null || discoveryClass == null) return;
        DiscoveryFilter filter = DeviceService.discoveryFilterOf(deviceClass);
        if (filter == null) return;
        DiscoveryProvider provider = providers.get(discoveryClass);
        if (provider == null) {
            try {
                provider = discoveryClass.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                return;
            }
            provider.addListener(this);
            providers.put(discoveryClass, provider);
            if (started) provider.start();
        }
        serviceClasses.put(filter.getServiceId(), deviceClass);
        provider.addDeviceFilter(filter);
    }

    public PairingLevel getPairingLevel() {
        return pairingLevel;
    }

    public void setPairingLevel(PairingLevel pairingLevel) {
        this.pairingLevel = pairingLevel;
    }

    /** Every TV service of this build with the provider it is found by. */
    public void registerDefaultDeviceTypes() {
        registerDeviceService(com.connectsdk.service.WebOSTVService.class, com.connectsdk.discovery.provider.SSDPDiscoveryProvider.class);
        registerDeviceService(com.connectsdk.service.NetcastTVService.class, com.connectsdk.discovery.provider.SSDPDiscoveryProvider.class);
        registerDeviceService(com.connectsdk.service.DLNAService.class, com.connectsdk.discovery.provider.SSDPDiscoveryProvider.class);
        registerDeviceService(com.connectsdk.service.DIALService.class, com.connectsdk.discovery.provider.SSDPDiscoveryProvider.class);
        registerDeviceService(com.connectsdk.service.RokuService.class, com.connectsdk.discovery.provider.SSDPDiscoveryProvider.class);
        registerDeviceService(com.connectsdk.service.CastService.class, com.connectsdk.discovery.provider.CastDiscoveryProvider.class);
        registerDeviceService(com.connectsdk.service.FireTVService.class, com.connectsdk.discovery.provider.FireTVDiscoveryProvider.class);
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
        // A new listener hears of the devices already known.
        List<ConnectableDevice> known;
        synchronized (this) {
            known = new ArrayList<>(devices.values());
        }
        events.execute(() -> {
            for (ConnectableDevice device : known) listener.onDeviceAdded(this, device);
        });
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public synchronized void start() {
        started = true;
        for (DiscoveryProvider provider : providers.values()) provider.start();
    }

    public synchronized void stop() {
        started = false;
        for (DiscoveryProvider provider : providers.values()) provider.stop();
    }

    public synchronized Map<String, ConnectableDevice> getAllDevices() {
        return new LinkedHashMap<>(devices);
    }

    /** One device per TV (its UUID, or else its address) and service. */
    private static String keyOf(ServiceDescription description) {
        String tv = description.getUUID() != null ? description.getUUID() : description.getIpAddress();
        return tv + "|" + description.getServiceID();
    }

    @Override
    public void onServiceAdded(DiscoveryProvider provider, ServiceDescription description) {
        final ConnectableDevice device;
        synchronized (this) {
            Class<? extends DeviceService> cls = serviceClasses.get(description.getServiceID());
            if (cls == null || devices.containsKey(keyOf(description))) return;
            DeviceService service = DeviceService.getService(cls, description,
                    new ServiceConfig(description.getUUID()));
            if (service == null) return;
            device = new ConnectableDevice(description);
            device.addService(service);
            devices.put(keyOf(description), device);
        }
        events.execute(() -> {
            for (DiscoveryManagerListener l : listeners) l.onDeviceAdded(this, device);
        });
    }

    @Override
    public void onServiceRemoved(DiscoveryProvider provider, ServiceDescription description) {
        final ConnectableDevice device;
        synchronized (this) {
            device = devices.remove(keyOf(description));
        }
        if (device == null) return;
        events.execute(() -> {
            for (DiscoveryManagerListener l : listeners) l.onDeviceRemoved(this, device);
        });
    }

    @Override
    public void onServiceDiscoveryFailed(DiscoveryProvider provider, ServiceCommandError error) {
        events.execute(() -> {
            for (DiscoveryManagerListener l : listeners) l.onDiscoveryFailed(this, error);
        });
    }
}
