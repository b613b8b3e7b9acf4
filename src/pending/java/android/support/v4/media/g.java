/*
 * Runs one of several unrelated background jobs, chosen by an integer type code given at
 * construction, and reads that job's arguments from three untyped slots. The slots are owner (the
 * object the job acts on), input (its main argument) and extra (a second argument). Each branch of
 * run() casts the slots to the types it expects, so the caller must pair the code with matching
 * objects; a mismatch only shows up as a ClassCastException when the task runs. The jobs are:
 * paced crash-report sending, running a job and then releasing a semaphore permit, host-name
 * resolution, routing player notice messages to listeners, starting multicast DNS discovery, and
 * forwarding an incoming Thrift connection to a local service. Results leave through callbacks,
 * listener calls, posts to the owner, or status codes set on the client transport, never through a
 * return value.
 */
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.bridge.ConcurrencyLimiter;
import app.discovery.AccessFlags;
import app.discovery.AccessLevel;
import app.discovery.DataService;
import app.discovery.Device2;
import app.discovery.DeviceServices;
import app.discovery.InternalUtils;
import app.discovery.ServiceDescription;
import app.discovery.ServiceFlags;
import app.dispatch.DeviceManagerService;
import app.dispatch.ExchangeTask;
import app.dispatch.Launchable;
import app.dispatch.RegistryEntry;
import app.dispatch.ServiceRegistrar;
import app.dispatch.ServiceSession;
import app.dispatch.ThriftServerRouter;
import app.stream.events.AudioPlayer;
import app.stream.events.BasePlayer;
import app.stream.events.ChannelMessage;
import app.stream.events.ErrorCode;
import app.stream.events.EventDispatcher;
import app.stream.events.EventHandler;
import app.stream.events.PhotoPlayerSession;
import app.stream.events.RepeatMode;
import app.stream.events.ResultCallback;
import app.stream.events.ServiceError;
import app.stream.events.VideoPlayerSession;
import app.tokens.JmdnsServiceListener;
import app.tokens.JmdnsState;
import app.tokens.TokenBuffer;

import ads.bridge.ServiceBridge;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.ads.InMobiNative;

import common.BaseCallback;

import crash.CrashReport;

import device.discovery.ServiceDiscoveryHelper;

import errors.ServiceTransportException;

import hosts.HostException;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import launch.ServiceLauncher;

import mdns.ServiceEvent;

import mediation.NativeMediaView;

import multicast.JmdnsHost;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.json.JSONObject;
import org.json.JSONTokener;

import providers.ServiceProvider;

import reports.ReportSender;

import resolver.AddressResolver;

import transport.SessionTransport;

import unnamed.ComposeLayoutHelper;

import util.Log2;
import util.ThreadPool;

import views.ViewContainer;

/**
 * All state is in public fields. taskType and extra can be reassigned before run() is called, so
 * the branch taken and its second argument are fixed only when the task actually runs.
 */
public final class g implements Runnable {
    /**
     * Codes 0 through 10 select a specific job. Any other value falls through to the default
     * branch, which reports extra as a ServiceError to the ResultCallback in input.
     */
    public int taskType;
    /**
     * This is the object the job acts on, for example the ReportSender for code 7, the
     * ThriftServerRouter for code 4 and the AddressResolver for code 9.
     */
    public final Object owner;
    public final Object input;
    /**
     * This is the only slot that is not final. Its meaning depends on the code: a
     * TaskCompletionSource, a Semaphore, a View, a ChannelMessage, a DataService, a pending-map
     * key or a ServiceError.
     */
    public Object extra;

    /**
     * No check is made here that the objects fit the code. Validation happens only through the
     * casts in run().
     */
    public g(Object owner, Object input, Object extra, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.input = input;
        this.extra = extra;
    }

    /**
     * This constructor is used for connection forwarding. The accepted client transport goes in
     * input and extra stays null, so forwardConnection works only from the router and the client.
     */
    public g(ThriftServerRouter router, TTransport client) {
        this.taskType = 4;
        this.owner = router;
        this.extra = null;
        this.input = client;
    }

    /**
     * This constructor is used for crash-report sending: the sender is owner, the report is input
     * and the completion source is extra, under code 7.
     */
    public g(ReportSender sender, CrashReport report, TaskCompletionSource source) {
        this(sender, report, source, 7);
    }

