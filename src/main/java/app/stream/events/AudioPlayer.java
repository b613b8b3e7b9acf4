/*
 * Audio variant of BasePlayer that carries a public listener, which EventDispatcher's audio
 * methods call into.
 */
package app.stream.events;

import android.net.Uri;

import co.garrebex.fluttv.service.samsung.OnAudioPlayerListener;

public final class AudioPlayer extends BasePlayer {
    public OnAudioPlayerListener listener;

    public AudioPlayer(ServiceInfo info, Uri uri, String eventName) {
        super(info, uri, eventName);
    }
}
