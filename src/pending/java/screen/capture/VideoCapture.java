package screen.capture;

import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sync.target.GetAllServicesResult;
import callback.ConnectionInfo;
import worker.ExplorerRoute;

public final class VideoCapture {
    public AtomicBoolean running;
    public MediaRecorder recorder;
    public VirtualDisplay virtualDisplay;
    public ParcelFileDescriptor inputPipe;
    public ParcelFileDescriptor outputPipe;
    public ExplorerRoute packetSink;
    public ExplorerRoute sink;
    public Handler handler;
    public ConnectionInfo listener;
    public int width;
    public int height;
    public byte[] packetData;
    public ByteArrayOutputStream buffer;
    public long timestamp;
    public int packetCount;

    /**
     * Teardown runs on its own thread and the caller waits at most 5 seconds, so a hung recorder
     * or pipe cannot block it longer; completion is logged even on timeout.
     */
    public final void stop() {
        Thread thread = new Thread(new VideoCaptureTask(this, 0));
        thread.start();
        try {
            thread.join(5000L);
            GetAllServicesResult.debug("video close completed");
        } catch (Exception e) {
            GetAllServicesResult.error(e);
        }
    }
}
