package app.worker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionException;

import ads.bridge.ServiceBridge;
import app.core.SystemServiceRouter;
import app.discovery.ServiceDescription;
import app.support.BaseCallback;
import app.text.TextUtils2;
import app.transport.SessionTransport;
import app.util.InterruptibleTask;
import app.util.Log;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Listens on a server transport for one service and hands each
 * accepted connection to a WorkerConnection.
 */
public final class ServerListener extends InterruptibleTask
{
    /**
     * Provides the thread pool, the stopped flag and the service list shared by all listeners.
     */
    public final WPServer owner;

    public final Object lock = new Object();

    /**
     * Accepts incoming connections until server is stopped.
     */
    public TServerTransport serverTransport;

    /**
     * Clients connected per device. Based on the UUID. Guarded by `deviceLock`.
     */
    public HashMap<String, WorkerConnection> clientsByDevice = null;

    /**
     * Synchronize this if manipulating the `clientsByDevice` map.
     */
    public final Object deviceLock = new Object();

    /**
     * Connections being serviced.
     */
    public final CopyOnWriteArrayList<WorkerConnection> connections = new CopyOnWriteArrayList<>();

    /**
     * Lock for the retry mechanism for Connection Policy - ONE_PER_REMOTE_DEVICE.
     */
    public final Object retryLock = new Object();

    /**
     * UUID of this device; connections from it are exempt from the one-per-device policy.
     */
    public final String serverUuid = BaseCallback.getLocalDeviceUuid();

    /**
     * Whether only one connection per remote device is allowed.
     */
    public boolean onePerDevice = false;

    public final String serviceId;

    public final String instanceId;

    public ServerListener(WPServer owner, TServerTransport transport, String sid, String iid)
    {
        // Thread name example: service "a" with instance "1" gives "svr_a_1".
        super("svr_"+sid+"_"+iid, null);
        this.owner = owner;
        this.serverTransport = transport;
        this.serviceId = sid;
        this.instanceId = iid;
    }

