/*
 * Builds and runs the platform's service layer. initialize creates the external connection pool,
 * loads the system services into one table with its own dispatcher, then builds Thrift server
 * routers for each channel factory. start brings up the dispatchers before the routers, and stop
 * takes the routers down first, both under the instance lock. The registrar, found by id in the
 * system table, is shared by the routers, network-event forwarding and discovery shutdown.
 * resolveService sends calls for services held in any table to the cache channel.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TServerTransport;

import app.catalog.ServiceCatalog;
import app.channel.ChannelDescriptor;
import app.channel.ChannelFactory;
import app.channel.ChannelTransport;
import app.channel.DirectConnectionFeature;
import app.checks.Guards;
import app.discovery.ServiceDescription;
import app.dispatch.DeviceManagerService;
import app.dispatch.DispatchListener;
import app.dispatch.ServiceBroker;
import app.dispatch.ServiceMonitor;
import app.dispatch.ServiceRegistrar;
import app.dispatch.ThriftServerRouter;
import app.event.EventManager;
import app.explorer.DiscoveryManager;
import app.internal.NullChecks;
import app.platform.Environment;
import app.platform.PlatformContext;
import app.plugin.ListenerHub;
import app.registry.Sequence;
import app.util.Log2;
import app.util.NetworkEvent;
import app.util.ThreadPool;
import app.worker.ServerConfig;

/**
 * Platform manager: loads the system services and the routers for external connections,
 * and starts, stops and notifies them.
 */
@SuppressWarnings("rawtypes")
public final class PlatformCoreManager extends Environment {

    public static final int INITIAL_STATE;

    /**
     * Table holding the registrar, service broker and device manager service, keyed by description
     * id; null until loadSystemServices runs, which findRegistrar checks for.
     */
    public ServiceTable systemServices;
    /**
     * Optional further tables; every use checks for null before iterating.
     */
    public LinkedList serviceTables;
    /**
     * Created in initialize; it runs the router start tasks and is also handed to each router.
     */
    public ThreadPool connectionPool;
    /**
     * Filled only by loadRouters; stop iterates it without a null check, so initialize must have
     * run first.
     */
    public ArrayList routers;
    public HashMap services;
    /**
     * Volatile so reads outside the synchronized start and stop see the latest write.
     */
    public volatile boolean started;
    public ServiceInfo platform;

    /**
     * Makes up to three attempts to get a transport, secure when isDirect is set; an exception is
     * logged and a null result also uses up an attempt. Example: two throws then a success returns
     * the transport on the third pass, and three failures return null.
     */
    public static TServerTransport createServerTransport(ChannelFactory factory, boolean isDirect) {
        TServerTransport transport = null;
        int _cnt = 0;
        while (transport == null && _cnt < 3) {
            try {
                if (isDirect) {
                    transport = factory.createSecureTransport();
                    Log2.debug("PlatformCoreManager", "Created secure transport:" + transport, null);
                    if (transport instanceof TServerSocket) {
                        Log2.info("PlatformCoreManager", "  A ServerSocket with non-null content?" + (null != ((TServerSocket) transport).getServerSocket()), null);
                    }
                } else {
                    transport = factory.createTransport();
                }
            }
            catch (Exception e) {
                Log2.error("PlatformCoreManager", "Exception when creating server transport for channel :" + factory.getName() + ": is secure? :" + isDirect + ", retries=" + _cnt, e);
            }
            ++_cnt;
        }

        return transport;
    }

    @Override
    public final synchronized void initialize(PlatformContext context) {
        platform = context;
        connectionPool = new ThreadPool("ExternalConnectionPool");
        connectionPool.configure(100, true);
        super.initialize(context);

        // Must precede loadRouters: createRouter gets the registrar through findRegistrar, which
        // returns null while systemServices is unset.
        loadSystemServices();
        services = ((PlatformContext) platform).getServiceMap();
        // a registered dispatch listener cannot be served here and fails initialization
        Iterator iterator = ListenerHub.registry.getImplementorsOf(DispatchListener.class).iterator();
        if (iterator.hasNext()) {
            NullChecks.check(iterator.next());
            throw null;
        }
        loadRouters();
    }

    /**
     * Returns the descriptor registered under target unless the description's id is held by the
     * system table or any other table, in which case the cache descriptor is returned. Example: an
     * id found in systemServices with target "x" yields descriptors.get("cache"), and an unknown
     * id yields descriptors.get("x"). A null description skips the check.
     */
    @Override
    public final ChannelDescriptor resolveService(ServiceDescription description, String target) {
        if (description != null) {
            String interfaceName = description.id;
            if (!systemServices.services.containsKey(interfaceName)) {
                if (serviceTables == null) {
                    return (ChannelDescriptor) descriptors.get(target);
                }
                Iterator iterator = serviceTables.iterator();
                // Stops at the first table holding the id, which falls through to the cache
                // redirect; running out of tables returns the original target's descriptor.
                do {
                    if (!iterator.hasNext()) {
                        return (ChannelDescriptor) descriptors.get(target);
                    }
                } while (!((ServiceTable) iterator.next()).services.containsKey(interfaceName));
            }
            // services held in a service table are reached through the cache channel
            target = "cache";
        }

        return (ChannelDescriptor) descriptors.get(target);
    }

