// Stands in for the Samsung multiscreen SDK's handle on an app of a TV (com.samsung.multiscreen, not
// served), as SamsungRepository calls it: stop() closes the app through the TV's REST API,
// DELETE <the service's uri>applications/<id>.
package com.samsung.multiscreen;

import android.net.Uri;

import app.stream.events.ResultCallback;
import app.stream.events.ServiceError;
import app.stream.events.ServiceInfo;

import java.net.HttpURLConnection;
import java.net.URL;

public class Application {
    private final ServiceInfo service;
    private final String id;

    public Application(ServiceInfo service, Uri uri, String id) {
        this.service = service;
        this.id = id;
    }

    public void stop(ResultCallback<Boolean> callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(service.uri + "applications/" + id).openConnection();
                connection.setRequestMethod("DELETE");
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code < 400) callback.onSuccess(true);
                else callback.onError(ServiceError.fromMessage("HTTP " + code));
            } catch (Exception e) {
                callback.onError(ServiceError.fromException(e));
            }
        }).start();
    }
}
