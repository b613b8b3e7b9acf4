// Stands in for Connect SDK (com.connectsdk, not served): an LG webOS TV, found by SSDP
// (ST urn:lge-com:service:webos-second-screen:1) and driven over SSAP, JSON messages on a
// WebSocket to the TV's port 3000. connect() registers with the TV; a TV that doesn't know this
// app asks for pairing (PIN_CODE: it shows a PIN that the user types, sent with sendPairingKey).
// The TV then answers "registered" with a client key, kept in the ServiceConfig so the next
// connect needs no PIN. A wrong PIN is an error answer and fails the connection.
// Setting (system property): connectsdk.webos.port (default 3000) is the SSAP port; a test sets
// it to the port of its stand-in TV.
package com.connectsdk.service;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebOSTVService extends DeviceService {
    public static final String ID = "webOS TV";
    public static final String PORT_PROPERTY = "connectsdk.webos.port";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private WebSocket socket;
    private boolean connecting;
    private int nextId = 1;

    public WebOSTVService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:lge-com:service:webos-second-screen:1");
    }

    static int ssapPort() {
        return Integer.parseInt(System.getProperty(PORT_PROPERTY, "3000"));
    }

    @Override
    public boolean isConnectable() {
        return true;
    }

    @Override
    public synchronized void connect() {
        if (connected || connecting) return;
        connecting = true;
        String url = "ws://" + serviceDescription.getIpAddress() + ":" + ssapPort();
        socket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
    }

    @Override
    public synchronized void disconnect() {
        boolean was = connected || connecting;
        connected = false;
        connecting = false;
        if (socket != null) {
            socket.close(1000, null);
            socket = null;
        }
        if (was && listener != null) listener.onDisconnect(this, null);
    }

    @Override
    public synchronized void sendPairingKey(String pairingKey) {
        if (socket == null) {
            if (listener != null) listener.onPairingFailed(this, new ServiceCommandError(0, "not connected", null));
            return;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("pin", pairingKey);
        } catch (Exception ignored) {
        }
        send("request", "ssap://pairing/setPin", payload);
    }

    private synchronized void send(String type, String uri, JSONObject payload) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("id", type + "_" + (nextId++));
            if (uri != null) message.put("uri", uri);
            message.put("payload", payload);
        } catch (Exception ignored) {
        }
        if (socket != null) socket.send(message.toString());
    }

    private void register() {
        JSONObject payload = new JSONObject();
        try {
            String pairing = pairingType == PairingType.PIN_CODE ? "PIN" : "PROMPT";
            payload.put("pairingType", pairing);
            if (serviceConfig != null && serviceConfig.getClientKey() != null) {
                payload.put("client-key", serviceConfig.getClientKey());
            }
            payload.put("manifest", new JSONObject().put("manifestVersion", 1)
                    .put("permissions", new org.json.JSONArray()
                            .put("LAUNCH").put("CONTROL_AUDIO").put("CONTROL_INPUT_TEXT")
                            .put("CONTROL_MOUSE_AND_KEYBOARD").put("READ_INSTALLED_APPS")));
        } catch (Exception ignored) {
        }
        send("register", null, payload);
    }

    private void handle(JSONObject message) {
        String type = message.optString("type");
        JSONObject payload = message.optJSONObject("payload");
        switch (type) {
            case "response":
                if (payload != null && payload.has("pairingType") && listener != null) {
                    PairingType asked = "PIN".equals(payload.optString("pairingType"))
                            ? PairingType.PIN_CODE : PairingType.FIRST_SCREEN;
                    listener.onPairingRequired(this, asked, null);
                }
                break;
            case "registered":
                synchronized (this) {
                    connecting = false;
                    connected = true;
                }
                if (payload != null && serviceConfig != null && payload.has("client-key")) {
                    serviceConfig.setClientKey(payload.optString("client-key"));
                }
                if (listener != null) {
                    listener.onPairingSuccess(this);
                    listener.onConnectionSuccess(this);
                }
                break;
            case "error":
                String error = message.optString("error", "pairing failed");
                fail(new ServiceCommandError(errorCode(error), error, payload));
                break;
            default:
                break;
        }
    }

    private static int errorCode(String error) {
        try {
            return Integer.parseInt(error.split(" ")[0]);
        } catch (Exception e) {
            return 0;
        }
    }

    private void fail(ServiceCommandError error) {
        synchronized (this) {
            connecting = false;
            connected = false;
            if (socket != null) {
                socket.close(1000, null);
                socket = null;
            }
        }
        if (listener != null) listener.onConnectionFailure(this, error);
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            register();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                handle(new JSONObject(text));
            } catch (Exception e) {
                // A message that isn't JSON is not ours to answer.
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            boolean wasConnected;
            synchronized (WebOSTVService.this) {
                if (webSocket != socket) return;
                wasConnected = connected;
            }
            if (wasConnected) {
                synchronized (WebOSTVService.this) {
                    connected = false;
                    socket = null;
                }
                if (listener != null) listener.onDisconnect(WebOSTVService.this, null);
            } else {
                fail(new ServiceCommandError(0, t.getMessage() != null ? t.getMessage() : t.toString(), null));
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            boolean wasConnected;
            synchronized (WebOSTVService.this) {
                if (webSocket != socket) return;
                wasConnected = connected;
                connected = false;
                connecting = false;
                socket = null;
            }
            if (wasConnected && listener != null) listener.onDisconnect(WebOSTVService.this, null);
        }
    }
}
