// Stands in for Connect SDK (com.connectsdk, not served): a DIAL device, found by SSDP.
// It has no session of its own: connect() succeeds at once. The brand's commands come later.
// Media goes the DIAL way, as a launch of the TV's media player app at the Application-URL the
// device description named (the media player protocol a TV's own SDK speaks, such as Amazon's Fling,
// is not served), in the plainest form: POST <Application-URL>/MediaPlayer with the media as JSON
// (url, type, title, loop) starts it and answers 201 with the running instance's address in
// LOCATION; POST <instance>/play and <instance>/pause, GET <instance> and DELETE <instance> (the
// close) each answer the player's state as JSON ({"state": "playing" | "paused" | "stopped"}),
// which subscribers to the play state hear after each of this app's requests.
package com.connectsdk.service;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DIALService extends DeviceService implements MediaPlayer, MediaControl {
    public static final String ID = "DIAL";

    /** One thread, so the player's requests reach the TV in the order they were made. */
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();

    private final List<PlayStateListener> playStateListeners = new CopyOnWriteArrayList<>();
    /** The running media player's address, from the last launch. */
    private volatile String instance;

    public DIALService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:dial-multiscreen-org:service:dial:1");
    }

    /** Sends a request and hands on the answer's JSON and its LOCATION header. */
    private void request(String method, String url, JSONObject body, ResponseListener<HttpURLConnection> answer) {
        requests.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    answer.onError(new ServiceCommandError(code, connection.getResponseMessage(), null));
                } else {
                    answer.onSuccess(connection);
                }
            } catch (Exception e) {
                answer.onError(new ServiceCommandError(e.toString()));
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private static PlayStateStatus stateOf(HttpURLConnection connection) throws Exception {
        String text;
        try (InputStream in = connection.getInputStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        switch (new JSONObject(text).optString("state")) {
            case "playing": return PlayStateStatus.Playing;
            case "paused": return PlayStateStatus.Paused;
            case "stopped": return PlayStateStatus.Idle;
            default: return PlayStateStatus.Unknown;
        }
    }

    /** A player request: the state it answers goes to the play-state subscribers, then to [then]. */
    private void player(String method, String url, JSONObject body, ResponseListener<HttpURLConnection> then) {
        request(method, url, body, new ResponseListener<HttpURLConnection>() {
            @Override
            public void onSuccess(HttpURLConnection connection) {
                PlayStateStatus state;
                try {
                    state = stateOf(connection);
                } catch (Exception e) {
                    onError(new ServiceCommandError(e.toString()));
                    return;
                }
                for (PlayStateListener listener : playStateListeners) listener.onSuccess(state);
                then.onSuccess(connection);
            }

            @Override
            public void onError(ServiceCommandError error) {
                then.onError(error);
            }
        });
    }

    private static ResponseListener<HttpURLConnection> done(ResponseListener<Object> listener) {
        return new ResponseListener<HttpURLConnection>() {
            @Override
            public void onSuccess(HttpURLConnection connection) {
                if (listener != null) listener.onSuccess(null);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        };
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        JSONObject media = new JSONObject();
        try {
            media.put("url", mediaInfo.getUrl()).put("type", mediaInfo.getMimeType())
                    .put("title", mediaInfo.getTitle()).put("loop", shouldLoop);
        } catch (Exception ignored) {
        }
        String appUrl = serviceDescription.getApplicationURL();
        if (appUrl == null) {
            if (listener != null) listener.onError(ServiceCommandError.notSupported());
            return;
        }
        String launch = appUrl + (appUrl.endsWith("/") ? "" : "/") + "MediaPlayer";
        player("POST", launch, media, new ResponseListener<HttpURLConnection>() {
            @Override
            public void onSuccess(HttpURLConnection connection) {
                String location = connection.getHeaderField("LOCATION");
                instance = location != null ? location : launch + "/run";
                LaunchSession session = new LaunchSession();
                session.setService(DIALService.this);
                session.setAppId("MediaPlayer");
                session.setSessionId(instance);
                if (listener != null) listener.onSuccess(new MediaLaunchObject(session, DIALService.this));
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) { playMedia(mediaInfo, false, listener); }

    @Override
    public void closeMedia(LaunchSession launchSession, ResponseListener<Object> listener) {
        String url = launchSession != null && launchSession.getSessionId() != null ? launchSession.getSessionId() : instance;
        if (url == null) {
            if (listener != null) listener.onSuccess(null);
            return;
        }
        player("DELETE", url, null, done(listener));
    }

    private void control(String action, ResponseListener<Object> listener) {
        if (instance == null) {
            if (listener != null) listener.onError(new ServiceCommandError(0, "no media playing", null));
            return;
        }
        player("POST", instance + "/" + action, null, done(listener));
    }

    @Override public void play(ResponseListener<Object> listener) { control("play", listener); }
    @Override public void pause(ResponseListener<Object> listener) { control("pause", listener); }

    @Override
    public void getPlayState(PlayStateListener listener) {
        if (instance == null) {
            if (listener != null) listener.onSuccess(PlayStateStatus.Idle);
            return;
        }
        request("GET", instance, null, new ResponseListener<HttpURLConnection>() {
            @Override
            public void onSuccess(HttpURLConnection connection) {
                try {
                    if (listener != null) listener.onSuccess(stateOf(connection));
                } catch (Exception e) {
                    onError(new ServiceCommandError(e.toString()));
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener) {
        playStateListeners.add(listener);
        return () -> playStateListeners.remove(listener);
    }
}
