package screen.capture;

import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import app.sync.target.GetAllServicesResult;
import dispatch.DataTask;
import worker.ExplorerRoute;

/**
 * Mode 0 tears down recorder, pipes, display and both sinks in that order; other modes read the
 * byte stream from inputPipe until stopped.
 */
public final class VideoCaptureTask implements Runnable {
    public final int mode;
    public final VideoCapture capture;

    public VideoCaptureTask(VideoCapture videoCapture, int mode) {
        this.mode = mode;
        this.capture = videoCapture;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        VideoCapture videoCapture = this.capture;
        // Mode 0 stops the capture; any other mode runs the read loop.
        switch (mode) {
            case 0:
                try {
                    GetAllServicesResult.debug("stopCapture");
                    AtomicBoolean running = videoCapture.running;
                    // Teardown runs only while running is true; otherwise "not started" is logged.
                    if (running.get()) {
                        // Clearing the flag first stops the read loop at its next check.
                        running.set(false);
                        MediaRecorder mediaRecorder = videoCapture.recorder;
                        if (mediaRecorder != null) {
                            mediaRecorder.stop();
                        }
                        GetAllServicesResult.debug("video close 1 ok");
                        MediaRecorder recorderToRelease = videoCapture.recorder;
                        if (recorderToRelease != null) {
                            recorderToRelease.release();
                        }
                        // Each field is nulled after release so a second teardown skips it.
                        videoCapture.recorder = null;
                        GetAllServicesResult.debug("video close 2 ok");
                        ParcelFileDescriptor outputPipe = videoCapture.outputPipe;
                        if (outputPipe != null) {
                            outputPipe.close();
                        }
                        videoCapture.outputPipe = null;
                        GetAllServicesResult.debug("video close 3 ok");
                        ParcelFileDescriptor inputPipe = videoCapture.inputPipe;
                        if (inputPipe != null) {
                            inputPipe.close();
                        }
                        videoCapture.inputPipe = null;
                        GetAllServicesResult.debug("video close 4 ok");
                        VirtualDisplay virtualDisplay = videoCapture.virtualDisplay;
                        if (virtualDisplay != null) {
                            virtualDisplay.release();
                        }
                        videoCapture.virtualDisplay = null;
                        GetAllServicesResult.debug("video close 5 ok");
                        ExplorerRoute sink = videoCapture.sink;
                        if (sink != null) {
                            sink.quit();
                        }
                        videoCapture.sink = null;
                        GetAllServicesResult.debug("video close 6 ok");
                        ExplorerRoute packetSink = videoCapture.packetSink;
                        if (packetSink != null) {
                            packetSink.quit();
                        }
                        videoCapture.packetSink = null;
                        GetAllServicesResult.debug("video close 7 ok");
                        return;
                    }
                    throw new Exception("not started");
                } catch (Exception e) {
                    GetAllServicesResult.error(e);
                    return;
                }
            default:
                GetAllServicesResult.debug("executeVideoCapture start");
                // -4 is THREAD_PRIORITY_DISPLAY.
                android.os.Process.setThreadPriority(-4);
                byte[] packet = new byte[188];
                InputStream fileInputStream = new FileInputStream(videoCapture.inputPipe.getFileDescriptor());
                int offset = 0;
                // Collects the stream into 188-byte packets and posts each full one to the packet sink.
                while (true) {
                    AtomicBoolean running = videoCapture.running;
                    if (running.get()) {
                        // Read no more than the space left, so bytes never spill into the next
                        // packet: reads of 100 then 88 bytes complete one packet.
                        int remaining = 188 - offset;
                        int read;
                        try {
                            read = fileInputStream.read(packet, offset, remaining);
                        } catch (IOException e) {
                            e.printStackTrace();
                            read = -1;
                        }
                        // End of stream, zero or an IOException ends the loop, and a partly filled
                        // packet is dropped.
                        if (read <= 0) {
                            break;
                        }
                        offset += read;
                        if (offset == 188) {
                            // Copied because packet is refilled by the next read while the sink
                            // thread may still hold the posted bytes.
                            byte[] packetCopy = Arrays.copyOf(packet, 188);
                            ExplorerRoute packetSink = videoCapture.packetSink;
                            if (packetSink != null) {
                                DataTask task = new DataTask(17, videoCapture, packetCopy);
                                Handler handler = (Handler) packetSink.handler;
                                if (handler != null) {
                                    handler.post(task);
                                }
                            }
                            // Reset only after a full packet, so partial reads keep accumulating.
                            offset = 0;
                        }
                    } else {
                        break;
                    }
                }
                // Unlike the audio loop, ending here notifies no listener.
                GetAllServicesResult.debug("executeVideoCapture end");
                return;
        }
    }
}
