package screen.capture;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.os.Handler;
import android.util.Log;

import com.connectsdk.service.webos.lgcast.screenmirroring.service.MirroringService;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sync.target.GetAllServicesResult;
import callback.ConnectionInfo;
import dispatch.DataTask;
import worker.ExplorerRoute;

/**
 * Each instance does one job on the thread that runs it: mode 0 tears the capture down, any other
 * mode pumps PCM to the sink until stopped.
 */
public final class AudioCaptureTask implements Runnable {
    public final int mode;
    public final AudioCapture capture;

    public AudioCaptureTask(AudioCapture audioCapture, int mode) {
        this.mode = mode;
        this.capture = audioCapture;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        AudioCapture audioCapture = this.capture;
        // Mode 0 stops the capture; any other mode runs the read loop.
        switch (mode) {
            case 0:
                try {
                    GetAllServicesResult.debug("stopCapture");
                    AtomicBoolean running = audioCapture.running;
                    // Teardown runs only while running is true; otherwise "not started" is logged
                    // and nothing is released.
                    if (running.get()) {
                        // Clearing the flag first lets the read loop exit at its next check.
                        running.set(false);
                        AudioRecord audioRecord = audioCapture.audioRecord;
                        if (audioRecord != null) {
                            audioRecord.stop();
                        }
                        GetAllServicesResult.debug("audio close 1 ok");
                        AudioRecord recordToRelease = audioCapture.audioRecord;
                        if (recordToRelease != null) {
                            recordToRelease.release();
                        }
                        // Nulling after release keeps a later teardown from stopping or releasing
                        // the same object twice.
                        audioCapture.audioRecord = null;
                        GetAllServicesResult.debug("audio close 2 ok");
                        AacEncoder aacEncoder = audioCapture.encoder;
                        if (aacEncoder != null) {
                            GetAllServicesResult.debug("close");
                            MediaCodec mediaCodec = aacEncoder.codec;
                            if (mediaCodec != null) {
                                mediaCodec.stop();
                            }
                            MediaCodec codecToRelease = aacEncoder.codec;
                            if (codecToRelease != null) {
                                codecToRelease.release();
                            }
                            aacEncoder.codec = null;
                        }
                        audioCapture.encoder = null;
                        GetAllServicesResult.debug("audio close 3 ok");
                        ExplorerRoute sink = audioCapture.sink;
                        if (sink != null) {
                            sink.quit();
                        }
                        audioCapture.sink = null;
                        GetAllServicesResult.debug("audio close 4 ok");
                        return;
                    }
                    throw new Exception("not started");
                } catch (Exception e) {
                    GetAllServicesResult.error(e);
                    return;
                }
            default:
                GetAllServicesResult.debug("executeAudioCapture start");
                // -16 is THREAD_PRIORITY_AUDIO.
                android.os.Process.setThreadPriority(-16);
                short[] samples = new short[1024];
                int count = 0;
                while (true) {
                    AtomicBoolean running = audioCapture.running;
                    if (running.get()) {
                        // read returns the number of shorts read, at most 1024, or a negative
                        // error code.
                        int read = audioCapture.audioRecord.read(samples, 0, 1024);
                        count = read;
                        // A negative result ends the loop and stays in count, which triggers the
                        // error report below; zero just loops again.
                        if (read <= -1) {
                            break;
                        }
                        try {
                            // Two bytes per 16-bit sample in native order, so 1024 samples become
                            // 2048 bytes.
                            int byteCount = count * 2;
                            // A new array per chunk, since samples is overwritten by the next read
                            // while the sink thread may still hold this one.
                            byte[] bytes = new byte[byteCount];
                            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.nativeOrder());
                            byteBuffer.asShortBuffer().put(samples, 0, count);
                            ExplorerRoute sink = audioCapture.sink;
                            if (sink != null) {
                                // Audio chunks are tagged 16; video packets use 17.
                                DataTask task = new DataTask(16, audioCapture, bytes);
                                Handler handler = (Handler) sink.handler;
                                if (handler != null) {
                                    handler.post(task);
                                }
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // Count is negative here only after a read error; a normal stop leaves it at zero
                // or more.
                if (count <= -1) {
                    Log.e("LGCAST (capture)", String.format("AudioRecord read error"));
                    ConnectionInfo connectionInfo = audioCapture.listener;
                    if (connectionInfo != null) {
                        com.connectsdk.service.webos.lgcast.screenmirroring.service.a mirroringCallback =
                                (com.connectsdk.service.webos.lgcast.screenmirroring.service.a) connectionInfo;
                        // The listener must be this callback type, or the cast throws
                        // ClassCastException.
                        MirroringService.d(mirroringCallback.b);
                    }
                }
                GetAllServicesResult.debug("executeAudioCapture end");
                return;
        }
    }
}
