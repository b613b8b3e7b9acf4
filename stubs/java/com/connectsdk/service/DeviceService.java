// Stands in for Connect SDK (com.connectsdk, not served): one way of talking to a TV (webOS, Roku,
// DIAL, ...). Subclasses name the SSDP search target they are found by and do the connection work.
package com.connectsdk.service;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.CapabilityMethods;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class DeviceService {

    public enum PairingType {
        NONE,
        FIRST_SCREEN,
        PIN_CODE,
        MIXED
    }

    /** What a service tells its device about the connection. */
    public interface DeviceServiceListener {
        void onConnectionRequired(DeviceService service);
        void onConnectionSuccess(DeviceService service);
        void onCapabilitiesUpdated(DeviceService service, List<String> added, List<String> removed);
        void onDisconnect(DeviceService service, Error error);
        void onConnectionFailure(DeviceService service, Error error);
        void onPairingRequired(DeviceService service, PairingType pairingType, Object pairingData);
        void onPairingSuccess(DeviceService service);
        void onPairingFailed(DeviceService service, Error error);
    }

    protected ServiceDescription serviceDescription;
    protected ServiceConfig serviceConfig;
    protected DeviceServiceListener listener;
    protected PairingType pairingType = PairingType.NONE;
    protected boolean connected;

    public DeviceService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        this.serviceDescription = serviceDescription;
        this.serviceConfig = serviceConfig;
    }

    public String getServiceName() {
        return serviceDescription != null ? serviceDescription.getServiceID() : null;
    }

    public ServiceDescription getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(ServiceDescription serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public DeviceServiceListener getListener() {
        return listener;
    }

    public void setListener(DeviceServiceListener listener) {
        this.listener = listener;
    }

    public PairingType getPairingType() {
        return pairingType;
    }

    public void setPairingType(PairingType pairingType) {
        this.pairingType = pairingType;
    }

    /** Services with no session of their own count as connected as soon as asked. */
    public void connect() {
        connected = true;
        if (listener != null) listener.onConnectionSuccess(this);
    }

    public void disconnect() {
        boolean was = connected;
        connected = false;
        if (was && listener != null) listener.onDisconnect(this, null);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnectable() {
        return false;
    }

    public void sendPairingKey(String pairingKey) {
        if (listener != null) listener.onPairingFailed(this, ServiceCommandError.notSupported());
    }

    public List<String> getCapabilities() {
        return Collections.emptyList();
    }

    /** This service when it offers the capability, else null. */
    @SuppressWarnings("unchecked")
    public <T extends CapabilityMethods> T getAPI(Class<T> clazz) {
        return clazz.isInstance(this) ? (T) this : null;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("class", getClass().getSimpleName());
            if (serviceDescription != null) json.put("description", serviceDescription.toJSONObject());
            if (serviceConfig != null && serviceConfig.getClientKey() != null) {
                json.put("clientKey", serviceConfig.getClientKey());
            }
        } catch (Exception ignored) {
        }
        return json;
    }

    /**
     * Rebuilds the service a stored device JSON names (ConnectableDevice.toJSONObject, or one
     * service's own JSON); null if it names none this build knows.
     */
    public static DeviceService getService(JSONObject json) {
        if (json == null) return null;
        JSONObject serviceJson = json;
        JSONObject services = json.optJSONObject("services");
        if (services != null && services.keys().hasNext()) {
            serviceJson = services.optJSONObject(services.keys().next());
        }
        if (serviceJson == null) return null;
        String className = serviceJson.optString("class", "");
        JSONObject descJson = serviceJson.optJSONObject("description");
        if (className.isEmpty() || descJson == null) return null;
        try {
            Class<?> cls = Class.forName("com.connectsdk.service." + className);
            ServiceDescription description = ServiceDescription.fromJSONObject(descJson);
            ServiceConfig config = new ServiceConfig(description.getUUID());
            config.setClientKey(serviceJson.optString("clientKey", null));
            return getService(cls.asSubclass(DeviceService.class), description, config);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static DeviceService getService(Class<? extends DeviceService> cls,
                                           ServiceDescription description, ServiceConfig config) {
        try {
            return cls.getConstructor(ServiceDescription.class, ServiceConfig.class)
                    .newInstance(description, config);
        } catch (Exception e) {
            return null;
        }
    }

    /** The SSDP search target a service class is found by (its static discoveryFilter()). */
    public static DiscoveryFilter discoveryFilterOf(Class<? extends DeviceService> cls) {
        try {
            return (DiscoveryFilter) cls.getMethod("discoveryFilter").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + (serviceDescription != null ? serviceDescription.getIpAddress() + ":" + serviceDescription.getPort() : "") + ")";
    }
}
