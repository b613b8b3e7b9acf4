// Stands in for Connect SDK (com.connectsdk, not served): a TV found on the network with the
// service it was found through. Connecting, pairing and disconnecting go through that service;
// its events reach the ConnectableDeviceListeners. A TV's other services may join it (addService);
// they are kept in the order they were added, so the first one still names how the TV was found
// and answers first for a capability.
package com.connectsdk.device;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.CapabilityMethods;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectableDevice implements DeviceService.DeviceServiceListener {
    private String id;
    private String ipAddress;
    private String friendlyName;
    private String manufacturer;
    private String modelName;
    private String modelNumber;
    private String serviceId;
    private long lastConnected;
    private DeviceService.PairingType pairingType = DeviceService.PairingType.NONE;
    private final Map<String, DeviceService> services = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<ConnectableDeviceListener> listeners = new CopyOnWriteArrayList<>();

    public ConnectableDevice() {
        id = UUID.randomUUID().toString();
    }

    public ConnectableDevice(ServiceDescription description) {
        this();
        update(description);
        if (description.getUUID() != null) id = description.getUUID();
    }

    /** Rebuilds a device stored with toJSONObject (its services are added with addService). */
    public ConnectableDevice(JSONObject json) {
        this();
        if (json == null) return;
        id = json.optString("id", id);
        ipAddress = json.optString("lastKnownIPAddress", null);
        friendlyName = json.optString("friendlyName", null);
        manufacturer = json.optString("manufacturer", null);
        modelName = json.optString("modelName", null);
        modelNumber = json.optString("modelNumber", null);
        lastConnected = json.optLong("lastConnected");
    }

    private void update(ServiceDescription description) {
        ipAddress = description.getIpAddress();
        friendlyName = description.getFriendlyName();
        manufacturer = description.getManufacturer();
        modelName = description.getModelName();
        modelNumber = description.getModelNumber();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public String getFriendlyName() { return friendlyName; }
    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getModelNumber() { return modelNumber; }
    public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public long getLastConnected() { return lastConnected; }

    public Collection<DeviceService> getServices() {
        return new ArrayList<>(services.values());
    }

    public DeviceService getServiceByName(String serviceName) {
        for (DeviceService service : getServices()) {
            if (service.getClass().getSimpleName().equals(serviceName)
                    || serviceName.equals(service.getServiceName())) return service;
        }
        return null;
    }

    public void addService(DeviceService service) {
        if (service == null) return;
        service.setListener(this);
        service.setPairingType(pairingType);
        if (ipAddress == null && service.getServiceDescription() != null) {
            update(service.getServiceDescription());
        }
        services.put(service.getClass().getSimpleName(), service);
    }

    public void removeService(DeviceService service) {
        services.remove(service.getClass().getSimpleName());
    }

    public List<ConnectableDeviceListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    public void addListener(ConnectableDeviceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    public DeviceService.PairingType getPairingType() {
        return pairingType;
    }

    public void setPairingType(DeviceService.PairingType pairingType) {
        this.pairingType = pairingType;
        for (DeviceService service : getServices()) service.setPairingType(pairingType);
    }

    /** Connects every service; onDeviceReady follows once all are connected. */
    public void connect() {
        if (isConnected()) {
            onReady();
            return;
        }
        for (DeviceService service : getServices()) {
            if (!service.isConnected()) service.connect();
        }
    }

    public void disconnect() {
        for (DeviceService service : getServices()) service.disconnect();
    }

    public boolean isConnected() {
        if (services.isEmpty()) return false;
        for (DeviceService service : getServices()) {
            if (!service.isConnected()) return false;
        }
        return true;
    }

    public void sendPairingKey(String pairingKey) {
        for (DeviceService service : getServices()) service.sendPairingKey(pairingKey);
    }

    /** The first service that offers the capability, or null. */
    public <T extends CapabilityMethods> T getCapability(Class<T> controllerClass) {
        for (DeviceService service : getServices()) {
            T api = service.getAPI(controllerClass);
            if (api != null) return api;
        }
        return null;
    }

    public com.connectsdk.service.capability.Launcher getLauncher() {
        return getCapability(com.connectsdk.service.capability.Launcher.class);
    }

    public List<String> getCapabilities() {
        List<String> all = new ArrayList<>();
        for (DeviceService service : getServices()) all.addAll(service.getCapabilities());
        return all;
    }

    public boolean hasCapability(String capability) {
        for (DeviceService service : getServices()) {
            if (service.getCapabilities().contains(capability)) return true;
        }
        return false;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.putOpt("lastKnownIPAddress", ipAddress);
            json.putOpt("friendlyName", friendlyName);
            json.putOpt("manufacturer", manufacturer);
            json.putOpt("modelName", modelName);
            json.putOpt("modelNumber", modelNumber);
            json.put("lastConnected", lastConnected);
            JSONObject jsonServices = new JSONObject();
            for (DeviceService service : getServices()) {
                String uuid = service.getServiceDescription() != null && service.getServiceDescription().getUUID() != null
                        ? service.getServiceDescription().getUUID() : service.getClass().getSimpleName();
                jsonServices.put(uuid, service.toJSONObject());
            }
            json.put("services", jsonServices);
        } catch (Exception ignored) {
        }
        return json;
    }

    private void onReady() {
        lastConnected = System.currentTimeMillis() / 1000;
        for (ConnectableDeviceListener l : listeners) l.onDeviceReady(this);
    }

    // DeviceService.DeviceServiceListener

    @Override
    public void onConnectionRequired(DeviceService service) {
    }

    @Override
    public void onConnectionSuccess(DeviceService service) {
        if (isConnected()) onReady();
    }

    @Override
    public void onCapabilitiesUpdated(DeviceService service, List<String> added, List<String> removed) {
        for (ConnectableDeviceListener l : listeners) l.onCapabilityUpdated(this, added, removed);
    }

    @Override
    public void onDisconnect(DeviceService service, Error error) {
        for (ConnectableDeviceListener l : listeners) l.onDeviceDisconnected(this);
    }

    @Override
    public void onConnectionFailure(DeviceService service, Error error) {
        ServiceCommandError e = error instanceof ServiceCommandError ? (ServiceCommandError) error
                : new ServiceCommandError(0, error != null ? error.getMessage() : "connection failed", null);
        for (ConnectableDeviceListener l : listeners) l.onConnectionFailed(this, e);
    }

    @Override
    public void onPairingRequired(DeviceService service, DeviceService.PairingType pairingType, Object pairingData) {
        for (ConnectableDeviceListener l : listeners) l.onPairingRequired(this, service, pairingType);
    }

    @Override
    public void onPairingSuccess(DeviceService service) {
    }

    @Override
    public void onPairingFailed(DeviceService service, Error error) {
        onConnectionFailure(service, error);
    }

    @Override
    public String toString() {
        return "ConnectableDevice(" + friendlyName + ", " + ipAddress + ", " + manufacturer + ", " + services.keySet() + ")";
    }
}