    // Find it with the right ID in the list and remove
    public static void removeClient(ServerListener listener, WorkerConnection client)
    {
        // Connections from this device are never put in clientsByDevice, so they are skipped here.
        SessionTransport remote = null;

        // Pull the remote device off the connection
        if (listener.onePerDevice) {
            final TTransport transport = client.transport;
            if (transport instanceof SessionTransport) {
                final SessionTransport st = (SessionTransport) transport;
                final String cu = st.remoteDevice.uuid;
                if (!listener.serverUuid.equals(cu)) {
                    remote = st;
                }
            }
        }

        // Remove if necessary from the list
        if (remote != null) {
            synchronized (listener.deviceLock) {
                final HashMap<String, WorkerConnection> cbd = listener.clientsByDevice;
                if (cbd != null) {
                    final WorkerConnection ac = cbd.get(remote.remoteDevice.uuid);

                    // Only remove the entry if it still belongs to this client
                    if (client == ac) {
                        cbd.remove(remote.remoteDevice.uuid);
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void doInterrupt()
    {
        // Interrupt the server and give it time to wake up
        synchronized (lock) {
            final TServerTransport serverTransport = this.serverTransport;
            if (serverTransport != null) {
                serverTransport.interrupt();
                try {
                    // wait releases the lock so that the finally block in doRun can null
                    // serverTransport and notifyAll; if that never happens, the wait gives up
                    // after 6666 ms.
                    lock.wait(6666);
                } catch (InterruptedException e) {
                    Log.error("WPServer", "Exception when waiting for server transport to interrupt", e);
                }
            }

            // Shut down everything that's running
            for (WorkerConnection active : connections) {
                Log.debug(
                        "WPServer",
                        active + " is interrupted",
                        null
                );

                active.doInterrupt();
            }
        }
    }

    /**
     * Interrupt an existing, active connection if necessary.
     */
    public final boolean interruptExistingConnection(WorkerConnection client)
    {
        SessionTransport remote = null;

        // Pull the remote device off the connection
        if (onePerDevice) {
            final TTransport transport = client.transport;
            if (transport instanceof SessionTransport) {
                final SessionTransport st = (SessionTransport) transport;
                final String cu = st.remoteDevice.uuid;
                if (!serverUuid.equals(cu)) {
                    remote = st;
                }
            }
        }

        // Kill the connection if necessary, 1 per remote device allowed
        if (remote != null) {
            WorkerConnection cc = null;

            synchronized (deviceLock) {
                final HashMap<String, WorkerConnection> cbd = this.clientsByDevice;
                if (cbd != null) {
                    // put returns the previous connection for this device, and that connection is
                    // interrupted below. The map is null while the policy is off, and then nothing
                    // is replaced.
                    cc = cbd.put(remote.remoteDevice.uuid, client);
                }
            }

            if (cc != null) {
                // The cast holds because entries are only put for SessionTransport connections.
                final SessionTransport st = (SessionTransport) cc.transport;

                // Record the interruption
                Log.recordMetric("ONE_PER_REMOTE_DEVICE_" + this.serviceId, 1, 1.0);
                Log.debug(
                        "WPServer",
                        String.format(
                                "CONNECTION_POLICY_ONE_PER_REMOTE_DEVICE Interrupting client: UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                                st.remoteDevice.uuid, this.serviceId,
                                st.connectionId, st.channel),
                        null
                );

                cc.doInterrupt();
                // True tells the caller that the old connection may still hold a pool thread, so
                // the retrying submit is used.
                return true;
            }
        }
        return false;
    }

    /**
     * Submit a new connection to this thread pool, retrying while it is full.
     *
     * @param client The client to execute.
     */
    public final void submitConnection(WorkerConnection client)
    {
        // At most five attempts with a 500 ms wait after each rejection (about 2.5 s in total);
        // after the fifth rejection the device entry is removed and the rejection is passed on
        // to the caller.
        int retryCount = 0;

        // Up to five attempts, waiting for a thread to free up after each rejection
        while (retryCount < 5) {
            try {
                this.owner.threadPool.execute(client);
            } catch (RejectedExecutionException e) {
                synchronized (this.retryLock) {
                    try {
                        this.retryLock.wait(500);
                    } catch (InterruptedException ie) {
                        // Nothing
                    }
                    retryCount++;
                    continue;
                }
            }
            break;
        }
        if (retryCount >= 5) {
            removeClient(this, client);
            throw new RejectedExecutionException("Thread pool full for service: " + this.serviceId);
        }
    }

    /**
     * Updates the app-level setting, and clears the device list if necessary.
     */
    public final void updateOnePerDeviceSetting()
    {
        final boolean inList = this.owner.allowedServices.contains(this.serviceId);

        if (inList != this.onePerDevice) {
            // Note the setting change
            Log.info(
                    "WPServer",
                    "STR.setConnectionPolicyOnePerRemoteDevice() enabled="
                            + inList
                            + " service Id: "
                            + this.serviceId,
                    null);

            // The flag changes before the map does, so removeClient and
            // interruptExistingConnection can briefly see the flag set with a null map; both check
            // for null.
            this.onePerDevice = inList;

            // And synchronized clearing/enabling of the map
            synchronized (this.deviceLock) {
                if (inList) {
                    // Enabling the policy always starts with an empty map, and disabling it drops
                    // all entries.
                    this.clientsByDevice = new HashMap<>();
                } else {
                    this.clientsByDevice = null;
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void doRun()
    {
        Log.debug("WPServer", "Running transport listener for: " + this.serviceId, null);

        final WPServer owner = this.owner;

        // Reads the policy once per listener run; a restarted listener reads it again.
        updateOnePerDeviceSetting();

        ServiceBridge processor;

        // Start listening, but nothing else
        try {
            this.serverTransport.listen();
        } catch (TTransportException ttx) {
            Log.error("WPServer", "Error occurred during listening.", ttx);
            Log.debug("WPServer", "Exiting transport listener: " + this.serviceId, null);
            // This return comes before the try block, so a listener that cannot listen is never
            // restarted.
            return;
        }

        int maxListenerRetries = 10;
        int listenerRetries = 0;

        try {
            if (WPServer.getEventHandler(owner) != null) {
                WPServer.getEventHandlerRef(owner).preServe();
            }
            while (!owner.stopped) {
                TTransport client = null;
                boolean failed = false;
                try {
                    try {
                        client = this.serverTransport.accept();

                        // A processor is created for every accepted connection. A null client or a
                        // null processor means nothing is run.
                        processor = owner.findServiceById(this.serviceId).createProcessor();

                        WPServer.attachDirectConnectionInfo(owner, client, this.serviceId);

                        if (client != null && processor != null) {
                            final WorkerConnection connection = new WorkerConnection(
                                    this,
                                    this.serviceId,
                                    client,
                                    processor
                            );

                            // Check the connection policy if necessary
                            if (this.interruptExistingConnection(connection)) {
                                this.submitConnection(connection);
                            } else {
                                // Without a replaced connection, a rejection is not retried and
                                // falls through to the 503 handling below.
                                owner.threadPool.execute(connection);
                            }

                            // Add to active list
                            this.connections.add(connection);
                        }
                        listenerRetries = 0;
                    } catch (RejectedExecutionException rx) {
                        Log.error(
                                "WPServer",
                                "Failed to execute connection, too many connections active."
                                        + " sid="
                                        + this.serviceId
                                        + " Error Message :"
                                        + rx.getMessage(),
                                null);

                        if (client instanceof SessionTransport) {
                            SessionTransport st = (SessionTransport) client;
                            // The code is set before the finally block closes the client.
                            st.responseCode = 503;
                        }
                        failed = true;

                        // Log offending service
                        owner.logConnectionInfos("doRun(): RejectedExecutionException");
                    } catch (Exception x) {
                        if (client instanceof SessionTransport) {
                            SessionTransport st = (SessionTransport) client;

                            if (x instanceof ServiceException) {
                                st.responseCode = 507;
                            } else {
                                st.responseCode = 500;
                            }
                        }
                        failed = true;

                        // Failures are only counted while the server runs, and the counter is
                        // reset after each successful accept, so it counts consecutive failures.
                        if (!owner.stopped) {
                            listenerRetries++;
                            Log.warning(
                                    "WPServer",
                                    "Transport error occurred during acceptance of message. #Failure :"
                                            + listenerRetries,
                                    x);
                        }

                        // The loop stops on the 11th failure.
                        if (listenerRetries > maxListenerRetries) {
                            Log.warning(
                                    "WPServer",
                                    "Failure :"
                                            + listenerRetries
                                            + " exceeded max retries at :"
                                            + maxListenerRetries
                                            + ". Stopping server.",
                                    null
                            );
                            break;
                        }
                    }
                } finally {
                    // Only failed clients are closed here; accepted clients are closed by their
                    // WorkerConnection.
                    if (client != null && failed) {
                        client.close();
                    }
                }
            }
        } finally {
            this.serverTransport.close();
            synchronized (lock) {
                // Nulling under the lock and notifying wakes doInterrupt early, and stops a later
                // interrupt from touching the closed transport.
                this.serverTransport = null;
                lock.notifyAll();
            }
        }

        Log.debug("WPServer", "Exiting transport listener: " + this.serviceId, null);
        // The service transport has closed; restart it if the server is still running.
        synchronized (owner) {
            Log.debug("WPServer", "ServerTransport Exited :" + this.serviceId
                + ". Server stopped? :" + owner.stopped
                + ". Restart On Exit? :" + (owner instanceof SystemServiceRouter), null);

            // Start a new listener by running the factory method.
            if (!owner.stopped && owner instanceof SystemServiceRouter) {

                final ArrayList<ServerListener> st = owner.serverTransports;
                if (st != null) {
                    // The exiting listener is removed before its replacement is added, so the list
                    // holds one entry per running listener.
                    st.remove(this);

                    final List<Service> services = owner.services;

                    for (Service service : services) {
                        final ServiceDescription sd = service.getDescription();

                        // Services without a description or with an empty id are skipped; every
                        // service with a matching id gets a new listener.
                        if (sd != null && !TextUtils2.isEmpty(sd.serviceId)) {
                            if (sd.serviceId.equals(this.serviceId)) {
                                final ServerListener listener = owner.createServerTransport(
                                        service,
                                        this.instanceId,
                                        sd
                                );
                                st.add(listener);

                                Log.debug(
                                        "WPServer",
                                        "Attempting a restart of the service since restartOnFailure is set :"
                                                + this.serviceId,
                                        null);

                                // The new listener goes through the same pool as connections, so a
                                // full pool rejects the restart; it is then taken off the list.
                                try {
                                    owner.threadPool.execute(listener);
                                } catch (RejectedExecutionException rx) {
                                    st.remove(listener);
                                    Log.error("WPServer", "Failed to restart transport listener: " + this.serviceId, rx);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
