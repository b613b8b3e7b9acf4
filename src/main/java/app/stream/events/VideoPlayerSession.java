/*
 * Video player session: a BasePlayer built from a service, player URI and content id, plus a
 * settable video player listener.
 */
package app.stream.events;

import android.net.Uri;

import co.garrebex.fluttv.service.samsung.OnVideoPlayerListener;

public final class VideoPlayerSession extends BasePlayer {
    public OnVideoPlayerListener videoPlayerListener;

    public VideoPlayerSession(ServiceInfo service, Uri playerUri, String contentId) {
        super(service, playerUri, contentId);
    }
}
