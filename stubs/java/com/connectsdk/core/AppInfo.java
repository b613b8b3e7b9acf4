// Stands in for Connect SDK (com.connectsdk, not served): an app on the TV.
package com.connectsdk.core;

import org.json.JSONObject;

public class AppInfo {
    private String id;
    private String name;
    private JSONObject rawData = new JSONObject();

    public AppInfo(String id) {
        this.id = id;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public JSONObject getRawData() { return rawData; }
    public void setRawData(JSONObject rawData) { this.rawData = rawData; }
}