    @Override
    public final void onNetworkEvent(NetworkEvent event) {
        Log2.debug("PlatformManager", "onNetworkEvent " + event.toString(), null);
        // The event reaches every channel factory first, then the event listeners, then the
        // registrar's discovery manager.
        for (ChannelFactory channel : (Collection<ChannelFactory>) listeners.values()) {
            channel.onNetworkEvent(event);
        }
        EventManager eventManager = eventRegistry;
        // The set's own monitor is held while iterating, so other code synchronizing on it cannot
        // change it mid-loop.
        synchronized ((Set) eventManager.listeners) {
            for (Object eventListener : (Set) eventManager.listeners) {
                NullChecks.check(eventListener);
                // the listener call always ends in a NullPointerException, which is only logged
                try {
                    throw null;
                }
                catch (Exception e) {
                    Log2.warn("EventManager", "Exception when calling listener :" + (Object) null, null);
                }
            }
        }
        ServiceRegistrar registrar = findRegistrar();
        if (registrar != null) {
            registrar.discovery.handleNetworkEvent(event);
        } else {
            Log2.error("PlatformCoreManager", "Explorer onNetworkEvent change ignored since registrar is null", null);
        }
    }

    /**
     * A second call while started only logs. Otherwise the order is: superclass start, every extra
     * table's dispatcher, the system dispatcher, and last the external routers. Each router is
     * queued on connectionPool as its own startRouter task.
     */
    @Override
    public final synchronized void start() {
        if (started) {
            Log2.debug("PlatformCoreManager", "Start request ignored; already started.", null);
        } else {
            started = true;
            super.start();
            Log2.debug("PlatformCoreManager", "Starting system servers...", null);
            if (serviceTables != null) {
                Iterator iterator = serviceTables.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    ServiceTable table = (ServiceTable) iterator.next();
                    table.dispatcher.start();
                } while (true);
            }
            systemServices.dispatcher.start();
            Log2.info("PlatformCoreManager", "Start listening on external connections", null);
            for (ThriftServerRouter serverRouter : (List<ThriftServerRouter>) routers) {
                connectionPool.submit(new android.support.v4.media.h_2(3, this, serverRouter), "startRouter");
            }

            Log2.debug("PlatformCoreManager", "Started.", null);
        }
    }

    /**
     * Not guarded by started, so the full sequence runs on every call. Order: go() on each router
     * (the same call createRouter uses to discard a router), registrar discovery, the superclass,
     * each extra table's dispatcher, and last the system dispatcher.
     */
    @Override
    public final synchronized void stop() {
        started = false;
        Log2.info("PlatformCoreManager", "Stopping routers.", null);
        Iterator iterator = routers.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            ThriftServerRouter serverRouter = (ThriftServerRouter) iterator.next();
            serverRouter.go();
        } while (true);
        Log2.info("PlatformCoreManager", "Stopping discovery.", null);
        ServiceRegistrar registrar = findRegistrar();
        if (registrar != null) {
            registrar.stopDiscovery();
        }
        super.stop();
        Log2.info("PlatformCoreManager", "Stopping system servers.", null);
        if (serviceTables != null) {
            for (Iterator iterator1 = serviceTables.iterator(); iterator1.hasNext(); ) {
                ServiceTable table = (ServiceTable) iterator1.next();
                table.dispatcher.stop();
            }
        }
        systemServices.dispatcher.stop();
        Log2.info("PlatformCoreManager", "Stopped.", null);
    }

    /**
     * Builds one router for the factory's channel. A plain router gets the registrar from
     * findRegistrar, which is null if system services are not loaded. Returns null after logging
     * when no transport was obtained or construction threw.
     */
    public final ThriftServerRouter createRouter(ChannelFactory factory, boolean isDirect) {
        String channelName = factory.getName();
        ThriftServerRouter router = null;
        try {
            TServerTransport serverTransport = createServerTransport(factory, isDirect);
            ServiceRegistrar registrar = findRegistrar();
            if (serverTransport != null) {
                if (isDirect) {
                    // secure routers cannot be built here; the failure is handled below
                    serverTransport.close();
                    Guards.verify(getFeature(DirectConnectionFeature.class));
                    throw null;
                }
                ChannelTransport cT = new ChannelTransport(serverTransport, channelName, false);
                router = new ThriftServerRouter(cT, registrar, isDirect, connectionPool, channelName);
                Log2.debug("PlatformCoreManager", "Loaded Service router for external transport=" + channelName
                        + ", secure=" + isDirect, null);
                return router;
            }
            Log2.warn("PlatformCoreManager", "Failed to create ServerTransport", null);
        }
        catch (Exception e) {
            if (router != null) {
                router.go();
            }
        }
        Log2.warn("PlatformCoreManager", "Failed to start service router for " + channelName + ", secure=" + isDirect, null);
        return null;
    }

    /**
     * Looks the registrar up under its fixed id in the system table; returns null before
     * loadSystemServices runs or if that id is absent.
     */
    public final synchronized ServiceRegistrar findRegistrar() {
        ServiceRegistrar serviceRegistrar;
        serviceRegistrar = null;
        if (systemServices != null) {
            ServiceDescription description = new ServiceDescription();
            description.id = "amzn.reg";
            description.kind = 3;
            description.priority = 1;

            serviceRegistrar = (ServiceRegistrar) systemServices.services.get("amzn.reg");
        }

        return serviceRegistrar;
    }

    /**
     * Yields up to two routers per channel factory: a direct one only when DirectConnectionFeature
     * is present, and always a plain one. A factory that got neither is stopped.
     */
    public final void loadRouters() {
        Log2.debug("PlatformCoreManager", "loading routers", null);
        // Two per factory is the most one factory can produce, so three factories reserve six
        // slots.
        routers = new ArrayList(listeners.size() * 2);
        boolean exists = hasFeature(DirectConnectionFeature.class);
        Iterator iterator = listeners.values().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            ChannelFactory factory = (ChannelFactory) iterator.next();
            ThriftServerRouter router = null;
            if (exists) {
                router = createRouter(factory, true);
                if (router != null) {
                    routers.add(router);
                }
            }
            ThriftServerRouter secRouter = createRouter(factory, false);
            if (secRouter != null) {
                routers.add(secRouter);
            }
            if (router == null && secRouter == null) {
                factory.stop();
            }
        } while (true);
    }


    public final void loadSystemServices() {
        Log2.debug("PlatformCoreManager", "Loading system services:", null);

        HashMap<String, BaseService> services = new HashMap<String, BaseService>();

        // The registrar is wired by hand with a new sequence, a monitor and empty maps. The
        // catalog is then built from its service classes, and the broker and discovery manager
        // from the registrar, so each step needs the earlier fields already set.
        ServiceRegistrar registrar = new ServiceRegistrar();
        registrar.sequence = new Sequence(1);
        registrar.monitor = new ServiceMonitor();
        registrar.serviceMap = new ConcurrentHashMap<>();
        registrar.callbackMap = new ConcurrentHashMap<>();
        registrar.deviceMap = new ConcurrentHashMap<>();
        registrar.listenerMap = new ConcurrentHashMap<>();
        registrar.connectionMap = new ConcurrentHashMap<>();
        registrar.activeIds = new HashSet<>();
        ServiceCatalog catalog = registrar.catalog = new ServiceCatalog(registrar.getServiceClasses());
        ServiceBroker serviceBroker = new ServiceBroker(registrar, catalog);
        registrar.broker = serviceBroker;
        DiscoveryManager discovery = registrar.discovery = new DiscoveryManager(registrar, serviceBroker);
        registrar.started = false;
        // Keys come from each service's description, set by BaseService's constructor; two
        // services with the same id would leave only the later one.
        services.put(registrar.description.id, registrar);
        Log2.debug("PlatformCoreManager", "Registrar loaded.", null);

        services.put(serviceBroker.description.id, serviceBroker);
        Log2.debug("PlatformCoreManager", "ServiceDiscovery loaded.", null);

        DeviceManagerService deviceManagerService = new DeviceManagerService(discovery);
        services.put(deviceManagerService.description.id, deviceManagerService);
        Log2.debug("PlatformCoreManager", "DeviceManagerService loaded", null);

        // extra services:
        services.putAll(new HashMap<String, BaseService>());
        // configure server to dispatch on all loaded system services
        final ServiceTable newTable = new ServiceTable();
        newTable.services = services;
        // The ArrayList copies the values now, so services added to the map afterwards are not
        // given to the dispatcher.
        List processors = new ArrayList(services.values());

        ServerConfig config = new ServerConfig(processors);
        config.threadCount = 30;
        config.name = "SystemServices";
        SystemServiceRouter router = new SystemServiceRouter(config);

        // getRegistrar on this router returns this handler, so every system-service client is
        // answered through the registrar.
        router.handler = registrar;

        newTable.dispatcher = router;
        // Assigned before the factory-service step, so a failure there still leaves the system
        // table and findRegistrar usable.
        systemServices = newTable;

        Log2.debug("PlatformCoreManager", "Loading factory system services:", null);
        List factoryServices = ListenerHub.registry.getImplementorsOf(FactoryService.class);
        // Any exception in this step is logged and swallowed, so initialize still goes on to
        // loadRouters.
        try {
            Iterator iterator = factoryServices.iterator();
            if (iterator.hasNext()) {
                NullChecks.check(iterator.next());
                throw null;
            }
        }
        catch (Exception e) {
            Log2.error("PlatformCoreManager", "Failed to load factory services", e);
        }
    }

    public static synchronized PlatformCoreManager getInstance() {
        return Environment.instance;
    }

    static {
        INITIAL_STATE = 0;
    }
}
