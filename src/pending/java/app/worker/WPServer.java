/*
 * Hosts a list of Thrift services and callbacks and serves each one on every channel it supports,
 * running one ServerListener per service and channel on a private thread pool. The constructor
 * works out each processor's channels and the pool size. Then start() or serve() calls
 * prepareServices, which creates the listener list and the pool, and then registerAll, which
 * registers each processor and fills that list. After that the listeners are submitted to the
 * pool. shutdown() reverses this: it deregisters, clears cached transports, interrupts the
 * listeners and hands the rest of the teardown to a StopTask thread. The listener list,
 * directTransports and allowedServices are shared between these paths, and some of the updates to
 * them happen under this server's monitor.
 */
package app.worker;

import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import text.TextUtils2;

import app.discovery.AccessFlags;
import app.discovery.CallbackInfo;
import app.discovery.DataService;
import discovery.Device2;
import app.discovery.ExportQuery;
import app.discovery.InternalUtils;
import app.discovery.ServiceDescription;

import app.core.PlatformCoreManager;
import core.RegistrarService;

import platform.Environment;

import app.dispatch.ReAnnounceTask;
import app.dispatch.ServiceRegistrar;

import cache.ServiceCache;

import ads.bridge.ServiceBridge;

import helpers.BaseCallback;

import settings.ListenerEntry;
import settings.RemoteSettingsMonitor;
import settings.RemoteSettingsMonitorImpl;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TServerEventHandler;
import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TTransportFactory;

import collect.ConcurrentLists;

import transport.ChannelDescriptor;
import transport.ChannelFactory;
import transport.ChannelTransport;
import transport.CachedTransport;
import transport.DirectConnectionFeature;
import transport.SessionTransport;
import transport.TransportCache;

import registry.RegistrySet;

import factory.TransportFactory;

import common.Log2;
import common.ServiceSession;
import common.TaskRunner;
import common.ThreadPool;

/**
 * Also serves as an Executor, so callers can run tasks on the same pool that runs the listeners.
 */
public class WPServer extends TServer implements Executor {
    private static final String TAG = "WPServer";
    public static final HashMap<String, Object> registry = new HashMap<String, Object>();
    public final List<Service2> services;
    /**
     * Filled once in the constructor and read by registerAll to decide which listeners to create.
     * A processor whose channel lookup threw has no entry here.
     */
    public final HashMap<Service2, List<String>> supportedChannels;
    /**
     * Keyed by service id, then by channel name. getOrCreateExternalTransport fills it on demand,
     * and shutdown clears it.
     */
    public final HashMap<String, HashMap<String, ConnectionPair>> directTransports;
    /**
     * Read here only by logConnectionInfos, which locks the list while it iterates.
     */
    public final List<ConnectionKey> connectionInfos = ConcurrentLists.newList();
    /**
     * updateAllowedServices replaces the whole set, never edits it in place. Listeners are told
     * only when the contents change.
     */
    public HashSet<String> allowedServices = new HashSet<String>();

    public static final ThreadLocal<Object> currentContext = new ThreadLocal<Object>();
    /**
     * Created lazily by createServerTransport for services that are served from TransportCache
     * instead of by a listener. shutdown removes these ids from the cache.
     */
    public ArrayList<String> cachedServiceIds;
    /**
     * Never smaller than one more than the total number of supported channels.
     */
    public final int threadPoolSize;

    public final ThreadPool threadPool;
    /**
     * shutdown sets this before interrupting the listeners. start and serve clear it again.
     */
    public volatile boolean stopped;

    /**
     * prepareServices replaces this list on each start, and shutdown sets it to null. Code that
     * appends to it, such as getOrCreateExternalTransport, needs a started server.
     */
    public ArrayList<ServerListener> serverTransports;

