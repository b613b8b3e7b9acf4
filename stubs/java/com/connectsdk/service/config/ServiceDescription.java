// Stands in for Connect SDK (com.connectsdk, not served): what discovery learnt about one service
// of a TV (its address, port and the device description's fields).
package com.connectsdk.service.config;

import org.json.JSONObject;

public class ServiceDescription {
    private String serviceID;
    private String uuid;
    private String ipAddress;
    private int port;
    private String friendlyName;
    private String manufacturer;
    private String modelName;
    private String modelNumber;
    private String serviceFilter;
    private String applicationURL;
    /** The AVTransport service's control address, for a media renderer. */
    private String avTransportURL;
    /** The RenderingControl service's control address (its volume), for a media renderer. */
    private String renderingControlURL;
    private long lastDetection;

    public ServiceDescription() {
    }

    public ServiceDescription(String serviceID, String uuid, String ipAddress) {
        this.serviceID = serviceID;
        this.uuid = uuid;
        this.ipAddress = ipAddress;
    }

    public String getServiceID() { return serviceID; }
    public void setServiceID(String serviceID) { this.serviceID = serviceID; }
    public String getUUID() { return uuid; }
    public void setUUID(String uuid) { this.uuid = uuid; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getFriendlyName() { return friendlyName; }
    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getModelNumber() { return modelNumber; }
    public void setModelNumber(String modelNumber) { this.modelNumber = modelNumber; }
    public String getServiceFilter() { return serviceFilter; }
    public void setServiceFilter(String serviceFilter) { this.serviceFilter = serviceFilter; }
    public String getApplicationURL() { return applicationURL; }
    public void setApplicationURL(String applicationURL) { this.applicationURL = applicationURL; }
    public String getAVTransportURL() { return avTransportURL; }
    public void setAVTransportURL(String avTransportURL) { this.avTransportURL = avTransportURL; }
    public String getRenderingControlURL() { return renderingControlURL; }
    public void setRenderingControlURL(String renderingControlURL) { this.renderingControlURL = renderingControlURL; }
    public long getLastDetection() { return lastDetection; }
    public void setLastDetection(long lastDetection) { this.lastDetection = lastDetection; }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("serviceId", serviceID);
            json.putOpt("uuid", uuid);
            json.putOpt("ipAddress", ipAddress);
            json.put("port", port);
            json.putOpt("friendlyName", friendlyName);
            json.putOpt("manufacturer", manufacturer);
            json.putOpt("modelName", modelName);
            json.putOpt("modelNumber", modelNumber);
            json.putOpt("serviceFilter", serviceFilter);
            json.putOpt("applicationURL", applicationURL);
        } catch (Exception ignored) {
        }
        return json;
    }

    public static ServiceDescription fromJSONObject(JSONObject json) {
        ServiceDescription d = new ServiceDescription(json.optString("serviceId", null),
                json.optString("uuid", null), json.optString("ipAddress", null));
        d.port = json.optInt("port");
        d.friendlyName = json.optString("friendlyName", null);
        d.manufacturer = json.optString("manufacturer", null);
        d.modelName = json.optString("modelName", null);
        d.modelNumber = json.optString("modelNumber", null);
        d.serviceFilter = json.optString("serviceFilter", null);
        d.applicationURL = json.optString("applicationURL", null);
        return d;
    }
}
