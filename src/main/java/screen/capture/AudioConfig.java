package screen.capture;

/**
 * Plain holder for audio parameters; no field is checked here.
 */
public final class AudioConfig {
    public int sampleRate;
    public int frameSize;
    public int channels;
    public int bitrate;
}