    public WPServer(ServerConfig config) {
        super(config);

        services = config.entries;
        supportedChannels = new HashMap<Service2, List<String>>();
        threadPool = new ThreadPool(new StringBuilder("WPServer_").append(config.name).toString());

        int localWorkerThreads = config.threadCount;

        // The descriptor array is built once and shared by every processor's channel lookup below.
        ArrayList<ChannelDescriptor> supportedList = TransportFactory.toList(Environment.getInstance().channels.values());
        ChannelDescriptor[] enabledChannels = null;
        if (supportedList != null) {
            enabledChannels = new ChannelDescriptor[supportedList.size()];
            supportedList.toArray(enabledChannels);
        }

        int maxCount = 0;
        for (Service2 processor : services) {
            if (processor == null) {
                Log2.warning(TAG, "service/callback is null", null);
                continue;
            }
            // A failure for one processor is logged and skipped, so the other processors still get
            // their channels.
            try {
                List<String> channels = findSupportedChannels(processor, enabledChannels);
                Log2.debug(TAG, "Looking at processor :" + processor + ": supported channels :" + channels, null);
                maxCount += channels.size();
                supportedChannels.put(processor, channels);
            } catch (Exception e2) {
                Log2.error(TAG, "Failed to Register Processor", e2);
            }
        }
        Log2.debug(TAG, "Total supported channels :" + maxCount, null);
        // Worked example: two processors with 2 and 1 channels give maxCount 3 and minThreads 4. A
        // configured count of 2 then yields a pool of 4, while 8 yields 8.
        int minThreads = maxCount + 1;
        threadPoolSize = localWorkerThreads > minThreads ? localWorkerThreads : minThreads;

        // minThreads is at least 1 unless the summed channel count overflows int, so this guard
        // trips only on overflow.
        if (threadPoolSize <= 0) {
            throw new IllegalArgumentException(
                    "Cannot initialize thread pool. Threads calculated :" + threadPoolSize + ". Min threads required :" + minThreads + ". Max threads required :" + localWorkerThreads);
        }

        directTransports = new HashMap<String, HashMap<String, ConnectionPair>>();
        // Adds this server to the environment's shared set of servers. The raw cast lets it be
        // added without a typed view of that set.
        RegistrySet registrySet = Environment.getInstance().registrySet;
        ((Set) registrySet.servers).add(this);
    }

    /**
     * These static accessors expose the protected TServer factories and handler to code that only
     * holds a WPServer reference.
     */
    public static TTransportFactory getInputTransportFactory(WPServer server) {
        return server.inputTransportFactory_;
    }

    public static TTransportFactory getOutputTransportFactory(WPServer server) {
        return server.outputTransportFactory_;
    }

    public static TProtocolFactory getInputProtocolFactory(WPServer server) {
        return server.inputProtocolFactory_;
    }

    public static TProtocolFactory getOutputProtocolFactory(WPServer server) {
        return server.outputProtocolFactory_;
    }

    public static TServerEventHandler getEventHandler(WPServer server) {
        return server.eventHandler_;
    }

    /**
     * Returns the same field as getEventHandler.
     */
    public static TServerEventHandler getServerEventHandler(WPServer server) {
        return server.eventHandler_;
    }

    public final void logConnectionInfos(String info) {
        synchronized (connectionInfos) {
            // Builds a single log entry with one line per connection key, so the whole snapshot
            // stays together in the log.
            StringBuilder logStrBuilder = new StringBuilder("ConnectionInfos: " + info);
            for (ConnectionKey ck : connectionInfos) {
                logStrBuilder.append("\n");
                logStrBuilder.append(ck.toString());
            }
            Log2.info(TAG, logStrBuilder.toString(), null);
        }
    }

