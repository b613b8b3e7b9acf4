package screen.capture;

import android.media.AudioPlaybackCaptureConfiguration;

public abstract class PlaybackCaptureHelper {
    public static AudioPlaybackCaptureConfiguration.Builder addMediaUsage(AudioPlaybackCaptureConfiguration.Builder builder) {
        // Usage 1 is AudioAttributes.USAGE_MEDIA, so only media playback is captured.
        return builder.addMatchingUsage(1);
    }
}
