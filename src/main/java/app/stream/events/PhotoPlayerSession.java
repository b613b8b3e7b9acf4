/*
 * Photo player session: a BasePlayer built from a service, player URI and content id, plus a
 * settable photo player listener.
 */
package app.stream.events;

import android.net.Uri;

import co.garrebex.fluttv.service.samsung.OnPhotoPlayerListener;

public final class PhotoPlayerSession extends BasePlayer {
    public OnPhotoPlayerListener photoPlayerListener;

    public PhotoPlayerSession(ServiceInfo service, Uri playerUri, String contentId) {
        super(service, playerUri, contentId);
    }
}