    /**
     * A priority of 1 always adds the channel, and 2 always skips it. Any other value adds the
     * channel only when no "memory" channel is configured or when this descriptor is the memory
     * channel. Example: with memory and one other channel configured, a processor returning 0 gets
     * only memory, while one returning 1 gets both.
     */
    public static ArrayList<String> findSupportedChannels(Service2 processor, ChannelDescriptor[] channels) {
        ArrayList<String> suppChannels = new ArrayList<String>();

        for (ChannelDescriptor desc : channels) {
            int threadPriority = processor.getThreadPriority(desc);

            // Inside this switch, continue moves to the next descriptor and break falls through to
            // the add below.
            switch (threadPriority) {
                case 1:
                    break;
                case 2:
                    continue;
                default:
                    if (Environment.getInstance().getChannel(null, "memory") != null &&
                            !desc.getChannel().equals("memory")) {
                        continue;
                    }
            }

            Log2.debug(TAG, "Adding " + desc.getChannel() + " for " + processor.toString(), null);
            suppChannels.add(desc.getChannel());
        }
        return suppChannels;
    }

    public final TServerTransport getOrCreateExternalTransport(String sid, String channel, boolean grantDirectConnection) throws TTransportException {
        TServerTransport serverTransport = null;
        ConnectionPair map;
        // A hit returns the transport stored in the pair's matching slot: secondary for direct
        // connections, primary otherwise. Nothing new is created.
        Map<String, ConnectionPair> dt = directTransports.get(sid);
        if (dt != null) {
            map = dt.get(channel);
            if (map != null) {
                serverTransport = (TServerTransport) (grantDirectConnection
                        ? map.secondary.c
                        : map.primary.c);
            }
        }
        if (serverTransport != null) {
            return serverTransport;
        }
        Log2.debug(TAG, "Creating external server transport for direct application connection", null);

        // A missing factory or a null transport from it is turned into a TTransportException for
        // the caller.
        ChannelFactory cf = Environment.getInstance().getFactory(channel);

        if (cf == null) {
            throw new TTransportException("Failed to get external communication factory for channel: " + channel);
        }

        serverTransport = grantDirectConnection
                ? cf.createDirectServerTransport()
                : cf.createServerTransport();

        if (serverTransport == null) {
            throw new TTransportException("Failed to get delegate external server transport for channel: " + channel);
        }

        if (grantDirectConnection) {
            if (Environment.getInstance().hasFeature(DirectConnectionFeature.class)) {
                ConcurrentLists.verify(Environment.getInstance().getFeature(DirectConnectionFeature.class));
                throw null;
            }
            throw new TTransportException("Failed to get the external server transport");
        }

        // The wrapper is what gets cached and returned. attachDirectConnectionInfo casts the
        // result back to ChannelTransport to reach its delegate.
        ChannelTransport ct = new ChannelTransport(serverTransport, channel, false);

        ServerListener sl = new ServerListener(this, ct, sid, channel);

        // Looked up again because the first lookup may have found no map for this id. The nested
        // map and pair are created on demand.
        dt = directTransports.get(sid);
        if (dt == null) {
            dt = new HashMap<String, ConnectionPair>();
            directTransports.put(sid, (HashMap<String, ConnectionPair>) dt);
        }

        map = dt.get(channel);
        if (map == null) {
            Log2.debug(TAG, "Map for channel :" + channel + " not already present", null);
            map = new ConnectionPair();
            dt.put(channel, map);
        }

        if (grantDirectConnection) {
            map.secondary = new android.support.v4.media.k_2(ct, sl);
        } else {
            map.primary = new android.support.v4.media.k_2(ct, sl);
        }

        // The new listener joins the list that shutdown interrupts. It is started on the pool
        // right away, next to the listeners started by start or serve.
        serverTransports.add(sl);

        sl = serverTransports.get(serverTransports.size() - 1);
        threadPool.submit(sl);

        return ct;
    }

