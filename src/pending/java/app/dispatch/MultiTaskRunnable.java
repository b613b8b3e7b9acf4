/*
 * Each instance carries a task selector and a target object; run switches on the selector, casts
 * the target to the type that branch needs and performs one short job on it. The jobs include
 * pruning a callback registry and counting a hash table, starting and serving a local proxy,
 * opening a realtime config stream with backoff, checking a ping deadline, broadcasting a UDP
 * datagram and draining a websocket write queue. Branches share no state through this class beyond
 * type and target; any ordering they need lives in the target objects and the static fields they
 * touch. A target of the wrong type fails with ClassCastException, and a few selector values do
 * nothing.
 */
package app.dispatch;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.customview.widget.ViewDragHelper;

import com.bytedance.sdk.component.Qst.be_2;
import com.bytedance.sdk.component.Qst.cHC;
import com.facebook.ads.MediaView;
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import io.grpc.Status;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

import app.callback.BaseCallback;
import app.channel.Channel;
import app.channel.ClientChannel;
import app.channel.PingTimeoutTask;
import app.core.HashServicesComponent;
import app.core.NetworkStateChangeListener;
import app.core.PlatformCoreManager;
import app.executor.FlaggedExecutor;
import app.hash.HashServicesDatabase;
import app.io.IoUtils;
import app.media.ControllerCallback;
import app.media.RegistrarCallback;
import app.media.WPControllerAdapter;
import app.nio.NioReactor;
import app.platform.PlatformAccess;
import app.playback.PlaybackController;
import app.playback.Refresher;
import app.playback.ResumableController;
import app.proxy.LocalProxySelector;
import app.proxy.PingTask;
import app.proxy.ProxyServer;
import app.proxy.ProxySettings;
import app.proxy.ProxyStartTask;
import app.realtime.BackoffMetadata;
import app.realtime.ConfigMetadataClient;
import app.realtime.RealtimeConfigClient;
import app.remote.RemoteStream;
import app.remote.StreamState;
import app.remoteconfig.RemoteConfigServerException;
import app.render.Renderer;
import app.sheet.SettleTracker;
import app.util.NetworkState;
import app.util.PlatformLog;
import app.worker.Service2;

/** Runs one of several small tasks, chosen by {@link #type}, on {@link #target}. */
public final class MultiTaskRunnable implements Runnable {
    /**
     * Selects the branch in run; values 0 to 22 have their own case, and any other value,
     * including the 23 set by the websocket constructor, runs the write loop in the default
     * branch.
     */
    public int type;

    /**
     * The object the chosen branch works on; its required type depends on type, for example a byte
     * array for 22 and a ProxyServer for 6, while branches 2, 4, 5, 19 and 21 never read it.
     */
    public final Object target;

    public MultiTaskRunnable(Object object, int runnableType) {
        this.type = runnableType;
        this.target = object;
    }

