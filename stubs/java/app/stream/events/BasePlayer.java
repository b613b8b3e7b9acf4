// Stands in for the Samsung multiscreen SDK's media player (renamed app.stream.events.BasePlayer; the
// SDK is not served), as the players (AudioPlayer, PhotoPlayerSession, VideoPlayerSession) and
// SamsungMediaPlayer call it. The players talk to the TV's media player over one WebSocket channel,
// d, at <the player's uri (the TV's /api/v2/) with ws for http>channels/samsung.default.media.player,
// in the channel's JSON: to the TV {"method": "ms.channel.emit", "params": {"event": E, "data": D,
// "to": "host"}}, from it {"event": E, "data": D}; the TV opens the channel with "ms.channel.connect".
// b() sends the content as "playerContentChange" (the caller's "uri", "title", ... and "playerType":
// "audio", "video" or "photo"); d.j(command, "playerControl") sends "play", "pause" or "stop". The TV
// tells what its player did with "playerControl" ("play", "pause", "stop") and how it plays with
// "playerStatus" ("bufferingstart", "currentplaytime:<ms>", "totalduration:<ms>", "streamcompleted"),
// handed to the EventDispatcher last given to d.b().
package app.stream.events;

import android.net.Uri;

import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import websocket.SocketConnection;

public abstract class BasePlayer {
    public static final Channel d = new Channel();

    private final Uri uri;

    public BasePlayer(ServiceInfo service, Uri uri, String contentId) {
        this.uri = uri;
    }

    /** Plays the content in data in the TV's player: playerType 1 audio, 2 video, 3 photo. */
    public void b(JSONObject data, int playerType, ResultCallback<Boolean> callback) {
        try {
            data.put("playerType", playerType == 1 ? "audio" : playerType == 2 ? "video" : "photo");
        } catch (Exception ignored) {
        }
        d.open(uri.toString().replaceFirst("^http", "ws") + "channels/samsung.default.media.player", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean open) {
                // The caller hears first, so the handler it then gives d hears the TV's answer.
                if (callback != null) callback.onSuccess(true);
                d.emit("playerContentChange", data);
            }

            @Override
            public void onError(ServiceError error) {
                if (callback != null) callback.onError(error);
            }
        });
    }

    /** The players' channel to the TV's media player: one socket, opened again for another address. */
    public static final class Channel {
        private SocketConnection socket;
        private String url;
        private boolean open;
        private final List<ResultCallback<Boolean>> waiting = new ArrayList<>();
        private EventDispatcher handler;

        synchronized void open(String target, ResultCallback<Boolean> then) {
            if (socket != null && target.equals(url)) {
                if (open) then.onSuccess(true);
                else waiting.add(then);
                return;
            }
            if (socket != null) socket.close();
            url = target;
            open = false;
            waiting.clear();
            waiting.add(then);
            socket = new SocketConnection(URI.create(target)) {
                @Override public void onOpen() { }
                @Override public void onBinaryReceived(byte[] data) { }
                @Override public void onPingReceived(byte[] data) { }
                @Override public void onPongReceived(byte[] data) { }

                @Override
                public void onTextReceived(String text) {
                    received(this, text);
                }

                @Override
                public void onException(Exception e) {
                    closed(this, ServiceError.fromException(e));
                }

                @Override
                public void onCloseReceived() {
                    closed(this, ServiceError.fromMessage("channel closed"));
                }
            };
            socket.connect();
        }

        private void received(SocketConnection from, String text) {
            List<ResultCallback<Boolean>> opened;
            EventDispatcher to;
            String event;
            String data;
            synchronized (this) {
                if (from != socket) return;
                try {
                    JSONObject message = new JSONObject(text);
                    event = message.optString("event");
                    data = message.optString("data");
                } catch (Exception e) {
                    return;
                }
                to = handler;
                opened = new ArrayList<>();
                if (event.equals("ms.channel.connect")) {
                    open = true;
                    opened.addAll(waiting);
                    waiting.clear();
                }
            }
            for (ResultCallback<Boolean> callback : opened) callback.onSuccess(true);
            if (to == null) return;
            if (event.equals("playerControl")) {
                if (to.type == 0) to.dispatchMediaEvent(data);
                else if (to.type == 1) to.dispatchRemoteEvent(data);
                else to.dispatchVideoCommand(data);
            } else if (event.equals("playerStatus")) {
                if (to.type == 0) to.dispatchAudioStatus(data);
                else if (to.type == 2) to.dispatchVideoStatus(data);
            }
        }

        private void closed(SocketConnection from, ServiceError error) {
            List<ResultCallback<Boolean>> failed;
            synchronized (this) {
                if (from != socket) return;
                socket = null;
                url = null;
                failed = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (ResultCallback<Boolean> callback : failed) callback.onError(error);
        }

        synchronized void emit(String event, Object data) {
            if (socket == null) return;
            try {
                JSONObject params = new JSONObject().put("event", event).put("data", data).put("to", "host");
                socket.send(new JSONObject().put("method", "ms.channel.emit").put("params", params).toString());
            } catch (Exception ignored) {
            }
        }

        /** Sends a command (data) to the TV's player as the event given. */
        public void j(String data, String event) {
            emit(event, data);
        }

        /** The handler of the TV's player events from now on. */
        public synchronized void b(EventDispatcher handler) {
            this.handler = handler;
        }
    }
}