    /**
     * Acts only on session transports flagged for direct connection. Any other transport passes
     * through untouched.
     */
    public static void attachDirectConnectionInfo(WPServer server, TTransport transport, String sid) throws ServiceException {
        if (transport instanceof SessionTransport) {
            SessionTransport channelTransport = ((SessionTransport) transport);
            if (channelTransport.directConnection) {
                String channelId = channelTransport.channel;

                // The local service's DIRECT access flag decides whether the shared external
                // transport slot is asked for. An unknown service id counts as not direct.
                ServiceDescription sd = BaseCallback.findService(new ExportQuery(BaseCallback.getLocalDevice(), sid));
                boolean shouldShareProxy = false;
                if (sd != null) {
                    shouldShareProxy = InternalUtils.hasFlag(sd.flags, AccessFlags.DIRECT);
                }

                // add connection info header to session attributes
                String connectionInfo = null;
                // Any failure while getting or describing the external transport is rethrown as
                // ServiceException, and the headers are left unchanged.
                try {
                    ChannelTransport channelTransport1 = (ChannelTransport) server.getOrCreateExternalTransport(sid, channelId, shouldShareProxy);
                    connectionInfo = Environment.getInstance().getFactory(channelId).getConnectionInfo(
                            channelTransport1.delegate, shouldShareProxy);
                } catch (Exception e) {
                    throw new ServiceException("Failed to get direct connection information", e);
                }
                Log2.info(TAG, "Direct connection info: " + connectionInfo, null);
                // Headers are created lazily with room for a single entry, since this is the only
                // header added here.
                if (channelTransport.headers == null) {
                    channelTransport.headers = new HashMap<String, String>(1);
                }
                channelTransport.headers.put("x-amzn-app-conn-info", connectionInfo);
            }
        }
    }

    /**
     * Called at the end of registerAll and deregisterAll, and also on registerAll's failure path.
     */
    public void release(ServiceSession handle) {
        handle.close();
    }

    public static void registerCallback(AbstractService service, DataService registrar, String channel) {
        ServiceDescription info = service.getDescription();
        // The returned CallbackInfo is kept in metadata. deregisterCallback and findServiceById
        // read it later, so it stays unset until this call succeeds.
        service.metadata = registrar.createListener(
                Environment.getInstance().getAppId() + (!TextUtils2.isEmpty(null) ? "_null" : ""),
                channel,
                info.accessLevel,
                info.version,
                info.flags);
    }

    /**
     * ds must really be a RegistrarService, or the cast throws ClassCastException. The description
     * is cached, recorded as a local device service and under its sid, and then announced on the
     * given channels.
     */
    public static void registerService(DescribedService ds, List<String> channels) {
        DescribedService registrarService = (RegistrarService) ds;
        PlatformCoreManager manager;
        synchronized (PlatformCoreManager.class) {
            manager = PlatformCoreManager.getManager();
        }
        ServiceRegistrar registrar = manager.getRegistrar();
        ServiceDescription sd = registrarService.description;
        ServiceCache serviceCache = registrar.serviceCache;
        boolean added;
        // The cache is locked only for the add. When addServices reports a change, an error is
        // logged and a re-announce task runs in the background.
        synchronized (serviceCache) {
            ArrayList<ServiceDescription> descriptions = new ArrayList<ServiceDescription>();
            descriptions.add(sd);
            added = serviceCache.addServices(descriptions);
        }
        if (added) {
            Log2.error("RegistrarService", "The code should never reach here, please file a bug", null);
            TaskRunner.execute(new ReAnnounceTask(registrar, false, 1), "RegistrarService_reAnnounce");
        }
        Device2 device = BaseCallback.getLocalDevice();
        registrar.deviceServices.addService(sd, device);
        registrar.localServices.put(sd.sid, sd);
        registrar.announce(channels, sd, PlatformCoreManager.getManager().getAppId());
    }

    public DataService getRegistrar(ServiceSession handle) {
        // Reads the session's service under the handle's monitor and casts it to DataService.
        synchronized (handle) {
            return (DataService) handle.service;
        }
    }

    public ServiceSession getRegistrationHandle() {
        return BaseCallback.openSession();
    }

