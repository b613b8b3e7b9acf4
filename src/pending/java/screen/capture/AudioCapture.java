package screen.capture;

import android.media.AudioRecord;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import app.sync.target.GetAllServicesResult;
import callback.ConnectionInfo;
import worker.ExplorerRoute;

public final class AudioCapture {
    public Handler handler;
    public AtomicBoolean running;
    public AudioRecord audioRecord;
    public AacEncoder encoder;
    public ExplorerRoute sink;
    public ConnectionInfo listener;

    /**
     * Teardown runs on its own thread and the caller waits at most 5 seconds; on timeout stop
     * returns anyway and still logs completion.
     */
    public final void stop() {
        Thread thread = new Thread(new AudioCaptureTask(this, 0));
        thread.start();
        try {
            thread.join(5000L);
            Log.e("LGCAST (capture)", String.format("audio close completed"));
        } catch (Exception e) {
            GetAllServicesResult.error(e);
        }
    }
}
