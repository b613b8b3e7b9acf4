// Stands in for Connect SDK (com.connectsdk, not served): a UPnP/DLNA media renderer, found by SSDP.
// It has no session of its own: connect() succeeds at once. The brand's commands come later.
// Media goes the UPnP AV way, as SOAP actions on the AVTransport service the device description
// names (instance 0): SetAVTransportURI with the media's DIDL-Lite (title, class, MIME type) and
// then Play starts it, Pause, Play, Stop (the close) and Seek drive it, GetTransportInfo tells its
// state. The renderer's events (UPnP eventing) are not subscribed to: the play state is asked for.
// Where the description names a RenderingControl service, it offers VolumeControl through it:
// GetVolume/SetVolume (0-100, Master channel) and GetMute/SetMute.
package com.connectsdk.service;

import com.connectsdk.core.MediaInfo;
import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.service.capability.MediaControl;
import com.connectsdk.service.capability.CapabilityMethods;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.VolumeControl;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;
import com.connectsdk.service.config.ServiceConfig;
import com.connectsdk.service.config.ServiceDescription;
import com.connectsdk.service.sessions.LaunchSession;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DLNAService extends DeviceService implements MediaPlayer, MediaControl, VolumeControl {
    public static final String ID = "DLNA";
    private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:1";

    /** One thread, so the actions reach the TV in the order they were made. */
    private static final ExecutorService requests = Executors.newSingleThreadExecutor();

    public DLNAService(ServiceDescription serviceDescription, ServiceConfig serviceConfig) {
        super(serviceDescription, serviceConfig);
    }

    public static DiscoveryFilter discoveryFilter() {
        return new DiscoveryFilter(ID, "urn:schemas-upnp-org:device:MediaRenderer:1");
    }

    /** The state can be asked for; duration and position are not. */
    @Override
    public List<String> getCapabilities() {
        return Collections.singletonList(MediaControl.PlayState);
    }

    /** Volume only where the device description names a RenderingControl service. */
    @Override
    public <T extends CapabilityMethods> T getAPI(Class<T> clazz) {
        if (clazz == VolumeControl.class && serviceDescription.getRenderingControlURL() == null) return null;
        return super.getAPI(clazz);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** Sends one AVTransport action with its arguments (XML) and hands on the answer's body. */
    private void action(String name, String arguments, ResponseListener<String> answer) {
        action(AV_TRANSPORT, serviceDescription.getAVTransportURL(), name, arguments, answer);
    }

    /** Sends one action of the service (its type and control address) and hands on the answer's body. */
    private void action(String service, String control, String name, String arguments, ResponseListener<String> answer) {
        if (control == null) {
            answer.onError(ServiceCommandError.notSupported());
            return;
        }
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body><u:" + name + " xmlns:u=\"" + service + "\"><InstanceID>0</InstanceID>" + arguments
                + "</u:" + name + "></s:Body></s:Envelope>";
        requests.execute(() -> {
            String text;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(control).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
                connection.setRequestProperty("SOAPAction", "\"" + service + "#" + name + "\"");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                if (code >= 400) {
                    answer.onError(new ServiceCommandError(code, name + ": " + connection.getResponseMessage(), null));
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                answer.onError(new ServiceCommandError(e.toString()));
                return;
            }
            answer.onSuccess(text);
        });
    }

    /** An action whose answer only says it was done. */
    private void action(String name, String arguments, ResponseListener<Object> listener, Runnable then) {
        action(name, arguments, done(listener, then));
    }

    @Override
    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        String mime = mediaInfo.getMimeType() != null ? mediaInfo.getMimeType() : "";
        String kind = mime.startsWith("image") ? "imageItem.photo" : mime.startsWith("audio") ? "audioItem.musicTrack" : "videoItem";
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"0\" parentID=\"-1\" restricted=\"1\">"
                + "<dc:title>" + escape(mediaInfo.getTitle()) + "</dc:title><upnp:class>object.item." + kind + "</upnp:class>"
                + "<res protocolInfo=\"http-get:*:" + escape(mime) + ":*\">" + escape(mediaInfo.getUrl()) + "</res></item></DIDL-Lite>";
        ResponseListener<Object> failed = new ResponseListener<Object>() {
            @Override
            public void onSuccess(Object object) {
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        };
        action("SetAVTransportURI", "<CurrentURI>" + escape(mediaInfo.getUrl()) + "</CurrentURI><CurrentURIMetaData>"
                + escape(didl) + "</CurrentURIMetaData>", failed, () -> action("Play", "<Speed>1</Speed>", failed, () -> {
            LaunchSession session = new LaunchSession();
            session.setService(this);
            session.setAppId(ID);
            session.setSessionId("0");
            if (listener != null) listener.onSuccess(new MediaLaunchObject(session, this));
        }));
    }

    @Override
    public void displayImage(MediaInfo mediaInfo, LaunchListener listener) {
        playMedia(mediaInfo, false, listener);
    }

    @Override
    public void closeMedia(LaunchSession launchSession, ResponseListener<Object> listener) {
        stop(listener);
    }

    @Override public void play(ResponseListener<Object> listener) { action("Play", "<Speed>1</Speed>", listener, null); }
    @Override public void pause(ResponseListener<Object> listener) { action("Pause", "", listener, null); }
    @Override public void stop(ResponseListener<Object> listener) { action("Stop", "", listener, null); }

    @Override
    public void seek(long position, ResponseListener<Object> listener) {
        long seconds = position / 1000;
        String target = String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        action("Seek", "<Unit>REL_TIME</Unit><Target>" + target + "</Target>", listener, null);
    }

    @Override
    public void getPlayState(PlayStateListener listener) {
        action("GetTransportInfo", "", new ResponseListener<String>() {
            @Override
            public void onSuccess(String answer) {
                Matcher state = Pattern.compile("<CurrentTransportState>([^<]*)</CurrentTransportState>").matcher(answer);
                PlayStateStatus status = PlayStateStatus.Unknown;
                if (state.find()) {
                    switch (state.group(1)) {
                        case "PLAYING": status = PlayStateStatus.Playing; break;
                        case "PAUSED_PLAYBACK": status = PlayStateStatus.Paused; break;
                        case "TRANSITIONING": status = PlayStateStatus.Buffering; break;
                        case "STOPPED": status = PlayStateStatus.Finished; break;
                        case "NO_MEDIA_PRESENT": status = PlayStateStatus.Idle; break;
                        default: break;
                    }
                }
                if (listener != null) listener.onSuccess(status);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override
    public ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener) {
        return () -> { };
    }

    /** A RenderingControl action (instance 0, Master channel); [value] gets the answer's [field], or null without one. */
    private void rendering(String name, String arguments, String field, ResponseListener<String> value) {
        action(RENDERING_CONTROL, serviceDescription.getRenderingControlURL(), name, "<Channel>Master</Channel>" + arguments,
                new ResponseListener<String>() {
                    @Override
                    public void onSuccess(String answer) {
                        if (field == null) {
                            value.onSuccess(null);
                            return;
                        }
                        Matcher m = Pattern.compile("<" + field + ">([^<]*)</" + field + ">").matcher(answer);
                        if (m.find()) value.onSuccess(m.group(1).trim());
                        else value.onError(new ServiceCommandError(name + ": no " + field));
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        value.onError(error);
                    }
                });
    }

    /** The answer of an action that only says it was done: [then] runs, or else [listener] hears it. */
    private static ResponseListener<String> done(ResponseListener<Object> listener, Runnable then) {
        return new ResponseListener<String>() {
            @Override
            public void onSuccess(String answer) {
                if (then != null) then.run();
                else if (listener != null) listener.onSuccess(null);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        };
    }

    @Override
    public void getVolume(VolumeListener listener) {
        rendering("GetVolume", "", "CurrentVolume", new ResponseListener<String>() {
            @Override
            public void onSuccess(String volume) {
                try {
                    listener.onSuccess(Integer.parseInt(volume) / 100f);
                } catch (NumberFormatException e) {
                    listener.onError(new ServiceCommandError("GetVolume: " + volume));
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void setVolume(float volume, ResponseListener<Object> listener) {
        rendering("SetVolume", "<DesiredVolume>" + Math.round(volume * 100) + "</DesiredVolume>", null, done(listener, null));
    }

    /** One step (1%) from the volume the TV has. */
    private void stepVolume(float step, ResponseListener<Object> listener) {
        getVolume(new VolumeListener() {
            @Override
            public void onSuccess(Float volume) {
                setVolume(Math.max(0f, Math.min(1f, volume + step)), listener);
            }

            @Override
            public void onError(ServiceCommandError error) {
                if (listener != null) listener.onError(error);
            }
        });
    }

    @Override public void volumeUp(ResponseListener<Object> listener) { stepVolume(0.01f, listener); }
    @Override public void volumeDown(ResponseListener<Object> listener) { stepVolume(-0.01f, listener); }

    @Override
    public void getMute(MuteListener listener) {
        rendering("GetMute", "", "CurrentMute", new ResponseListener<String>() {
            @Override
            public void onSuccess(String mute) {
                listener.onSuccess(mute.equals("1") || mute.equalsIgnoreCase("true"));
            }

            @Override
            public void onError(ServiceCommandError error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void setMute(boolean isMute, ResponseListener<Object> listener) {
        rendering("SetMute", "<DesiredMute>" + (isMute ? 1 : 0) + "</DesiredMute>", null, done(listener, null));
    }
}