    @Override
    public final void stop() {
        // Java monitors are reentrant, so the nested locks and shutdown's own synchronized
        // modifier do not block this thread.
        synchronized (this) {
            synchronized (this) {
                shutdown();
            }
        }
    }

    /**
     * Repeat calls are no-ops: it returns when the server is not serving or when stopped is
     * already set.
     */
    public final synchronized void shutdown() {
        if (!isServing()) {
            return;
        }

        if (stopped) {
            return;
        }

        RemoteSettingsMonitorImpl monitor = ((RemoteSettingsMonitor) Environment.getInstance().remoteSettings).impl;
        // Removed first, so no connection policy update reaches listeners that are being torn
        // down. The entry wraps the same registrationListener that start adds.
        ListenerEntry entry = new ListenerEntry(this.registrationListener);
        synchronized (monitor.listeners) {
            monitor.listeners.remove(entry);
        }

        try {
            Log2.debug(TAG, "stopping WPServer " + this, null);
            // A deregistration failure is only logged, and teardown carries on.
            deregisterAll();
        } catch (TException ex) {
            Log2.warning(TAG, "Failed to deregister services. " + this, ex);
        }

        if (cachedServiceIds != null) {
            for (String sid : cachedServiceIds) {
                TransportCache.entries.remove(sid);
            }
            cachedServiceIds.clear();
        }

        // Set before the interrupts, so any code that checks this flag sees the stop first.
        stopped = true;

        if (serverTransports != null) {
            for (ServerListener sl : serverTransports) {
                try {
                    sl.interrupt();
                } catch (Exception ex) {
                    Log2.warning(TAG, "Problem interrupting server transport. " + this, ex);
                }
            }
            serverTransports = null;
        }

        directTransports.clear();

        // The rest of the teardown runs on its own thread, so callers holding this monitor are not
        // blocked by it.
        TaskRunner.startThread(new StopTask(this, 10000L, 20000L), "WPServer_Stop");
    }

    @Override
    public final void serve() {

        if (isServing()) {
            return;
        }

        // Must run before registerAll, which appends to the list this creates.
        prepareServices();
        stopped = false;

        // Serving is set before registration, so the stop() call on failure actually runs
        // shutdown's teardown instead of returning early.
        this.setServing(true);

        try {
            registerAll();
        } catch (TException ex) {
            stop();
            throw new RuntimeException("Failed to register services.", ex);
        }

        // All listeners but the last go to the pool; the last runs on the calling thread.
        ServerListener mainThreadTransport = null;
        synchronized (this) {
            // With three listeners, indices 0 and 1 go to the pool and index 2 runs here. With an
            // empty list, size()-1 is -1 and the loop is skipped.
            for (int i = 0; i < serverTransports.size() - 1; i++) {
                try {
                    threadPool.submit(serverTransports.get(i));
                } catch (RejectedExecutionException e) {
                    ServerListener curr = serverTransports.get(i);
                    String niceErrTag = curr.serviceId;

                    // The metric name uses the app id when the listener has no service id.
                    if (BaseCallback.isEmpty(curr.serviceId)) {
                        Environment env;
                        synchronized (Environment.class) {
                            env = Environment.getInstance();
                        }
                        niceErrTag = env.getAppId();
                    }

                    Log2.metric("SERVER_START_FAILURE_" + niceErrTag, 1, 1.0D);
                    Log2.error(TAG,
                            ("Failed to execute server listener. " +
                                    "Thread pool full. Error Message :" + e.getMessage()),
                            null);
                    logConnectionInfos("serve(): RejectedExecutionException");
                    throw new RuntimeException("Failed to start listener as the thread pool is full.");
                }
            }

            // With no listeners at all, nothing runs on the caller and serve returns right away.
            if (serverTransports.size() > 0) {
                mainThreadTransport = serverTransports.get(serverTransports.size() - 1);
            }
        }

        if (mainThreadTransport != null) {
            Log2.debug(TAG, "Running servertransport on main thread.", null);
            mainThreadTransport.run();
        }
    }