    @Override
    public void run() {
        // Each case reads the three slots in its own way. Exceptions that a case does not catch
        // escape run() to whatever thread executes it.
        switch (taskType) {
            case 0:
                this.onServiceConnected();
                throw null;
            case 1:
                // input is the ServiceEvent to resolve, and extra is the key that is removed from
                // the listener's pending map when the job finishes.
                this.resolveService();
                break;
            case 2:
                // input is the ServiceSession and extra is the DataService that are stored into
                // the discovery state before starting.
                this.startJmdns();
                break;
            case 3:
                // input bundles the device with its services, and extra is the string passed as
                // the third argument to addServices.
                this.addServicesFromDevice();
                break;
            case 4:
                this.forwardConnection();
                break;
            case 5:
                // owner is the native media view, input is the Context and extra is the
                // RelativeLayout that receives the ad's primary view.
                this.addNativeAdView();
                break;
            case 6:
                if ((View) this.extra != null) {
                    ((ViewContainer) owner).getClass();
                }
                break;
            case 7:
                // send the report, then back off before the next one
                {
                    // The report is sent first and the pause is taken afterwards, so the delay
                    // spaces this report from whatever the same thread runs next, not from the
                    // previous report.
                    CrashReport report = (CrashReport) input;
                    ReportSender sender = (ReportSender) owner;
                    sender.sendReport(report, (TaskCompletionSource) this.extra);
                    ((AtomicInteger) sender.state.attempts).set(0);
                    // The base spacing in milliseconds is one minute divided by the allowed
                    // reports per minute. For example, 10 per minute gives 6000 ms. If
                    // reportsPerMinute is 0, the double division yields Infinity, which the
                    // one-hour cap below then limits.
                    double delay = 60000.0 / sender.reportsPerMinute;
                    double attemptCount = sender.getAttemptCount();
                    // The spacing grows exponentially with the attempt count. With backoffBase 2
                    // and a count of 3, expo is 8, so 6000 ms becomes 48000 ms.
                    double expo = Math.pow(sender.backoffBase, attemptCount);
                    // The delay is capped at 3600000 ms, which is one hour, no matter how large
                    // the exponential term gets.
                    double min = Math.min(3600000.0, expo * delay);
                    // Locale.US fixes the decimal separator as a dot. A 48000 ms delay is written
                    // as "48.00" seconds.
                    String message = "Delay for: " + (String.format(Locale.US, "%.2f", min / 1000.0)) + " s for report: " + report.reportName;
                    // Level 3 is Log.DEBUG, so the message reaches logcat only when debug logging
                    // is enabled for that tag. The string is built either way.
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d("FirebaseCrashlytics", message, null);
                    }
                    try {
                        // Whatever thread runs this task is held for the whole delay. An interrupt
                        // ends the pause early and the task then finishes normally.
                        Thread.sleep((long) min);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
                break;
            // input is the job to run and extra is the Semaphore. Semaphore.release adds a permit
            // even if this task never acquired one, so the count stays balanced only if the
            // submitter acquired a permit first.
            case 8: {
                // run runnable and release semaphore
                Runnable r = (Runnable) input;
                // The permit is given back even if r throws.
                try {
                    r.run();
                } finally {
                    ((java.util.concurrent.Semaphore) this.extra).release();
                }
                break;
            }
            case 9: {
                // input is the host name to resolve. The outcome is posted back through the
                // AddressResolver owner rather than returned.
                String hostname = (String) input;
                try {
                    // getAllByName throws UnknownHostException when resolution fails. The catch
                    // below turns that into a failure post.
                    InetAddress[] addrs = InetAddress.getAllByName(hostname);
                    // The addresses are sorted with the resolver's comparator before posting, so
                    // the receiver gets them in that order rather than in resolver order.
                    Arrays.sort(addrs, AddressResolver.addressComparator);
                    // A resolved but empty array is turned into a HostException. The surrounding
                    // catch then posts it with code 15, just like a lookup failure.
                    if (addrs != null && addrs.length != 0) {
                        ((AddressResolver) owner).post(new h_2(14, this, addrs));
                    } else {
                        throw new HostException("no addresses for host");
                    }
                } catch (Exception e) {
                    ((AddressResolver) owner).post(new h_2(15, this, e));
                }
                break;
            }
            case 10: {
                // input is the EventHandler, used here as an EventDispatcher, and extra is the
                // incoming ChannelMessage. playerKind picks the player type: 0 is audio, 1 is
                // photo, and any other value is video.
                EventHandler handler = (EventHandler) input;
                ChannelMessage msg = (ChannelMessage) this.extra;
                EventDispatcher dispatcher = (EventDispatcher) handler;
                BasePlayer player = dispatcher.target;
                switch (dispatcher.playerKind) {
                    case 0: {
                        AudioPlayer audioPlayer = (AudioPlayer) player;
                        // Only messages whose event is "playerNotice" are handled, and only when
                        // the audio player has a listener. Everything else is dropped without any
                        // callback.
                        if (audioPlayer.listener == null || !msg.event.equals("playerNotice")) {
                            break;
                        }
                        try {
                            // If msg.data is not JSON text, or parses to something other than an
                            // object, an exception is raised, caught at the end of this case and
                            // ignored.
                            JSONObject eventValues = (JSONObject) new JSONTokener((String) msg.data).nextValue();
                            if (eventValues == null) {
                                break;
                            }
                            // The top-level keys are checked in a fixed order: subEvent, then
                            // playerType, then state, then appStatus. The first key present
                            // decides the handling, even if its inner checks match nothing.
                            if (eventValues.has("subEvent")) {
                                String subEvent = eventValues.getString("subEvent");
                                // On playerReady the cached mediaInfo is tagged with playerType
                                // "audio" and subEvent "ADDITIONALMEDIAINFO" and then re-sent as
                                // playerContentChange. Because it is tagged in place, those keys
                                // stay on the object for later sends.
                                if (subEvent.equals("playerReady")) {
                                    if (audioPlayer.mediaInfo != null) {
                                        audioPlayer.mediaInfo.put("playerType", "audio");
                                        audioPlayer.mediaInfo.put("subEvent", "ADDITIONALMEDIAINFO");
                                        BasePlayer.messenger.sendEvent(audioPlayer.mediaInfo, "playerContentChange");
                                    }
                                    audioPlayer.listener.onPlayerInitialized();
                                    break;
                                }
                                if (subEvent.equals("playerChange")) {
                                    audioPlayer.listener.onPlayerChange("audio");
                                }
                                break;
                            }
                            // A playerType value is acted on only when it equals "audio" ignoring
                            // case; for example, "AUDIO" matches. Any other type ends handling
                            // with no callback.
                            if (eventValues.has("playerType")) {
                                String playerType = eventValues.getString("playerType");
                                if (playerType.equalsIgnoreCase("audio")) {
                                    // Within an audio payload, only the first of state, Audio
                                    // State, queue, currentPlaying and error that is present is
                                    // dispatched. Any later keys in the same message are ignored.
                                    if (eventValues.has("state")) {
                                        dispatcher.onAudioState(eventValues.getString("state"));
                                        break;
                                    }
                                    if (eventValues.has("Audio State")) {
                                        dispatcher.onAudioPlaybackState(eventValues.getString("Audio State"));
                                        break;
                                    }
                                    if (eventValues.has("queue")) {
                                        dispatcher.onAudioQueue(eventValues.getString("queue"));
                                        break;
                                    }
                                    if (eventValues.has("currentPlaying")) {
                                        audioPlayer.listener.onCurrentPlaying(eventValues.getJSONObject("currentPlaying"), playerType);
                                        break;
                                    }
                                    if (eventValues.has("error")) {
                                        String error = eventValues.getString("error");
                                        try {
                                            // A numeric error string such as "12" becomes an
                                            // ErrorCode, and that code's description fills both
                                            // text fields of the ServiceError. A non-numeric
                                            // string throws NumberFormatException and is passed as
                                            // a message instead.
                                            int code = Integer.parseInt(error);
                                            ErrorCode errorCode = new ErrorCode(code);
                                            audioPlayer.listener.onError(ServiceError.create(errorCode.code, errorCode.getDescription(), errorCode.getDescription()));
                                        } catch (NumberFormatException e) {
                                            audioPlayer.listener.onError(ServiceError.fromMessage(error));
                                        }
                                    }
                                }
                                break;
                            }
                            if (eventValues.has("state")) {
                                // The checks below look for substrings anywhere in the serialized
                                // JSON, keys and values alike. Their order decides which callback
                                // wins when several words appear.
                                String text = eventValues.toString();
                                if (text.contains("getControlStatus")) {
                                    // The payload is parsed again from its own text, which gives
                                    // an equal object. Missing fields default to volume 0, mute
                                    // false, shuffle false and repeat off.
                                    JSONObject status = (JSONObject) new JSONTokener(text).nextValue();
                                    int volume = status.has("volume") ? status.getInt("volume") : 0;
                                    Boolean mute = status.has("mute") ? Boolean.valueOf(status.getBoolean("mute")) : Boolean.FALSE;
                                    RepeatMode repeatMode;
                                    if (status.has("repeat")) {
                                        String repeat = status.getString("repeat");
                                        if (repeat.equals("repeatAll")) {
                                            repeatMode = RepeatMode.repeatAll;
                                        } else if (repeat.equals("repeatSingle")) {
                                            repeatMode = RepeatMode.repeatSingle;
                                        } else if (repeat.equals("repeatOff")) {
                                            repeatMode = RepeatMode.repeatOff;
                                        } else {
                                            // A repeat value other than the three known names
                                            // leaves repeatMode null, and the listener receives
                                            // that null.
                                            repeatMode = null;
                                        }
                                    } else {
                                        repeatMode = RepeatMode.repeatOff;
                                    }
                                    Boolean shuffle = status.has("shuffle") ? Boolean.valueOf(status.getBoolean("shuffle")) : Boolean.FALSE;
                                    audioPlayer.listener.onControlStatus(volume, mute, shuffle, repeatMode);
                                    break;
                                }
                                if (text.contains("mute")) {
                                    audioPlayer.listener.onMute();
                                    break;
                                }
                                if (text.contains("unMute")) {
                                    audioPlayer.listener.onUnMute();
                                    break;
                                }
                                if (text.contains("getVolume")) {
                                    // The volume is the text after the last colon minus the final
                                    // two characters. For example, {"state":"getVolume:35"} gives
                                    // "35". A non-numeric remainder throws, and the outer catch
                                    // drops the message.
                                    int volume = Integer.parseInt(text.substring(text.lastIndexOf(":") + 1, text.length() - 2).trim());
                                    audioPlayer.listener.onVolumeChange(volume);
                                }
                                break;
                            }
                            // For appStatus, the text is searched for "suspend" before "resume",
                            // so a payload containing both reports a suspend.
                            if (eventValues.has("appStatus")) {
                                String text = eventValues.toString();
                                if (text.contains("suspend")) {
                                    audioPlayer.listener.onApplicationSuspend();
                                    break;
                                }
                                if (text.contains("resume")) {
                                    audioPlayer.listener.onApplicationResume();
                                }
                            }
                        } catch (Exception e) {
                            // swallow
                        }
                        break;
                    }
                    case 1: {
                        // The photo path follows the same key order as the audio path. It has no
                        // separate playback-state key, and its control status carries only volume
                        // and mute.
                        PhotoPlayerSession photoPlayer = (PhotoPlayerSession) player;
                        if (photoPlayer.listener == null || !msg.event.equals("playerNotice")) {
                            break;
                        }
                        try {
                            JSONObject eventValues = (JSONObject) new JSONTokener((String) msg.data).nextValue();
                            if (eventValues == null) {
                                break;
                            }
                            if (eventValues.has("subEvent")) {
                                String subEvent = eventValues.getString("subEvent");
                                if (subEvent.equals("playerReady")) {
                                    if (photoPlayer.mediaInfo != null) {
                                        // The photo cache is tagged with playerType "photo" before
                                        // the content-change event is sent.
                                        photoPlayer.mediaInfo.put("playerType", "photo");
                                        photoPlayer.mediaInfo.put("subEvent", "ADDITIONALMEDIAINFO");
                                        BasePlayer.messenger.sendEvent(photoPlayer.mediaInfo, "playerContentChange");
                                    }
                                    photoPlayer.listener.onPlayerInitialized();
                                    break;
                                }
                                if (subEvent.equals("playerChange")) {
                                    photoPlayer.listener.onPlayerChange("photo");
                                }
                                break;
                            }
                            if (eventValues.has("playerType")) {
                                String playerType = eventValues.getString("playerType");
                                // Only payloads whose playerType equals "photo" ignoring case are
                                // dispatched on this path.
                                if (playerType.equalsIgnoreCase("photo")) {
                                    if (eventValues.has("state")) {
                                        dispatcher.onPhotoState(eventValues.getString("state"));
                                        break;
                                    }
                                    if (eventValues.has("queue")) {
                                        dispatcher.onPhotoQueue(eventValues.getString("queue"));
                                        break;
                                    }
                                    if (eventValues.has("currentPlaying")) {
                                        photoPlayer.listener.onCurrentPlaying(eventValues.getJSONObject("currentPlaying"), playerType);
                                        break;
                                    }
                                    if (eventValues.has("error")) {
                                        String error = eventValues.getString("error");
                                        try {
                                            int code = Integer.parseInt(error);
                                            ErrorCode errorCode = new ErrorCode(code);
                                            photoPlayer.listener.onError(ServiceError.create(errorCode.code, errorCode.getDescription(), errorCode.getDescription()));
                                        } catch (NumberFormatException e) {
                                            photoPlayer.listener.onError(ServiceError.fromMessage(error));
                                        }
                                    }
                                }
                                break;
                            }
                            if (eventValues.has("state")) {
                                String text = eventValues.toString();
                                if (text.contains("getControlStatus")) {
                                    JSONObject status = (JSONObject) new JSONTokener(text).nextValue();
                                    int volume = status.has("volume") ? status.getInt("volume") : 0;
                                    Boolean mute = status.has("mute") ? Boolean.valueOf(status.getBoolean("mute")) : Boolean.FALSE;
                                    // Any repeat or shuffle fields in a photo control status are
                                    // read by nothing and never reach the listener.
                                    photoPlayer.listener.onControlStatus(volume, mute);
                                    break;
                                }
                                if (text.contains("mute")) {
                                    photoPlayer.listener.onMute();
                                    break;
                                }
                                if (text.contains("unMute")) {
                                    photoPlayer.listener.onUnMute();
                                    break;
                                }
                                if (text.contains("getVolume")) {
                                    // The volume is taken the same way as on the audio path: the
                                    // characters after the last colon, with the closing quote and
                                    // brace trimmed.
                                    int volume = Integer.parseInt(text.substring(text.lastIndexOf(":") + 1, text.length() - 2).trim());
                                    photoPlayer.listener.onVolumeChange(volume);
                                }
                                break;
                            }
                            if (eventValues.has("appStatus")) {
                                String text = eventValues.toString();
                                if (text.contains("suspend")) {
                                    photoPlayer.listener.onApplicationSuspend();
                                    break;
                                }
                                if (text.contains("resume")) {
                                    photoPlayer.listener.onApplicationResume();
                                }
                            }
                        } catch (Exception e) {
                            // swallow
                        }
                        break;
                    }
                    default: {
                        // Any playerKind other than 0 or 1, including negative values, is treated
                        // as a video session.
                        VideoPlayerSession videoPlayer = (VideoPlayerSession) player;
                        if (videoPlayer.listener == null || !msg.event.equals("playerNotice")) {
                            break;
                        }
                        try {
                            JSONObject eventValues = (JSONObject) new JSONTokener((String) msg.data).nextValue();
                            if (eventValues == null) {
                                break;
                            }
                            if (eventValues.has("subEvent")) {
                                String subEvent = eventValues.getString("subEvent");
                                if (subEvent.equals("playerReady")) {
                                    if (videoPlayer.mediaInfo != null) {
                                        // The video cache is tagged with playerType "video" before
                                        // the content-change event is sent.
                                        videoPlayer.mediaInfo.put("playerType", "video");
                                        videoPlayer.mediaInfo.put("subEvent", "ADDITIONALMEDIAINFO");
                                        BasePlayer.messenger.sendEvent(videoPlayer.mediaInfo, "playerContentChange");
                                    }
                                    videoPlayer.listener.onPlayerInitialized();
                                    break;
                                }
                                if (subEvent.equals("playerChange")) {
                                    videoPlayer.listener.onPlayerChange("video");
                                }
                                break;
                            }
                            if (eventValues.has("playerType")) {
                                String playerType = eventValues.getString("playerType");
                                if (playerType.equalsIgnoreCase("video")) {
                                    if (eventValues.has("state")) {
                                        dispatcher.onVideoState(eventValues.getString("state"));
                                        break;
                                    }
                                    // "Video State" is checked only after "state", so a payload
                                    // carrying both is routed to onVideoState alone.
                                    if (eventValues.has("Video State")) {
                                        dispatcher.onVideoPlaybackState(eventValues.getString("Video State"));
                                        break;
                                    }
                                    if (eventValues.has("queue")) {
                                        dispatcher.onVideoQueue(eventValues.getString("queue"));
                                        break;
                                    }
                                    if (eventValues.has("currentPlaying")) {
                                        videoPlayer.listener.onCurrentPlaying(eventValues.getJSONObject("currentPlaying"), playerType);
                                        break;
                                    }
                                    if (eventValues.has("error")) {
                                        String error = eventValues.getString("error");
                                        try {
                                            int code = Integer.parseInt(error);
                                            ErrorCode errorCode = new ErrorCode(code);
                                            videoPlayer.listener.onError(ServiceError.create(errorCode.code, errorCode.getDescription(), errorCode.getDescription()));
                                        } catch (NumberFormatException e) {
                                            videoPlayer.listener.onError(ServiceError.fromMessage(error));
                                        }
                                    }
                                }
                                break;
                            }
                            if (eventValues.has("state")) {
                                String text = eventValues.toString();
                                if (text.contains("getControlStatus")) {
                                    JSONObject status = (JSONObject) new JSONTokener(text).nextValue();
                                    Boolean mute = Boolean.FALSE;
                                    int volume = status.has("volume") ? status.getInt("volume") : 0;
                                    if (status.has("mute")) {
                                        // getBoolean returns a primitive that is autoboxed into
                                        // mute. A non-boolean value throws and ends handling in
                                        // the catch.
                                        mute = status.getBoolean("mute");
                                    }
                                    RepeatMode repeatMode;
                                    if (status.has("repeat")) {
                                        String repeat = status.getString("repeat");
                                        if (repeat.equals("repeatAll")) {
                                            repeatMode = RepeatMode.repeatAll;
                                        } else if (repeat.equals("repeatSingle")) {
                                            repeatMode = RepeatMode.repeatSingle;
                                        } else if (repeat.equals("repeatOff")) {
                                            repeatMode = RepeatMode.repeatOff;
                                        } else {
                                            repeatMode = null;
                                        }
                                    } else {
                                        repeatMode = RepeatMode.repeatOff;
                                    }
                                    // The video control status passes volume, mute and repeat.
                                    // Unlike the audio path, it has no shuffle value.
                                    videoPlayer.listener.onControlStatus(volume, mute, repeatMode);
                                    break;
                                }
                                if (text.contains("mute")) {
                                    videoPlayer.listener.onMute();
                                    break;
                                }
                                if (text.contains("unMute")) {
                                    videoPlayer.listener.onUnMute();
                                    break;
                                }
                                if (text.contains("getVolume")) {
                                    // The volume is parsed the same way as on the other paths, so
                                    // it depends on the number being the last colon-separated
                                    // token of the serialized text.
                                    int volume = Integer.parseInt(text.substring(text.lastIndexOf(":") + 1, text.length() - 2).trim());
                                    videoPlayer.listener.onVolumeChange(volume);
                                }
                                break;
                            }
                            if (eventValues.has("appStatus")) {
                                String text = eventValues.toString();
                                if (text.contains("suspend")) {
                                    videoPlayer.listener.onApplicationSuspend();
                                    break;
                                }
                                if (text.contains("resume")) {
                                    videoPlayer.listener.onApplicationResume();
                                }
                            }
                        } catch (Exception e) {
                            // swallow
                        }
                        break;
                    }
                }
                break;
            }
            default: {
                // This branch covers every code outside 0 to 10. A null callback means the
                // ServiceError in extra is silently discarded.
                ResultCallback callback = (ResultCallback) input;
                if (callback != null) {
                    callback.onError((ServiceError) this.extra);
                }
                break;
            }
        }
    }

    // ===== MediaBrowserCompat service connection =====
    private void onServiceConnected() {
        // The component name is read from input and the binder from extra. They are logged only
        // when l.b is true.
        Object owner = this.owner;
        if (l.b) {
            Log.d("MediaBrowserCompat", "MediaServiceConnection.onServiceConnected name=" + (ComponentName) input
                    + " binder=" + (IBinder) this.extra);
        }
        ComposeLayoutHelper.release(owner);
        throw null;
    }

    // ===== MediaAdViewContainer =====
    private void addNativeAdView() {
        // The view comes from the native ad object held in the bridge's target, sized to the
        // parent's current width. Before layout that width is 0.
        NativeMediaView self = (NativeMediaView) owner;
        ServiceBridge bridge = self.bridge;
        Context ctx = (Context) input;
        RelativeLayout parent = (RelativeLayout) this.extra;
        View primaryView = ((InMobiNative) bridge.target).getPrimaryViewOfWidth(ctx, null, parent, parent.getWidth());
        // When the ad provides no primary view, nothing is added and the aspect ratio is left
        // unchanged.
        if (primaryView == null) {
            return;
        }
        ((RelativeLayout) extra).addView(primaryView);
        // The layout params are read only after addView, because addView gives a view without
        // params the parent's defaults. For a RelativeLayout those are WRAP_CONTENT, a negative
        // value, so no ratio is set.
        int height = primaryView.getLayoutParams().height;
        // Only a positive explicit height yields a ratio. For example, 320 wide and 180 tall gives
        // about 1.78, while MATCH_PARENT (-1) or WRAP_CONTENT (-2) skips the update.
        if (height > 0) {
            self.setMediaContentAspectRatio((float) primaryView.getLayoutParams().width / height);
        }
    }

    // ===== JMDNS start task (type 2) =====
    private void startJmdns() {
        // The manager's active flag guards against starting twice. It is set only at the end, true
        // on success and false after an IOException, so a failed start can be retried later.
        TokenBuffer jmdnsManager = (TokenBuffer) owner;
        if (jmdnsManager.active) {
            Log2.debug("JmdnsManager", "Ignoring start, already started.", null);
        } else {
            // The session, registry and data service are overwritten on every real start, while
            // the listener built below is created only once and reused on later restarts.
            JmdnsState state = (JmdnsState) jmdnsManager.buffer;
            ServiceSession session = (ServiceSession) input;
            RegistryEntry registry = (RegistryEntry) ((ServiceProvider) session).entry;
            DataService dataService = (DataService) this.extra;
            state.session = session;
            state.registry = registry;
            state.dataService = dataService;
            Log2.debug("JmdnsManager", "Starting JMDNS", null);
            if (state.listener == null) {
                Log2.debug("JmdnsManager", "Fresh start, creating JmdnsServiceListener", null);
                ServiceSession session1 = state.session;
                // The lock and pending map set here are the ones resolveService later synchronizes
                // on and removes keys from.
                JmdnsServiceListener jmdnsServiceListener = new JmdnsServiceListener();
                jmdnsServiceListener.lock = new Object();
                jmdnsServiceListener.pending = ComposeLayoutHelper.newMap();
                ServiceDiscoveryHelper serviceDiscoveryHelper = new ServiceDiscoveryHelper();
                serviceDiscoveryHelper.autoMetadata = new HashMap<String,String>();
                serviceDiscoveryHelper.owner = state.owner;
                serviceDiscoveryHelper.handler = state.handler;
                serviceDiscoveryHelper.target = session1;
                serviceDiscoveryHelper.services = (RegistryEntry) ((ServiceProvider) session1).entry;
                serviceDiscoveryHelper.store = new ConcurrencyLimiter(1);
                jmdnsServiceListener.helper = serviceDiscoveryHelper;
                state.listener = jmdnsServiceListener;
            }
            // z starts true and is cleared only when an IOException is caught. Any other exception
            // escapes run() and leaves active unchanged.
            boolean z = true;
            try {
                WifiManager.MulticastLock multicastLock = state.multicastLock;
                // A WifiManager.MulticastLock allows the device to receive multicast packets,
                // which multicast DNS discovery depends on. A new lock is created and acquired
                // only when none exists or the old one is not held, and it replaces the stored
                // reference.
                if (multicastLock == null || !multicastLock.isHeld()) {
                    WifiManager wifiManager = (WifiManager) state.context.getSystemService("wifi");
                    state.multicastLock = wifiManager.createMulticastLock("WP JMDNS Explorer");
                    state.multicastLock.acquire();
                    Log2.info("JmdnsManager", "Multicast Lock acquired", null);
                }
                InetAddress ipAddress = InetAddress.getByName(com.facebook.appevents.i_2.b());
                // The host is built from an address resolved from the string returned by i_2.b().
                // It is stored in the state before discovery starts.
                JmdnsHost jmdnsHost = new JmdnsHost(ipAddress);
                state.host = jmdnsHost;
                // Discovery is started before the service types are registered with it.
                state.startDiscovery();
                state.registerTypes(BaseCallback.getServiceTypes());
            } catch (IOException e) {
                // On failure, discovery is stopped so any partial setup is torn down, and a
                // failure count is recorded before active is left false.
                Log2.warn("JmdnsManager", "Failed to initialize JMDNS", e);
                state.stopDiscovery();
                Log2.recordCount("JMDNS_START_FAILURE", 1, 1.0);
                z = false;
            }
            jmdnsManager.active = z;
        }
    }

    // ===== JmdnsServiceListener resolve service (type 1) =====
    private void resolveService() {
        // Failures while handling the event are logged, not propagated, so the pending-key cleanup
        // below always runs.
        try {
            ServiceEvent ev = (ServiceEvent) input;
            JmdnsServiceListener listener = (JmdnsServiceListener) owner;
            // The JmdnsServiceListener helper does the job
            listener.helper.handleService(ev);
        } catch (Exception e) {
            Log2.error("JmdnsServiceListener", "Failed resolving service", e);
        } finally {
            // Removing the key under the same lock object created in startJmdns happens whether
            // handling succeeded or threw, so the key never stays in the pending map after this
            // task.
            synchronized (((JmdnsServiceListener) owner).lock) {
                ((JmdnsServiceListener) owner).pending.remove((String) extra);
            }
        }
    }

    // ===== DeviceManagerService addServices from device (type 3) =====
    private void addServicesFromDevice() {
        // Only TException from addServices is caught and logged with the device's name. Runtime
        // exceptions escape to the thread running the task.
        DeviceServices ds = (DeviceServices) input;
        DeviceManagerService dms = (DeviceManagerService) owner;
        try {
            dms.addServices(ds.device, ds.services, (String) this.extra);
        } catch (TException e) {
            Log2.warn("DeviceManagerService", "Exception when adding services from device :" + BaseCallback.getDeviceName(ds.device), e);
        }
    }

    // ===== ThriftServerRouter forward connection (type 4) =====
    private void forwardConnection() {
        // The flow is: validate the transport type, register the connection, check access, then
        // try up to two attempts to reach the service and bridge it. Any failure ends in the outer
        // catch, which logs it and closes both ends, so no exception leaves this method.
        ThriftServerRouter router = (ThriftServerRouter) owner;
        TTransport client = (TTransport) input;
        TTransport service = null;
        // This tag names the setup-time metric for this client. It is recorded with 3 on success
        // and 4 on failure.
        String tag = ThriftServerRouter.buildLogName("SERVER_CONNECTION_SETUP_TIME_", client);
        try {
            if (client instanceof SessionTransport) {
                SessionTransport twlClient = (SessionTransport) client;
                router.channelOwner.registerConnection(twlClient.getConnectionKey(), twlClient.version);
                String sid = twlClient.route.serviceId;
                ThreadPool pool = router.listener;
                int threads;
                // The active thread count is read under the pool's monitor only for the log line
                // that follows.
                synchronized (pool) {
                    threads = pool.activeCount.get();
                }
                Log2.debug(router.logTag,
                        String.format("Forwarding connection to Service: %s from Device: %s Connection Id: %s Channel: %s Threads: %d",
                                sid, twlClient.device.id, twlClient.connectionId, twlClient.channel,
                                threads), null);
                // As a worked case: a non-callback service whose transport fails with NOT_OPEN is
                // deregistered and tried once more. If that second attempt also fails, retry
                // reaches 0, the loop exits, and the client gets status 500.
                int retry = 2;
                // Access checks run once, before the loop. A rejected check has already set the
                // client's status code and jumps to the outer catch.
                ServiceDescription service_desc = checkServiceAccess(sid, twlClient);

                TTransport assocService = null;
                // callback services are not retried
                boolean isCallback = false;
                while (retry > 0 && !isCallback) {
                    retry--;
                    int flags = service_desc.flags;
                    if (BaseCallback.isCallbackService(service_desc)) {
                        service = getCallbackTransport(twlClient, sid, flags);
                        isCallback = true;
                    } else {
                        service = launchServiceTransport(twlClient, sid, flags);
                        // When the client carries an associated transport, the matching
                        // service-side transport is looked up in the registrar by the same service
                        // id.
                        if (twlClient.associatedTransport != null) {
                            assocService = router.channelOwner.getTransport(sid);
                        }
                    }
                    try {
                        // Bridging succeeds only after both pump tasks are submitted. The client
                        // is then marked connected and the method returns without touching the
                        // retry count again.
                        bridgeTransports(twlClient, service, assocService);
                        twlClient.markConnected();
                        ComposeLayoutHelper.release(this.extra);
                        Log2.recordCount(tag, 3, 0.0);
                        return;
                    } catch (ServiceTransportException e) {
                        ComposeLayoutHelper.release(this.extra);
                        Log2.recordCount(String.format("%s%s_%s", "ROUTER_WPTE_ERROR_CODE_", Integer.valueOf(e.getType()), router.channelName), 1, 1.0);
                        ComposeLayoutHelper.release(this.extra);
                        Log2.recordCount(tag, 4, 0.0);
                        // Error type 1002 maps to status 503. Every other type, including the 1001
                        // raised when the pump pool is full, maps to 500. The exception is then
                        // rethrown into the outer catch.
                        if (e.getType() != 1002) {
                            twlClient.statusCode = 500;
                        } else {
                            twlClient.statusCode = 503;
                        }
                        throw e;
                    } catch (TTransportException e) {
                        ComposeLayoutHelper.release(this.extra);
                        Log2.recordCount(tag, 4, 0.0);
                        // Type 1 is Thrift's NOT_OPEN. In that case the service is deregistered
                        // and the loop may retry, while every other transport error fails the
                        // connection with 500.
                        if (e.getType() == 1) {
                            Log2.debug(router.logTag, "Unable to connect to service, deregistering: " + service_desc, null);
                            // Callback services are removed by name from the transport table,
                            // while ordinary services are removed from the registrar by
                            // description.
                            if (BaseCallback.isCallbackService(service_desc)) {
                                ComposeLayoutHelper.release(this.extra);
                                Log2.recordCount(String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "CALLBACK_NOT_PRESENT", router.channelName), 1, 1.0);
                                router.channelOwner.removeTransport(service_desc.name);
                            } else {
                                ComposeLayoutHelper.release(this.extra);
                                Log2.recordCount(String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", "SERVICE_NOT_PRESENT", router.channelName), 1, 1.0);
                                router.channelOwner.removeService(service_desc);
                            }
                        } else {
                            ComposeLayoutHelper.release(this.extra);
                            Log2.recordCount(String.format("%s%s_%s", "ROUTER_TTE_ERROR_CODE_", Integer.valueOf(e.getType()), router.channelName), 1, 1.0);
                            twlClient.statusCode = 500;
                            throw e;
                        }
                    }
                }
                // Reached only when every attempt ended in a deregistering NOT_OPEN failure. The
                // client is answered with 500.
                twlClient.statusCode = 500;
                throw new TTransportException("Can't connect to the service after retry, sid=" + sid);
            } else {
                // Any other transport type cannot carry the routing headers, so it is rejected
                // before any lookup takes place.
                throw new TTransportException("Wrong TTransport returned from server.  Does not implement TWhisperLinkTransport.");
            }
        } catch (Exception e) {
            Log2.debug(router.logTag, "Connection received but execution failed", e);
            if (service != null) {
                service.close();
            }
            if (input != null) {
                client.close();
            }
        } finally {
            ComposeLayoutHelper.release(this.extra);
        }
    }

    /**
     * The transport is looked up without launching anything. If none is found, the stale entry is
     * removed and the client gets 404.
     */
    public final TTransport getCallbackTransport(SessionTransport client, String sid, int flags) throws TTransportException {
        ThriftServerRouter router = (ThriftServerRouter) owner;
        TTransport service = router.channelOwner.getTransport(sid);
        if (service == null) {
            router.channelOwner.removeTransport(sid);
            client.statusCode = 404;
            throw new TTransportException("No running callback found for connection, sid=" + sid);
        }
        return service;
    }

    /**
     * An unknown id is replaced by a blank description named SERVICE_UNKNOWN, so the same checks
     * run against its default fields instead of failing on null.
     */
    public final ServiceDescription checkServiceAccess(String sid, SessionTransport client) throws TTransportException {
        ThriftServerRouter router = (ThriftServerRouter) owner;
        ServiceDescription service = router.channelOwner.discovery.findService(BaseCallback.getLocalDeviceId(), sid);
        if (service == null) {
            service = new ServiceDescription();
            service.name = "SERVICE_UNKNOWN";
        }
        ServiceBridge serviceBridge = new ServiceBridge(service);
        String deviceId = client.device.id;
        // When the service carries FLAG_8, the calling device must already be known locally, or
        // the client gets 505.
        boolean symDiscRequired = InternalUtils.hasFlag(((ServiceDescription) serviceBridge.target).flags, ServiceFlags.FLAG_8);
        Log2.info(router.logTag, "Service: " + ((ServiceDescription) serviceBridge.target).name + " requires symmetric discovery=" + symDiscRequired, null);
        if (symDiscRequired && BaseCallback.findDevice(deviceId) == null) {
            client.statusCode = 505;
            throw new TTransportException("Incoming connection is from unknown device=" + deviceId);
        }
        // Services whose access level includes LOCAL cannot be reached over this remote path, and
        // the client gets 404.
        if (InternalUtils.hasFlag(((ServiceDescription) serviceBridge.target).accessLevel, AccessLevel.LOCAL)) {
            client.statusCode = 404;
            throw new TTransportException("Local service " + sid + " can't be executed from remote device!");
        }
        boolean secure = InternalUtils.hasFlag(((ServiceDescription) serviceBridge.target).accessFlags, AccessFlags.SECURE);
        // The service's secure flag must equal the router's own secure setting. A mismatch in
        // either direction rejects the connection with 404.
        if (secure != router.secure) {
            client.statusCode = 404;
            throw new TTransportException("This service requires a secure connection.");
        }
        // Direct application connections need FLAG_16 on the service. Without it the client gets
        // 506.
        if (client.directApp && !InternalUtils.hasFlag(service.flags, ServiceFlags.FLAG_16)) {
            client.statusCode = 506;
            throw new TTransportException("Service does not allow direct application connection");
        }
        return service;
    }

    // Starts the service if needed and waits for it to register before returning its transport
    public final TTransport launchServiceTransport(SessionTransport client, String sid, int flags) throws InterruptedException, TTransportException {
        // The labeled block lets the already-running case skip both the launch and the wait, then
        // continue to the transport lookup.
        ThriftServerRouter router = (ThriftServerRouter) owner;
        ServiceRegistrar registrar = router.channelOwner;
        long timeout = ThriftServerRouter.serviceLaunchTimeout;
        Launchable launcher = (Launchable) registrar.serviceLaunchers.get(sid);
        boolean isSystem = registrar.systemServices.containsKey(sid);
        launch:
        {
            // A missing launcher is only logged, and system services are never launched here. In
            // both cases the lookup below decides the outcome.
            if (launcher == null) {
                if (!isSystem && !BaseCallback.isSystemServiceId(sid)) {
                    Log2.warn("RegistrarService",
                            "Expected startAndWait to launch a service, service not found for: " + sid, null);
                }
            } else if (!isSystem && !BaseCallback.isSystemServiceId(sid)) {
                // Holding the launcher's monitor makes the wait below legal and serializes launch
                // attempts for this service.
                synchronized (launcher) {
                    if (registrar.runningServices.containsKey(sid)) {
                        Log2.info("RegistrarService", sid + " is already running. Not starting it again.", null);
                        break launch;
                    }
                    synchronized (registrar.startingServices) {
                        // Set.add returns false when another thread is already starting this id,
                        // so only the first caller calls launch() and the rest just wait.
                        if (registrar.startingServices.add(sid)) {
                            ((ServiceLauncher) launcher).launch();
                        } else {
                            Log2.info("RegistrarService", sid + " is already being started. Waiting for it to start.", null);
                        }
                    }
                    Log2.flush();
                    try {
                        long start = System.currentTimeMillis();
                        Log2.recordCount("SERVICE_LAUNCH_TIME_" + sid, 2, 0.0);
                        long remaining = timeout;
                        // The remaining time shrinks by the real elapsed time after each wake. For
                        // example, with a 10000 ms timeout, a wake after 4000 ms leaves 6000. The
                        // remaining > 0 test also keeps wait(0), which would block with no time
                        // limit, from ever being called.
                        while (remaining > 0L && remaining <= timeout && !registrar.runningServices.containsKey(sid)) {
                            Log2.info("RegistrarService", "Waiting on service " + sid + " to launch", null);
                            // wait releases the launcher's monitor until the thread is notified or
                            // the remaining time passes. An InterruptedException propagates to the
                            // caller.
                            launcher.wait(remaining);
                            long now = System.currentTimeMillis();
                            long elapsed = now - start;
                            remaining -= elapsed;
                            Log2.info("RegistrarService", "diff=" + elapsed + ", remaining timeout=" + remaining, null);
                            start = now;
                        }
                        if (!registrar.runningServices.containsKey(sid)) {
                            Log2.recordCount("SERVICE_LAUNCH_TIME_" + sid, 4, 0.0);
                            Log2.recordCount("SERVICE_LAUNCH_TIMED_OUT_" + sid, 1, 1.0);
                            Log2.warn("RegistrarService", sid + " timed out trying to launch.", null);
                            throw new TTransportException(sid + " timed out trying to launch.");
                        }
                        Log2.recordCount("SERVICE_LAUNCH_TIME_" + sid, 3, 0.0);
                        Log2.info("RegistrarService", sid + " successfully launched, continuing", null);
                    } finally {
                        // The id is removed from the starting set even on timeout or interrupt, so
                        // a later connection can trigger a fresh launch.
                        synchronized (registrar.startingServices) {
                            registrar.startingServices.remove(sid);
                        }
                    }
                }
                Log2.info("RegistrarService", "Service " + sid + " has launched, continuing to process connection", null);
            } else {
                Log2.warn("RegistrarService", "Bad SID found attempting to start system service: " + sid, null);
            }
        }
        // The launch path only waits. Whether a transport is actually registered is checked here,
        // and a missing one gives 404.
        TTransport service = router.channelOwner.getTransport(sid);
        if (service == null) {
            Log2.error(router.logTag, "Service is null: " + sid, null);
            client.statusCode = 404;
            throw new TTransportException("No running service found for connection, sid=" + sid);
        }
        return service;
    }

    // Copies the client's headers onto the service transport, opens it and pumps data both ways
    public final void bridgeTransports(SessionTransport serviceTransport, TTransport service, TTransport associated) throws TTransportException {
        // The client's connection headers are copied onto the service transport only when it
        // supports authentication. Otherwise a warning is logged and bridging continues with its
        // own values.
        ThriftServerRouter router = (ThriftServerRouter) owner;
        if (service instanceof SessionTransport) {
            SessionTransport s = (SessionTransport) service;
            if (s.authEnabled) {
                // copy headers
                s.route.serviceId = serviceTransport.route.serviceId;
                Device2 svcDevice = serviceTransport.device;
                s.device.id = svcDevice.id;
                s.device.name = svcDevice.name;
                s.device.setType(svcDevice.type);
                s.device.setAttributes(svcDevice.attributes);
                s.lifetime = serviceTransport.lifetime;
                s.channel = serviceTransport.channel;
                s.priority = serviceTransport.priority;
                s.origin = serviceTransport.origin;
                // The pending field on the service transport is cleared instead of copied from the
                // client.
                s.pending = null;
                s.connectionId = serviceTransport.connectionId;
                s.retries = serviceTransport.retries;
                s.timeoutMs = serviceTransport.timeoutMs;
                s.version = serviceTransport.version;
                s.maxSize = serviceTransport.maxSize;
                s.bufferSize = serviceTransport.bufferSize;
                s.idleTimeout = serviceTransport.idleTimeout;
                s.keepAlive = serviceTransport.keepAlive;
                s.compressed = serviceTransport.compressed;
                s.exposedF = serviceTransport.exposedF;
                s.directApp = serviceTransport.directApp;
                Log2.info("TWhisperLinkTransport", "isAuthenticationFeatureTransport - transport:" + s.transportId, null);
            } else {
                Log2.warn("TWhisperLinkTransport", "Attempting to change header values incorrectly.", null);
            }
        }

        // The service transport is opened only after the header copy, so it opens with the
        // client's values already in place.
        service.open();

        if (service instanceof SessionTransport && serviceTransport.directApp) {
            String token = ((SessionTransport) service).exposedF;
            // The client's header map is created lazily with room for one entry, which is enough
            // for the single header added here.
            if (serviceTransport.headers == null) {
                serviceTransport.headers = new HashMap<String,String>(1);
            }
            // For direct application connections, the service transport's exposedF value is copied
            // into the client's headers under this key.
            serviceTransport.headers.put("x-amzn-app-conn-info", token);
        }

        try {
            // Data is pumped in both directions by two separate tasks on the router's pool. A task
            // that was already submitted stays submitted if a later submission is rejected.
            router.listener.execute(new ExchangeTask(serviceTransport, service, "External->Service Connection Id: " + serviceTransport.connectionId),
                    "Ext-Svc:" + serviceTransport.connectionId);
            router.listener.execute(new ExchangeTask(service, serviceTransport, "Service->External Connection Id: " + serviceTransport.connectionId),
                    "Svc-Ext:" + serviceTransport.connectionId);
            // The third pump runs only when the service side has an associated transport and the
            // client carries one too.
            if (associated != null && serviceTransport.associatedTransport != null) {
                // The associated transport is opened only at this point, after the two main pumps
                // have been submitted.
                associated.open();
                router.listener.execute(new ExchangeTask(serviceTransport.associatedTransport, associated, "External(Associated)->Service"),
                        "Assoc-Svc:" + serviceTransport.connectionId);
            }
        } catch (RejectedExecutionException e) {
            // When the pool rejects a task, the failure becomes ServiceTransportException 1001,
            // which forwardConnection counts as an error and answers with 500.
            Log2.warn(router.logTag, "Transport bridge thread pool full. Connection Id: " + serviceTransport.connectionId + " Cannot execute connection :" + e.getMessage(), null);
            throw new ServiceTransportException(1001);
        }
    }

}