    /**
     * Always uses selector 23, which has no case of its own and so falls to the default write
     * loop.
     */
    public MultiTaskRunnable(org.java_websocket.client.a webSocketClient) {
        this(webSocketClient, 23);
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                CallbackRegistry registry = (CallbackRegistry) this.target;
                // Holds the registry's monitor so the size check and pruning see no concurrent
                // changes from code that also locks it; pruning starts only above 300 entries and
                // removes only non-null callbacks that report inactive, keeping null values.
                synchronized (registry) {
                    if (registry.entries.size() > 300) {
                        Iterator iterator = registry.entries.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Callback value = (Callback) ((Map.Entry) iterator.next()).getValue();
                            if (value != null && !value.isActive()) {
                                iterator.remove();
                            }
                        }
                    }
                }
                // With no core manager or no helper the branch returns without logging; only a
                // missing database is reported.
                PlatformCoreManager manager = PlatformAccess.getCoreManager();
                if (manager != null) {
                    HashServicesDatabase helper = ((HashServicesComponent) manager
                            .getComponent(HashServicesComponent.class)).provider.databaseHelper;
                    if (helper != null) {
                        SQLiteDatabase database = helper.database;
                        if (database != null) {
                            // The count and any purge run in one transaction;
                            // setTransactionSuccessful is reached only when nothing throws, so
                            // endTransaction in finally commits on success and rolls back
                            // otherwise, and the cursor is closed after that.
                            database.beginTransaction();
                            Cursor cursor = null;
                            try {
                                cursor = helper.database.query("hashservices", new String[]{"hash"}, null,
                                        null, null, null, null);
                                PlatformLog.debug("AndroidHashServicesProvider",
                                        "count of database=" + cursor.getCount(), null);
                                // Purge the table once it grows too large
                                if (cursor.getCount() > 2000) {
                                    // Passing the same old and new version reuses the helper's
                                    // upgrade path; a count of 2001 triggers it, while 2000 does
                                    // not.
                                    helper.onUpgrade(helper.database, 1, 1);
                                }
                                helper.database.setTransactionSuccessful();
                            } catch (Exception ex) {
                                PlatformLog.error("AndroidHashServicesProvider",
                                        "Fail to commit transaction to count and purge database", ex);
                            } finally {
                                helper.database.endTransaction();
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            return;
                        }
                        PlatformLog.error("AndroidHashServicesProvider",
                                "Need to start the hash services provider first", null);
                    }
                }
                return;
            }
            case 1: {
                PlatformLog.info("NetworkStateChangeListener",
                        "IPv4 address availability confirmed - posting connectivity change", null);
                NetworkStateChangeListener listener = (NetworkStateChangeListener) this.target;
                // Posts a NetworkState built from the listener's current one rather than that
                // instance itself.
                NetworkState networkState = listener.networkState;
                listener.postConnectivityChange(new NetworkState(networkState));
                return;
            }
            case 2:
                PlatformCoreManager.getInstance().refresh();
                return;
            case 3:
                try {
                    Log.i("WPControllerAdapter", "WhisperLinkPlatform connected");
                    // Two callbacks go into the handler: a controller callback whose static
                    // service name is first copied from the adapter, and a registrar callback.
                    Service2[] callbacks = new Service2[2];
                    String serviceName = WPControllerAdapter.serviceName;
                    ControllerCallback controllerCallback = new ControllerCallback();
                    ControllerCallback.serviceName = serviceName;
                    callbacks[0] = controllerCallback;
                    callbacks[1] = new RegistrarCallback();
                    WPControllerAdapter.callbackHandler = BaseCallback.create(callbacks);
                    Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - start callback handler");
                    WPControllerAdapter.callbackHandler.start();
                    Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - init registrarListener");
                    WPControllerAdapter.initRegistrarListener();
                    // connected is set only after the handler is started and the registrar
                    // listener initialized, and notifyAll under the same lock wakes threads
                    // waiting on it; if any earlier step throws, the flag is left unchanged and
                    // the exception is only logged.
                    Object lock = WPControllerAdapter.lock;
                    synchronized (lock) {
                        Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - synchronized enter");
                        WPControllerAdapter.connected = true;
                        lock.notifyAll();
                        Log.i("WPControllerAdapter", "WhisperLinkPlatform connected - synchronized exit");
                    }
                } catch (Exception e) {
                    Log.e("WPControllerAdapter", "Exception: ", e);
                }
                return;
            case 4:
                return;
            case 5:
                // Wraps this same runnable in a ProxyStartTask and hands it to be_2.CkR; the
                // branch itself does nothing else.
                be_2.CkR(new ProxyStartTask(this));
                return;
            case 6: {
                // Starts the local proxy, checks it answers a ping, then serves connections
                ProxyServer server = (ProxyServer) this.target;
                try {
                    InetAddress byName = InetAddress.getByName(ProxyServer.getHost());
                    // Port 0 lets the system pick a free port and 50 is the accept backlog;
                    // binding to the host address means only connections to that address reach it.
                    // If creation fails, the server is shut down.
                    server.serverSocket = new ServerSocket(0, 50, byName);
                } catch (IOException ex) {
                    if (ProxySettings.debug) {
                        Log.e("ProxyServer", "create ServerSocket error!  " + Log.getStackTraceString(ex));
                    }
                    Log.getStackTraceString(ex);
                    server.shutdown();
                    return;
                }
                // getLocalPort returns -1 for an unbound socket, which is treated as a startup
                // failure.
                server.port = server.serverSocket.getLocalPort();
                if (server.port == -1) {
                    server.shutdown();
                    return;
                }
                String host = ProxyServer.getHost();
                int port = server.port;
                // Installs a process-wide default ProxySelector built from the chosen host and
                // port, before the ping check runs.
                ProxySelector.setDefault(new LocalProxySelector(host, port));
                PingTask pingTask = new PingTask(ProxyServer.getHost(), server.port);
                // The ping is submitted through be_2.xb() while this thread blocks in accept
                // below, so the first connection accepted is expected to be the ping; the values 5
                // and 1 are passed to cHC as they stand.
                FutureTask task = new cHC<>(pingTask, 5, 1);
                be_2.xb().submit(task);
                Socket socket = null;
                try {
                    socket = server.serverSocket.accept();
                    // A 2000 ms read timeout keeps a silent first client from blocking startup;
                    // only a first line of exactly Ping is answered with OK and a newline, and the
                    // socket is closed whatever happens.
                    socket.setSoTimeout(2000);
                    InputStream inputStream = socket.getInputStream();
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    if ("Ping".equals(new BufferedReader(reader).readLine())) {
                        OutputStream outputStream = socket.getOutputStream();
                        outputStream.write("OK\n".getBytes(IoUtils.charset));
                        outputStream.flush();
                    }
                } catch (IOException ex) {
                    Log.getStackTraceString(ex);
                } finally {
                    IoUtils.closeQuietly(socket);
                }
                try {
                    // Waits for the ping result; false, or any exception or error from get or the
                    // cast, shuts the server down before serving starts.
                    if (!(Boolean) task.get()) {
                        Log.e("ProxyServer", "Ping error");
                        server.shutdown();
                        return;
                    }
                    boolean debug = ProxySettings.debug;
                } catch (Throwable throwable) {
                    Log.getStackTraceString(throwable);
                    server.shutdown();
                    return;
                }
                // compareAndSet from 0 to 1 lets only one caller enter the serving loop; if the
                // state is already something else, the branch returns without shutting down.
                if (server.state.compareAndSet(0, 1)) {
                    // Accepts until stopped, or until accept fails more than three times
                    int failures = 0;
                    try {
                        while (server.state.get() == 1) {
                            Socket clientSocket;
                            try {
                                clientSocket = server.serverSocket.accept();
                            } catch (IOException ex) {
                                Log.getStackTraceString(ex);
                                // Failures are counted across the whole loop and never reset, so
                                // the fourth failed accept ends serving; each accepted socket is
                                // closed at once.
                                if (++failures > 3) {
                                    break;
                                }
                                continue;
                            }
                            IoUtils.closeQuietly(clientSocket);
                        }
                    } catch (Throwable throwable) {
                        Log.e("ProxyServer",
                                "proxy server crashed!  ".concat(String.valueOf(Log.getStackTraceString(throwable))));
                    }
                    boolean debug = ProxySettings.debug;
                    // Reached once the loop ends for any reason, including another thread moving
                    // state away from 1.
                    server.shutdown();
                }
                return;
            }
            case 7: {
                MediaView mediaView = (MediaView) this.target;
                // Rebuilds the media view: children are removed, the old component API is dropped,
                // and a new media API is created from the stored constructor context, attached,
                // and only then initialized with the same parameters and this view.
                mediaView.removeAllViews();
                mediaView.mAdComponentViewApi = null;
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.getContext())
                        .createMediaViewApi();
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi);
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView);
                return;
            }
            case 8: {
                Throwable throwable = (Throwable) this.target;
                // Rethrows the stored throwable wrapped in an unchecked exception on whatever
                // thread runs this task.
                throw new RuntimeException(throwable);
            }
            case 9: {
                SettleTracker tracker = (SettleTracker) this.target;
                // Cleared before anything else so the tracker can be posted again.
                tracker.posted = false;
                ViewDragHelper helper = ((BottomSheetBehavior) tracker.behavior).M;
                // While the drag helper exists and h reports true, settling continues toward
                // targetState; otherwise A is applied with targetState only when the behavior's L
                // field equals 2.
                if (helper != null && helper.h()) {
                    tracker.continueSettling(tracker.targetState);
                } else {
                    BottomSheetBehavior behavior = (BottomSheetBehavior) tracker.behavior;
                    if (behavior.L == 2) {
                        behavior.A(tracker.targetState);
                    }
                }
                return;
            }
            case 10: {
                View view = (View) this.target;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
                return;
            }
            case 11:
                ((ThreadLocal) ((FlaggedExecutor) this.target).runningFlag).set(Boolean.TRUE);
                return;
            case 12: {
                RemoteStream stream = (RemoteStream) this.target;
                // Only an open stream is closed, with the Initial state and an OK status, so a
                // repeat run leaves a closed stream alone.
                if (stream.isOpen()) {
                    stream.close(StreamState.Initial, Status.OK);
                }
                return;
            }
            case 13: {
                // Opens the realtime connection unless still backing off
                RealtimeConfigClient client = (RealtimeConfigClient) this.target;
                if (client.canMakeConnection()) {
                    BackoffMetadata backoff = client.metadata.getBackoffMetadata();
                    long currentTimeMillis = client.clock.currentTimeMillis();
                    // Before the backoff end time no request is made, and a retry is requested
                    // instead.
                    if (new Date(currentTimeMillis).before(backoff.backoffEndTime)) {
                        client.retryConnection();
                    } else {
                        // inProgress is written under the client's lock here and in finally, so
                        // other code that locks the client sees it set for the length of the
                        // connection attempt.
                        synchronized (client) {
                            client.inProgress = true;
                        }
                        HttpURLConnection connection = null;
                        Integer responseCode = null;
                        try {
                            connection = client.createConnection();
                            responseCode = connection.getResponseCode();
                            // On HTTP 200 the retry budget goes back to 8, the stored backoff is
                            // cleared, and the connection is handed to a stream handler that
                            // listens on it.
                            if (responseCode.intValue() == 200) {
                                synchronized (client) {
                                    client.retriesRemaining = 8;
                                }
                                client.metadata.setBackoff(0, ConfigMetadataClient.NO_BACKOFF_TIME);
                                client.createStreamHandler(connection).listen();
                            }
                        } catch (IOException ex) {
                            Log.d("FirebaseRemoteConfig",
                                    "Exception connecting to real-time RC backend. Retrying the connection...",
                                    ex);
                        } finally {
                            RealtimeConfigClient.closeConnection(connection);
                            synchronized (client) {
                                client.inProgress = false;
                            }
                            // responseCode stays null when createConnection or getResponseCode
                            // throws; that case counts as retryable, so the backoff is updated
                            // from the current time.
                            boolean retryable = responseCode == null
                                    || RealtimeConfigClient.isRetryableStatus(responseCode);
                            if (retryable) {
                                long now = client.clock.currentTimeMillis();
                                client.updateBackoff(new Date(now));
                            }
                            // The && reads responseCode only after retryable is false, which means
                            // it is non-null. A non-retryable code other than 200 notifies an
                            // error and, for 403, takes the message from the error stream; every
                            // other outcome, including a 200 after listen returns, calls
                            // retryConnection.
                            if (!retryable && responseCode.intValue() != 200) {
                                String message = String.format("Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                                        responseCode);
                                String errorMessage = responseCode.intValue() == 403
                                        ? RealtimeConfigClient.parseErrorMessage(connection.getErrorStream()) : message;
                                int statusCode = responseCode;
                                new RemoteConfigServerException(statusCode, errorMessage, 0);
                                client.notifyError();
                            } else {
                                client.retryConnection();
                            }
                        }
                    }
                }
                return;
            }
            case 14:
                ((ResumableController) this.target).resume();
                return;
            case 15: {
                // Invalidates the renderer only when the controller has one.
                Renderer renderer = ((PlaybackController) this.target).renderer;
                if (renderer != null) {
                    renderer.invalidate();
                }
                return;
            }
            case 16:
                try {
                    ((NioReactor) this.target).select();
                } catch (Exception ex) {
                    // Any exception from select is logged and swallowed, so this branch does not
                    // throw.
                    Log.i("NIO", "Selector Exception? L Preview?");
                }
                return;
            case 17:
                ((Refresher) this.target).refresh();
                return;
            case 18: {
                Channel channel = (ClientChannel) this.target;
                channel.client.getSession();
                throw null;
            }
            case 19:
                return;
            case 20: {
                PingTimeoutTask task = (PingTimeoutTask) this.target;
                long time = new Date().getTime();
                // The deadline uses a static lastPingTime shared by every Channel: with
                // lastPingTime 10000 the deadline is 25000, so a run at 25001 closes the
                // connection and a run at 25000 still answers.
                long deadline = Channel.lastPingTime + 15000;
                Channel channel = task.channel;
                if (time > deadline) {
                    Log.w("Channel", "Ping not received in 15000 ms");
                    channel.connection.close();
                } else {
                    // Within the deadline a pong is emitted on the channel.ping event with the
                    // client session's id.
                    channel.emit("channel.ping", "pong", channel.client.getSession().id);
                    new Date().getTime();
                }
                return;
            }
            case 21:
                return;
            case 22: {
                // Broadcasts the payload on the local network
                DatagramSocket socket = null;
                try {
                    // Created unbound so setReuseAddress applies before bind; binding port 2014 on
                    // all local addresses lets the socket share that port with other sockets that
                    // also allow reuse.
                    socket = new DatagramSocket(null);
                    socket.setReuseAddress(true);
                    socket.bind(new InetSocketAddress(2014));
                    byte[] payload = (byte[]) this.target;
                    DatagramPacket packet = new DatagramPacket(payload, payload.length);
                    // The limited broadcast address sends the whole array, as one datagram, to
                    // port 2014 on the local segment; any error is printed and the socket is still
                    // closed.
                    packet.setAddress(InetAddress.getByName("255.255.255.255"));
                    packet.setPort(2014);
                    socket.send(packet);
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
                return;
            }
            default: {
                // Writes queued frames; when interrupted, flushes whatever is left in the queue
                org.java_websocket.client.a client = (org.java_websocket.client.a) this.target;
                // Names the thread that runs this write loop, which is reached through the default
                // branch, for example from the single-argument constructor.
                Thread.currentThread().setName("WebsocketWriteThread");
                try {
                    try {
                        // Thread.interrupted also clears the flag; if the interrupt is seen here
                        // rather than inside take, the loop simply ends and no queued buffer is
                        // written.
                        while (!Thread.interrupted()) {
                            // take blocks until a buffer is queued; bytes from index 0 up to limit
                            // of the backing array are written regardless of position, so each
                            // buffer must be array-backed, and each is flushed on its own.
                            ByteBuffer buffer = (ByteBuffer) org.java_websocket.client.a.access$100(client).b.take();
                            org.java_websocket.client.a.access$200(client).write(buffer.array(), 0, buffer.limit());
                            org.java_websocket.client.a.access$200(client).flush();
                        }
                    } catch (InterruptedException ex) {
                        // When take is interrupted, the remaining buffers are written by iterating
                        // the queue, which leaves them in it.
                        for (ByteBuffer buffer : (LinkedBlockingQueue<ByteBuffer>) org.java_websocket.client.a.access$100(client).b) {
                            org.java_websocket.client.a.access$200(client).write(buffer.array(), 0, buffer.limit());
                            org.java_websocket.client.a.access$200(client).flush();
                        }
                    }
                } catch (IOException ex) {
                    // Write failures are passed to _access$300 with the exception, and _access$400
                    // runs in finally on every exit path.
                    org.java_websocket.client.a._access$300(client, ex);
                } finally {
                    org.java_websocket.client.a._access$400(client);
                }
                return;
            }
        }
    }
}
