// Stands in for Connect SDK (com.connectsdk, not served): a Roku, found by SSDP (ST roku:ecp), driven over ECP HTTP on its port.
// It has no session of its own: connect() succeeds at once. Keys go out as ECP keypress, apps come
// from query/apps (with their icon address) and are started with launch/<id>. Text goes one
// character at a time as keypress/Lit_<char>, media control as the Play, Rev and Fwd keys, and
// media as ECP input to the media channel the app's ECP-2 session casts to (input/15985 with
// t=p|v|a and u=<url>, as RokuSocket sends them).
package com.connectsdk.service;

import com.connectsdk.core.AppInfo;
import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.KeyControl;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.TextInputControl;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class RokuService extends DeviceService
        implements KeyControl, VolumeControl, Launcher, TextInputControl, MediaControl, MediaPlayer {
    public static final String ID = "Roku";

    /** One thread, so keys reach the Roku in the order they were pressed. */
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();

    public RokuService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "roku:ecp");
    }

    private String baseUrl() {
        int port = serviceDescription.getPort() > 0 ? serviceDescription.getPort() : 8060;
        return "http://" + serviceDescription.getIpAddress() + ":" + port;
    }

    private interface Body<T> {
        T read(InputStream in) throws Exception;
    }

    private <T> void request(String method, String path, Body<T> body, ResponseListener<T> listener) {
        requests.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                int code = connection.getResponseCode();
                if (code >= 400) {
                    if (listener != null) listener.onError(new ServiceCommandError(code, connection.getResponseMessage(), null));
                    return;
                }
                T result;
                try (InputStream in = connection.getInputStream()) {
                    result = body != null ? body.read(in) : null;
                }
                if (listener != null) listener.onSuccess(result);
            } catch (Exception e) {
                if (listener != null) listener.onError(new ServiceCommandError(e.toString()));
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }

    private void keypress(String key, ResponseListener<Object> listener) {
        request("POST", "/keypress/" + key, null, listener);
    }

    @Override public void up(ResponseListener<Object> listener) { keypress("Up", listener); }
    @Override public void down(ResponseListener<Object> listener) { keypress("Down", listener); }
    @Override public void left(ResponseListener<Object> listener) { keypress("Left", listener); }
    @Override public void right(ResponseListener<Object> listener) { keypress("Right", listener); }
    @Override public void ok(ResponseListener<Object> listener) { keypress("Select", listener); }
    @Override public void back(ResponseListener<Object> listener) { keypress("Back", listener); }
    @Override public void home(ResponseListener<Object> listener) { keypress("Home", listener); }

    @Override
    public void sendKeyCode(KeyCode keycode, ResponseListener<Object> listener) {
        String name = keycode.name();
        if (name.startsWith("NUM_")) keypress("Lit_" + name.substring(4), listener);
        else if (keycode == KeyCode.ENTER) keypress("Enter", listener);
        else if (listener != null) listener.onError(ServiceCommandError.notSupported());
    }

    @Override public void volumeUp(ResponseListener<Object> listener) { keypress("VolumeUp", listener); }
    @Override public void volumeDown(ResponseListener<Object> listener) { keypress("VolumeDown", listener); }

    /** A Roku has one mute key that toggles; there is no level to set or read. */
    @Override
    public void setMute(boolean isMute, ResponseListener<Object> listener) { keypress("VolumeMute", listener); }

    @Override
    public void getMute(MuteListener listener) { if (listener != null) listener.onSuccess(false); }

    @Override
    public void setVolume(float volume, ResponseListener<Object> listener) {
        if (listener != null) listener.onError(ServiceCommandError.notSupported());
    }

    @Override
    public void getVolume(VolumeListener listener) {
        if (listener != null) listener.onError(ServiceCommandError.notSupported());
    }

    @Override
    public void getAppList(AppListListener listener) {
        request("GET", "/query/apps", in -> {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("app");
            List<AppInfo> apps = new ArrayList<>();
            for (int i = 0; i < nodes.getLength(); i++) {
                Element node = (Element) nodes.item(i);
                AppInfo app = new AppInfo(node.getAttribute("id"));
                app.setName(node.getTextContent().trim());
                // The Roku serves each app's icon at query/icon/<id>.
                app.getRawData().put("icon", baseUrl() + "/query/icon/" + app.getId());
                apps.add(app);
            }
            return apps;
        }, listener);
    }

    private void launch(String appId, String contentId, AppLaunchListener listener) {
        String query = "";
        try {
            if (contentId != null && !contentId.isEmpty()) query = "?contentID=" + URLEncoder.encode(contentId, "UTF-8");
        } catch (Exception ignored) {
        }
        request("POST", "/launch/" + appId + query, null, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                LaunchSession session = new LaunchSession();
                session.setService(RokuService.this);
                session.setAppId(appId);
                if (listener != null) listener.onSuccess(session);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override public void launchApp(String appId, AppLaunchListener listener) { launch(appId, null, listener); }
    @Override public void launchNetflix(String contentId, AppLaunchListener listener) { launch("12", contentId, listener); }
    @Override public void launchHulu(String contentId, AppLaunchListener listener) { launch("2285", contentId, listener); }
    @Override public void launchYouTube(String contentId, float startTime, AppLaunchListener listener) { launch("837", contentId, listener); }

    @Override
    public void launchBrowser(String url, AppLaunchListener listener) {
        if (listener != null) listener.onError(ServiceCommandError.notSupported());
    }

    /** Leaving an app on a Roku is going Home. */
    @Override
    public void closeApp(LaunchSession launchSession, ResponseListener<Object> listener) { keypress("Home", listener); }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    @Override
    public void sendText(String input) {
        for (int i = 0; i < input.length(); i++) keypress("Lit_" + encode(String.valueOf(input.charAt(i))), null);
    }

    /** A Roku tells nothing of its text fields. */
    @Override
    public ServiceSubscription<TextInputStatusListener> subscribeTextInputStatus(TextInputStatusListener listener) {
        return () -> { };
    }

    /** The Play key plays and pauses alike. */
    @Override public void play(ResponseListener<Object> listener) { keypress("Play", listener); }
    @Override public void pause(ResponseListener<Object> listener) { keypress("Play", listener); }
    @Override public void rewind(ResponseListener<Object> listener) { keypress("Rev", listener); }
    @Override public void fastForward(ResponseListener<Object> listener) { keypress("Fwd", listener); }

    @Override
    public void getPlayState(PlayStateListener listener) {
        if (listener != null) listener.onError(ServiceCommandError.notSupported());
    }

    @Override
    public ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener) {
        return () -> { };
    }

    private void input(String params, LaunchListener listener) {
        request("POST", "/input/15985?" + params, null, new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object object) {
                LaunchSession session = new LaunchSession();
                session.setService(RokuService.this);
                session.setAppId("15985");
                if (listener != null) listener.onSuccess(new MediaLaunchObject(session, RokuService.this));
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        input("t=p&u=" + encode(mediaInfo.getUrl()), listener);
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        String mime = mediaInfo.getMimeType() != null ? mediaInfo.getMimeType() : "";
        String title = mediaInfo.getTitle() != null ? mediaInfo.getTitle() : "";
        String format = mime.substring(mime.indexOf('/') + 1);
        if (mime.startsWith("image")) displayImage(mediaInfo, listener);
        else if (mime.startsWith("audio")) input("t=a&u=" + encode(mediaInfo.getUrl()) + "&songname=" + encode(title) + "&songformat=" + encode(format), listener);
        else input("t=v&u=" + encode(mediaInfo.getUrl()) + "&videoname=" + encode(title) + "&videoformat=" + encode(format), listener);
    }

    @Override
    public void closeMedia(LaunchSession launchSession, ResponseListener<Object> listener) { closeApp(launchSession, listener); }
}
