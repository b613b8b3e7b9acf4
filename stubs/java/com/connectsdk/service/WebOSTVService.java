// Stands in for Connect SDK (com.connectsdk, not served): an LG webOS TV, found by SSDP
// (ST urn:lge-com:service:webos-second-screen:1) and driven over SSAP, JSON messages on a
// WebSocket to the TV's port 3000. connect() registers with the TV; a TV that doesn't know this
// app asks for pairing (PIN_CODE: it shows a PIN that the user types, sent with sendPairingKey).
// The TV then answers "registered" with a client key, kept in the ServiceConfig so the next
// connect needs no PIN. A wrong PIN is an error answer and fails the connection.
// Setting (system property): connectsdk.webos.port (default 3000) is the SSAP port; a test sets
// it to the port of its stand-in TV.
// Once registered it offers keys, launcher, volume, TV, power, media player, media control and text
// input as SSAP requests (ssap://audio/volumeUp, ssap://system.launcher/launch,
// ssap://media.viewer/open, ssap://media.controls/pause, ssap://com.webos.service.ime/insertText,
// ...). Buttons, which a TV takes on a second pointer-input socket, go here on the same socket as
// ssap://com.webos.service.networkinput/button with the button name in the payload. The play state
// and the text field's focus are subscriptions: the TV answers each change under the subscription's id.
package com.connectsdk.service;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.PowerControl;
import com.connectsdk.service.capability.TVControl;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.sessions.LaunchSession;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebOSTVService extends DeviceService
        implements KeyControl, Launcher, VolumeControl, TVControl, PowerControl, MediaPlayer, MediaControl, TextInputControl {
    public static final String ID = "webOS TV";
    public static final String PORT_PROPERTY = "connectsdk.webos.port";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private WebSocket socket;
    private boolean connecting;
    private int nextId = 1;
    /** Requests waiting for their answer, by message id. */
    private final Map<String, ResponseListener<JSONObject>> pending = new ConcurrentHashMap<>();
    /** Subscriptions, by message id: each answer under the id goes to its listener. */
    private final Map<String, ResponseListener<JSONObject>> subscriptions = new ConcurrentHashMap<>();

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
        send(type, type + "_" + (nextId++), uri, payload);
    }

    private synchronized void send(String type, String id, String uri, JSONObject payload) {
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("id", id);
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
        ResponseListener<JSONObject> waiting = pending.remove(message.optString("id"));
        if (waiting == null) waiting = subscriptions.get(message.optString("id"));
        if (waiting != null) {
            if ("error".equals(type)) {
                String error = message.optString("error", "request failed");
                waiting.onError(new ServiceCommandError(errorCode(error), error, payload));
            } else {
                waiting.onSuccess(payload != null ? payload : new JSONObject());
            }
            return;
        }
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
        if (listener != null) {
            listener.onConnectionFailure(this, error);
            // The socket is gone with the failure, as a TV's is when it drops.
            listener.onDisconnect(this, error);
        }
    }

    // Capabilities, each one SSAP request.

    private synchronized void request(String uri, JSONObject payload, ResponseListener<JSONObject> answer) {
        if (socket == null || !connected) {
            if (answer != null) answer.onError(new ServiceCommandError(0, "not connected", null));
            return;
        }
        String id = "request_" + (nextId++);
        if (answer != null) pending.put(id, answer);
        send("request", id, uri, payload != null ? payload : new JSONObject());
    }

    private synchronized <T> ServiceSubscription<T> subscribe(String uri, ResponseListener<JSONObject> answer) {
        String id = "subscribe_" + (nextId++);
        subscriptions.put(id, answer);
        send("subscribe", id, uri, new JSONObject());
        return () -> {
            subscriptions.remove(id);
            send("unsubscribe", id, uri, new JSONObject());
        };
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** The answer's payload is of no interest: the caller hears success or the error. */
    private static ResponseListener<JSONObject> done(ResponseListener<Object> listener) {
        return new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (listener != null) listener.onSuccess(object);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        };
    }

    private void button(String name, ResponseListener<Object> listener) {
        request("ssap://com.webos.service.networkinput/button", json("name", name), done(listener));
    }

    @Override public void up(ResponseListener<Object> listener) { button("UP", listener); }
    @Override public void down(ResponseListener<Object> listener) { button("DOWN", listener); }
    @Override public void left(ResponseListener<Object> listener) { button("LEFT", listener); }
    @Override public void right(ResponseListener<Object> listener) { button("RIGHT", listener); }
    @Override public void ok(ResponseListener<Object> listener) { button("ENTER", listener); }
    @Override public void back(ResponseListener<Object> listener) { button("BACK", listener); }
    @Override public void home(ResponseListener<Object> listener) { button("HOME", listener); }

    @Override
    public void sendKeyCode(KeyCode keycode, ResponseListener<Object> listener) {
        String name = keycode.name();
        if (name.startsWith("NUM_")) button(name.substring(4), listener);
        else if (keycode == KeyCode.ENTER) request("ssap://com.webos.service.ime/sendEnterKey", null, done(listener));
        else button(name, listener);
    }

    @Override
    public void volumeUp(ResponseListener<Object> listener) { request("ssap://audio/volumeUp", null, done(listener)); }

    @Override
    public void volumeDown(ResponseListener<Object> listener) { request("ssap://audio/volumeDown", null, done(listener)); }

    /** volume is 0..1; the TV counts 0..100. */
    @Override
    public void setVolume(float volume, ResponseListener<Object> listener) {
        request("ssap://audio/setVolume", json("volume", Math.round(volume * 100)), done(listener));
    }

    @Override
    public void getVolume(VolumeListener listener) {
        request("ssap://audio/getVolume", null, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (listener != null) listener.onSuccess(object.optInt("volume") / 100f);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public void setMute(boolean isMute, ResponseListener<Object> listener) {
        request("ssap://audio/setMute", json("mute", isMute), done(listener));
    }

    @Override
    public void getMute(MuteListener listener) {
        request("ssap://audio/getStatus", null, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                if (listener != null) listener.onSuccess(object.optBoolean("mute"));
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public void channelUp(ResponseListener<Object> listener) { request("ssap://tv/channelUp", null, done(listener)); }

    @Override
    public void channelDown(ResponseListener<Object> listener) { request("ssap://tv/channelDown", null, done(listener)); }

    @Override
    public void set3DEnabled(boolean enabled, ResponseListener<Object> listener) {
        request(enabled ? "ssap://com.webos.service.tv.display/set3DOn" : "ssap://com.webos.service.tv.display/set3DOff",
                null, done(listener));
    }

    @Override
    public void powerOff(ResponseListener<Object> listener) { request("ssap://system/turnOff", null, done(listener)); }

    @Override
    public void getAppList(AppListListener listener) {
        request("ssap://com.webos.applicationManager/listApps", null, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONArray apps = object.optJSONArray("apps");
                List<AppInfo> list = new ArrayList<>();
                for (int i = 0; apps != null && i < apps.length(); i++) {
                    JSONObject app = apps.optJSONObject(i);
                    if (app == null) continue;
                    AppInfo info = new AppInfo(app.optString("id"));
                    info.setName(app.optString("title"));
                    info.setRawData(app);
                    list.add(info);
                }
                if (listener != null) listener.onSuccess(list);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    private void launch(String appId, JSONObject params, AppLaunchListener listener) {
        JSONObject payload = json("id", appId);
        if (params != null) json(payload, "params", params);
        request("ssap://system.launcher/launch", payload, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                LaunchSession session = new LaunchSession();
                session.setAppId(appId);
                session.setSessionId(object.optString("sessionId", null));
                session.setService(WebOSTVService.this);
                if (listener != null) listener.onSuccess(session);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    private static void json(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    @Override public void launchApp(String appId, AppLaunchListener listener) { launch(appId, null, listener); }

    @Override
    public void launchBrowser(String url, AppLaunchListener listener) {
        JSONObject payload = json("id", "com.webos.app.browser", "target", url);
        request("ssap://system.launcher/open", payload, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                LaunchSession session = new LaunchSession();
                session.setAppId("com.webos.app.browser");
                session.setService(WebOSTVService.this);
                if (listener != null) listener.onSuccess(session);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public void launchNetflix(String contentId, AppLaunchListener listener) {
        launch("netflix", contentId == null || contentId.isEmpty() ? null
                : json("contentTarget", "http://api-global.netflix.com/catalog/titles/movies/" + contentId), listener);
    }

    @Override
    public void launchHulu(String contentId, AppLaunchListener listener) {
        launch("hulu", contentId == null || contentId.isEmpty() ? null : json("hulu", contentId), listener);
    }

    @Override
    public void launchYouTube(String contentId, float startTime, AppLaunchListener listener) {
        launch("youtube.leanback.v4", contentId == null || contentId.isEmpty() ? null
                : json("contentTarget", "https://www.youtube.com/tv?v=" + contentId + "&t=" + startTime), listener);
    }

    @Override
    public void closeApp(LaunchSession launchSession, ResponseListener<Object> listener) {
        JSONObject payload = json("id", launchSession != null ? launchSession.getAppId() : null);
        request("ssap://system.launcher/close", payload, done(listener));
    }

    private void open(MediaInfo info, boolean loop, LaunchListener listener) {
        JSONObject payload = json("target", info.getUrl(), "mimeType", info.getMimeType(),
                "title", info.getTitle(), "description", info.getDescription(), "iconSrc", info.getIcon(),
                "loop", loop);
        request("ssap://media.viewer/open", payload, new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                LaunchSession session = new LaunchSession();
                session.setAppId(object.optString("id", "com.webos.app.mediadiscovery"));
                session.setSessionId(object.optString("sessionId", "media"));
                session.setService(WebOSTVService.this);
                if (listener != null) listener.onSuccess(new MediaLaunchObject(session, WebOSTVService.this));
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) { open(mediaInfo, false, listener); }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        open(mediaInfo, shouldLoop, listener);
    }

    @Override
    public void closeMedia(LaunchSession launchSession, ResponseListener<Object> listener) {
        JSONObject payload = json("sessionId", launchSession != null ? launchSession.getSessionId() : null);
        request("ssap://media.viewer/close", payload, done(listener));
    }

    private void control(String action, ResponseListener<Object> listener) {
        request("ssap://media.controls/" + action, null, done(listener));
    }

    @Override public void play(ResponseListener<Object> listener) { control("play", listener); }
    @Override public void pause(ResponseListener<Object> listener) { control("pause", listener); }
    @Override public void stop(ResponseListener<Object> listener) { control("stop", listener); }
    @Override public void rewind(ResponseListener<Object> listener) { control("rewind", listener); }
    @Override public void fastForward(ResponseListener<Object> listener) { control("fastForward", listener); }

    @Override
    public void seek(long position, ResponseListener<Object> listener) {
        request("ssap://media.controls/seek", json("position", position), done(listener));
    }

    private static ResponseListener<JSONObject> playState(PlayStateListener listener) {
        return new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                PlayStateStatus status;
                switch (object.optString("playState")) {
                    case "playing": status = PlayStateStatus.Playing; break;
                    case "paused": status = PlayStateStatus.Paused; break;
                    case "buffering": status = PlayStateStatus.Buffering; break;
                    case "finished": status = PlayStateStatus.Finished; break;
                    case "idle": status = PlayStateStatus.Idle; break;
                    default: status = PlayStateStatus.Unknown;
                }
                if (listener != null) listener.onSuccess(status);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        };
    }

    @Override
    public void getPlayState(PlayStateListener listener) {
        request("ssap://media.controls/getPlayState", null, playState(listener));
    }

    @Override
    public ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener) {
        return subscribe("ssap://media.controls/getPlayState", playState(listener));
    }

    @Override
    public void sendText(String input) {
        request("ssap://com.webos.service.ime/insertText", json("text", input, "replace", 0), null);
    }

    @Override
    public ServiceSubscription<TextInputStatusListener> subscribeTextInputStatus(TextInputStatusListener listener) {
        return subscribe("ssap://com.webos.service.ime/registerRemoteKeyboard", new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                TextInputStatusInfo info = new TextInputStatusInfo();
                info.setFocused(object.optBoolean("focus"));
                if (listener != null) listener.onSuccess(info);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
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
