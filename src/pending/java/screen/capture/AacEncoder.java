package screen.capture;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import app.sync.target.GetAllServicesResult;

/**
 * Fields bitrate, sampleRate and channelCount must be set before start, since they only feed the
 * format built there.
 */
public final class AacEncoder {
    public int bitrate;
    public int sampleRate;
    public int channelCount;
    public MediaCodec codec;
    public MediaCodec.BufferInfo info;
    public ByteBuffer outputBuffer;
    public int inputIndex;
    public int outputIndex;

    public final void start() throws IOException {
        GetAllServicesResult.debug("open");
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", this.sampleRate, this.channelCount);
        // Profile 2 is AAC-LC.
        format.setInteger("aac-profile", 2);
        format.setInteger("bitrate", this.bitrate);
        MediaCodec encoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        this.codec = encoder;
        // Flag 1 configures the codec as an encoder, with no surface or crypto.
        encoder.configure(format, null, null, 1);
        this.codec.start();
    }
}
