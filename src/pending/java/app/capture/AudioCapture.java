/*
 * Starts capturing the audio the device is playing through a media projection and hands it to a
 * background task. It stops any capture already running on the shared session, then opens an
 * encoder at 131072 bps, 48000 Hz and two channels. It builds an AudioRecord on the projection's
 * playback-capture configuration, starts recording and runs an AudioCaptureTask on a new thread.
 * The session carries the encoder, recorder, handler, thread and capturing flag to that task. Any
 * exception is logged and reported through the session's listener instead of being thrown.
 */
package app.capture;

import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.os.Handler;

import com.connectsdk.service.webos.lgcast.screenmirroring.service.MirroringService;

import java.util.concurrent.atomic.AtomicBoolean;

import app.media.AudioCaptureSession;
import screen.capture.AudioCaptureTask;
import app.media.AudioEncoder;
import screen.capture.PlaybackCaptureHelper;
import app.os.ExplorerRoute;
import app.sync.target.Logger;

public final class AudioCapture
{
    /**
     * Must be set before startCapture runs, because that method reads it once into a local and
     * dereferences it.
     */
    public AudioCaptureSession state;

    public void startCapture(MediaProjection mediaProjection, Handler handler)
    {
        AudioCaptureSession session = this.state;
        try
        {
            Logger.debug("startCapture");
            if (mediaProjection == null || handler == null)
            {
                throw new Exception("Invalid arguments");
            }
            AtomicBoolean capturing = session.isCapturing;
            // A running capture is stopped first, so a repeated call restarts instead of running
            // two recorders at once.
            if (capturing.get())
            {
                session.stopCapture();
            }
            Logger.debug("open (bitrate=%d, sampleRate=%d, channelCount=%d)", 131072, 48000, 2);
            AudioEncoder encoder;
            // An encoder setup error becomes a null encoder, which is stored on the session and
            // then rejected below.
            try
            {
                encoder = new AudioEncoder();
                encoder.bitrate = 131072;
                encoder.sampleRate = 48000;
                encoder.channelCount = 2;
                encoder.open();
            }
            catch (Exception e)
            {
                Logger.error(e);
                encoder = null;
            }
            session.encoder = encoder;
            if (encoder == null)
            {
                throw new Exception("Invalid audio encoder");
            }
            com.connectsdk.service.webos.lgcast.remotecamera.service.a.C();
            AudioPlaybackCaptureConfiguration.Builder configBuilder = PlaybackCaptureHelper.newConfigBuilder(
                    com.connectsdk.service.webos.lgcast.remotecamera.service.a.d(mediaProjection));
            // The sample rate matches the 48000 given to the encoder above.
            AudioFormat.Builder formatBuilder = new AudioFormat.Builder().setEncoding(2).setChannelMask(12)
                    .setSampleRate(48000);
            session.audioRecord = new AudioRecord.Builder().setBufferSizeInBytes(2048)
                    .setAudioPlaybackCaptureConfig(configBuilder.build()).setAudioFormat(formatBuilder.build()).build();
            session.audioRecord.startRecording();
            // Set only after recording has started, and before the task is built from the session.
            capturing.set(true);
            session.handler = handler;
            session.encoderThread = ExplorerRoute.create("Audio Encoding Handler");
            AudioCaptureTask task = new AudioCaptureTask(session, 1);
            new Thread(task).start();
        }
        catch (Exception e)
        {
            // Every failed step above ends here; the listener's service goes to the
            // MirroringService call whatever the callback's type value is.
            Logger.error(e);
            CaptureListener listener = session.listener;
            if (listener != null)
            {
                com.connectsdk.service.webos.lgcast.screenmirroring.service.a callback =
                        (com.connectsdk.service.webos.lgcast.screenmirroring.service.a) listener;
                int callbackType = callback.a;
                MirroringService service = callback.b;
                switch (callbackType)
                {
                    default:
                        MirroringService.d(service);
                        break;
                }
            }
        }
    }
}