    public final void start() throws TException {
        // The whole startup runs under this monitor, so it cannot interleave with shutdown.
        synchronized (this) {
            if (this.isServing()) {
                return;
            }
            this.stopped = false;
            this.setServing(true);
            this.prepareServices();
            try {
                this.registerAll();
            } catch (RuntimeException | TException throwable) {
                this.stop();
                throw throwable;
            }
            ((RemoteSettingsMonitor) Environment.getInstance().remoteSettings).impl.addListener(this.registrationListener);
            this.updateAllowedServices();
            int i = 0;
            while (i < this.serverTransports.size()) {
                try {
                    this.threadPool.submit(this.serverTransports.get(i));
                    ++i;
                } catch (RejectedExecutionException e) {
                    String string = this.serverTransports.get(i).serviceId;
                    if (BaseCallback.isEmpty(this.serverTransports.get(i).serviceId)) {
                        Environment env;
                        synchronized (Environment.class) {
                            env = Environment.getInstance();
                        }
                        string = env.getAppId();
                    }
                    Log2.metric("SERVER_START_FAILURE_" + string, 1, 1.0);
                    Log2.error("WPServer", "Failed to execute server listener. Thread pool full. Error Message :" + e.getMessage(), null);
                    this.logConnectionInfos("start(): RejectedExecutionException");
                    throw new RuntimeException("Failed to start listener as the thread pool is full.");
                }
            }
            // Services are told to start only after every listener has been submitted.
            List<Service2> arrayList = this.services;
            Iterator<Service2> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                iterator.next().start();
            }
            return;
        }
    }

    /**
     * Parses a JSON object whose only allowed key is serviceIds, a string array, into the new
     * allowed set. For example, {"serviceIds":["a","b"]} yields {a,b}. Any other key throws, the
     * error is logged, and the default one-entry set is kept.
     */
    public final void updateAllowedServices() {
        RemoteSettingsMonitorImpl remote = ((RemoteSettingsMonitor) Environment.getInstance().remoteSettings).impl;
        HashSet<String> curr = new HashSet<String>();
        curr.add("amzn.aiv.messaging");
        HashSet<String> parsed = new HashSet<String>();
        String raw = "{\"serviceIds\": [\"amzn.aiv.messaging\"]}";
        if (!TextUtils2.isEmpty(raw)) {
            JsonReader jr = null;
            try {
                jr = new JsonReader(new StringReader(raw));

                jr.beginObject();
                while (jr.hasNext()) {
                    String name = jr.nextName();
                    if (name.equals("serviceIds")) {
                        jr.beginArray();
                        while (jr.hasNext()) {
                            String serviceId = jr.nextString();
                            parsed.add(serviceId);
                        }
                        jr.endArray();
                    } else {
                        throw new IllegalArgumentException("Unknown JSON name=" + name);
                    }
                }
                // Assigned only after a full parse, so a partial parse never replaces the default.
                curr = parsed;
            } catch (Exception e) {
                Log2.error("RemoteSettingsMonitorImpl", remote.logPrefix + "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE parse error on value=" + raw, e);
            } finally {
                // The reader is closed in finally, and close errors are ignored.
                if (jr != null) {
                    try {
                        jr.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        } else {
            // An empty value yields an empty allowed set.
            curr = parsed;
        }

        Log2.info(TAG, "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE curr services=" + allowedServices +
                        " new services=" + curr,
                null);

        // Set equality compares contents, so listeners hear only of real changes. The loop holds
        // the same monitor as shutdown, which sets the list to null.
        if (!curr.equals(allowedServices)) {
            allowedServices = curr;

            synchronized (this) {
                if (serverTransports != null) {
                    for (ServerListener sl : serverTransports) {
                        sl.onConnectionPolicyChanged();
                    }
                }
            }
        }
    }

    /**
     * The same instance is added to the settings monitor in start and removed in shutdown.
     */
    public final ServiceBridge registrationListener = new ServiceBridge(this, 9);

    public final void deregisterAll() throws TException {
        Log2.debug(TAG, "Deregistering " + this, null);
        ServiceSession handle = getRegistrationHandle();
        DataService registrar = getRegistrar(handle);
        for (Service2 processor : services) {
            // Processors that are not DescribedService are handled as callbacks, which mirrors the
            // split in registerAll.
            if (processor instanceof DescribedService) {
                deregisterService((DescribedService) processor, registrar);
            } else {
                deregisterCallback((AbstractService) processor, registrar);
            }
        }
        release(handle);
    }

    public final void registerAll() throws TException {
        ServiceSession handle = getRegistrationHandle();
        DataService registrar = getRegistrar(handle);

        // Holds processors whose registration fully succeeded. This is the set that is rolled back
        // if a later processor fails.
        ArrayList<Service2> registeredProcessors = new ArrayList<>();

        for (final Service2 processor : services) {
            if (processor == null) {
                Log2.warning(TAG, "service/callback is null", null);
                continue;
            }

            try {
                List<String> channels = supportedChannels.get(processor);

                if (processor instanceof DescribedService) {
                    Log2.debug(TAG, "Registering service=" + processor.getDescription().sid +
                            " " + this + " " + registrar, null);
                    ServiceDescription description = processor.getDescription();
                    // For services, the listeners are built from the service's own description
                    // before the registrar is told about it.
                    for (final String channelId : channels) {
                        ServerListener transport = createServerTransport(processor, channelId, description);
                        if (transport != null) {
                            serverTransports.add(transport);
                        }
                    }
                    registerService((DescribedService) processor, channels);
                } else {
                    // Callbacks register on their first supported channel only, and an empty
                    // channel list throws here and triggers the rollback. The listeners are built
                    // afterwards because the description comes from the registrar's metadata.
                    registerCallback((AbstractService) processor, registrar, channels.get(0));
                    Log2.debug(TAG, "Registered callback=" + ((AbstractService) processor).metadata.description.sid + " " + this + " " + registrar, null);
                    ServiceDescription description = ((AbstractService) processor).metadata.description;
                    for (final String channelId : channels) {
                        ServerListener transport = createServerTransport(processor, channelId, description);
                        if (transport != null) {
                            serverTransports.add(transport);
                        }
                    }
                }
                registeredProcessors.add(processor);
            } catch (Exception e) {
                // Deregisters every processor registered so far, releases the session and rethrows
                // as TException.
                boolean isService = processor instanceof DescribedService;
                String type = isService ? "service" : "callback";
                Log2.error(TAG, "Failed to register " + type, e);
                for (Service2 p1 : registeredProcessors) {
                    if (p1 instanceof DescribedService) {
                        deregisterService((DescribedService) p1, registrar);
                    } else {
                        deregisterCallback((AbstractService) p1, registrar);
                    }
                }
                release(handle);
                throw new TException("Failed to register processor", e);
            }
        }
        release(handle);
    }

    public final ServerListener createServerTransport(Service2 service, String channelId, ServiceDescription description) {
        ServerListener sl = null;
        try {
            // The transport factory decides from the description and channel whether a real server
            // transport or a cached one comes back.
            TServerTransport transport = TransportFactory.createServerTransport(
                    description, Environment.getInstance().getChannel(null, channelId), service.getServer());

            if (!(transport instanceof CachedTransport)) {
                Log2.debug(TAG, "server transport, sid=" + description.sid, null);
                sl = new ServerListener(this, transport, description.sid, channelId);
            } else {
                Log2.debug(TAG, "cache transport, sid=" + description.sid, null);
                // A cached transport gets no listener. Its processor is put in TransportCache
                // under the service id, and the id is remembered so shutdown can remove it.
                if (cachedServiceIds == null) {
                    cachedServiceIds = new ArrayList<String>();
                }
                cachedServiceIds.add(description.sid);

                TransportCache.entries.put(
                        description.sid, service.getProcessor());
            }
        } catch (TTransportException e) {
            // The message uses the sid when the service has a description, otherwise its toString.
            // registerAll catches this and rolls back.
            String errMsg = "Failed to load a transport: " + channelId + " for service: ";
            if (service.getDescription() == null) {
                errMsg += service.toString();
            } else {
                errMsg += service.getDescription().sid;
            }
            Log2.error(TAG, errMsg, e);
            throw new RuntimeException(errMsg, e);
        }

        // Null means a cached transport; a load failure is thrown instead.
        // registerAll() skips null results.
        return sl;
    }

    /**
     * Services without a description are skipped and never reach the registrar.
     */
    public final void deregisterService(DescribedService service, DataService registrar) {
        ServiceDescription sd = service.description;
        if (sd != null) {
            Log2.debug(TAG, "Deregistering service=" + sd.sid + " " + this + " " + registrar, null);
            registrar.unregisterService(sd);
        }
    }

    /**
     * A callback that was never registered has no metadata and is skipped.
     */
    public final void deregisterCallback(AbstractService callbackService, DataService registrar) {
        CallbackInfo md = callbackService.metadata;
        if (md != null && md.description != null) {
            Log2.debug(TAG, "Deregistering callback=" + md.description.sid + " " + this + " " + registrar, null);
            registrar.removeListener(md);
        }
    }

    /**
     * Matches the exact runtime class only, so subclasses do not match. The first match wins, and
     * null is returned when none is found.
     */
    public final Service2 findServiceByClass(Class cls) {
        for (Service2 s : services) {
            if (s.getClass() == cls) {
                return s;
            }
        }

        return null;
    }

    /**
     * A callback has an id only after registerCallback has set its metadata. Other services take
     * their id from getDescription. The first match wins.
     */
    public final Service2 findServiceById(String serviceId) {
        for (Service2 s : services) {
            String sid = null;

            if (s instanceof AbstractService) {
                AbstractService as = (AbstractService) s;
                if (as.metadata != null) {
                    sid = as.metadata.description.sid;
                }
            } else {
                sid = s.getDescription().sid;
            }

            if (sid != null) {
                if (sid.equals(serviceId)) {
                    return s;
                }
            }
        }

        return null;
    }

    public final void prepareServices() {
        // Each start gets a fresh listener list and a pool sized to threadPoolSize. Each processor
        // is then initialized, all before registration.
        serverTransports = new ArrayList<ServerListener>();
        threadPool.init(threadPoolSize, true);
        if (services != null)
            for (Service2 processor : services)
                processor.initialize();
    }

    /**
     * Shuts the pool down with the given warning and timeout. It then clears the serving flag and
     * wakes threads waiting on this monitor, and finally stops each processor.
     */
    public final void awaitStopped(long warningMs, long timeoutMs) {
        threadPool.shutdown(warningMs, timeoutMs);

        synchronized (this) {
            this.setServing(false);
            this.notifyAll();
        }

        Log2.debug(TAG, "WPServer stopped, notifying listeners. " + this, null);

        for (Service2 p : services) {
            // Each processor's stop failure is logged separately, so the rest still get their stop
            // call.
            try {
                p.stop();
            } catch (Exception ex) {
                Log2.warning(TAG, "Processor exception when handling server stop notification. " + this, ex);
            }
        }
    }

    @Override
    public final void execute(Runnable r) {
        try {
            threadPool.execute(r, "execute");
        } catch (RejectedExecutionException ex) {
            Log2.error(TAG, "Thread pool full.", ex);
            throw ex;
        }
    }
}
