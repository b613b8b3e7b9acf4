/*
 * Records the projected screen as encoded video and hands it to a background task. A MediaRecorder
 * writes into one end of a pipe, and a virtual display mirrors the projection onto the recorder's
 * input surface. Once recording starts, a VideoCaptureTask runs on a new thread and works from the
 * shared session. The constructor starts the session with both indices at -1, an empty frame
 * buffer, zero timestamp and frame count, and a cleared capturing flag. startCapture stops any
 * running capture first and reports any exception through the session's listener instead of
 * throwing.
 */
package app.capture;

import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import com.connectsdk.service.webos.lgcast.screenmirroring.service.MirroringService;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import app.media.VideoCaptureSession;
import screen.capture.VideoCaptureTask;
import app.os.ExplorerRoute;
import app.sync.target.Logger;

public final class VideoCapture
{
    /**
     * Start values for the one session this capturer keeps; startCapture reuses it on every call
     * instead of making a new one.
     */
    public VideoCapture()
    {
        VideoCaptureSession session = new VideoCaptureSession();
        session.startIndex = -1;
        session.endIndex = -1;
        session.pendingData = null;
        session.frameBuffer = new ByteArrayOutputStream();
        session.lastTimestamp = 0L;
        session.frameCount = 0;
        session.isCapturing = new AtomicBoolean(false);
        this.state = session;
    }

    /**
     * width and height size both the recorder and the virtual display, so the two match; bitrate
     * is given to the recorder only.
     */
    public void startCapture(final int width, final int height, final int bitrate, final MediaProjection mediaProjection, final android.os.Handler handler)
    {
        VideoCaptureSession session = this.state;
        try
        {
            Logger.debug("startCapture (%d x %d)", width, height);
            if (mediaProjection == null || handler == null)
            {
                throw new Exception("Invalid arguments");
            }
            AtomicBoolean capturing = session.isCapturing;
            if (capturing.get())
            {
                session.stopCapture();
            }
            // The recorder writes into one end of a pipe, the other end is read back.
            ParcelFileDescriptor[] descriptors = ParcelFileDescriptor.createPipe();
            // Index 0 of createPipe's result is the read end and index 1 the write end; the
            // recorder gets the write end below.
            session.readDescriptor = new ParcelFileDescriptor(descriptors[0]);
            session.writeDescriptor = new ParcelFileDescriptor(descriptors[1]);
            session.mediaRecorder = new MediaRecorder();
            // MediaRecorder needs the video source before the output format, the encoder after the
            // format, and prepare() before getSurface() is used below.
            session.mediaRecorder.setVideoSource(2);
            session.mediaRecorder.setOutputFormat(8);
            session.mediaRecorder.setOutputFile(session.writeDescriptor.getFileDescriptor());
            session.mediaRecorder.setVideoSize(width, height);
            session.mediaRecorder.setVideoEncoder(2);
            session.mediaRecorder.setVideoFrameRate(30);
            session.mediaRecorder.setVideoEncodingBitRate(bitrate);
            session.mediaRecorder.prepare();
            // The virtual display's callbacks run on this thread of their own, apart from the
            // caller's handler stored later.
            session.displayThread = ExplorerRoute.create("Virtual Display Handler");
            session.virtualDisplay = mediaProjection.createVirtualDisplay("LGCastVirtualDisplay", width, height, 8, 16,
                    session.mediaRecorder.getSurface(), null, (Handler) session.displayThread.handler);
            // Recording starts only once the display is drawing onto the recorder's surface.
            session.mediaRecorder.start();
            capturing.set(true);
            session.handler = handler;
            session.extractThread = ExplorerRoute.create("Video Extract Handler");
            VideoCaptureTask task = new VideoCaptureTask(session, 1);
            new Thread(task).start();
        }
        catch (Exception e)
        {
            // Failures are logged and reported to the listener, just as in AudioCapture.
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

    public final VideoCaptureSession state;
}
