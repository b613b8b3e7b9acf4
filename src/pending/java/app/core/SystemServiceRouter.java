/*
 * WPServer that serves every client through the single handler field; it offers no registration
 * handle and release does nothing.
 */
package app.core;

import app.discovery.DataService;
import app.util.ServiceSession;
import app.worker.ServerConfig;
import app.worker.WPServer;

/**
 * Threaded dispatcher for the system services (registrar, service discovery and device manager).
 */
public final class SystemServiceRouter extends WPServer {
    /**
     * Null until assigned after construction; getRegistrar returns it as it stands.
     */
    public DataService handler;

    @Override
    public final ServiceSession getRegistrationHandle() {
        return null;
    }

    @Override
    public final void release(ServiceSession client) {
    }

    @Override
    public final DataService getRegistrar(ServiceSession client) {
        return handler;
    }

    public SystemServiceRouter(ServerConfig config) {
        super(config);
    }
}
