/*
 * Serves one accepted Thrift connection on a pool thread until the processor returns false, the
 * server stops or an exception ends the loop. ServerListener creates it, submits it to the owner's
 * thread pool and can end it early through doInterrupt. doInterrupt closes the transport under the
 * same lock that doRun holds while flushing headers. For a SessionTransport, doRun records a
 * ConnectionKey in the owner's connectionInfos at start. It also publishes the transport through
 * WPServer's currentContext and registry, and its finally block removes all of these again.
 */
package app.worker;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.server.ServerContext;
import org.apache.thrift.server.TServerEventHandler;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import app.support.BaseCallback;
import app.transport.SessionTransport;
import app.util.InterruptibleTask;
import app.util.Log;

/**
 * This is the worker that's created to execute a Thrift service that's
 * mapped to a particular SessionTransport. The other part of this is
 * the service listener, which maps each connection.
 */
public final class WorkerConnection extends InterruptibleTask
{
    /**
     * Listener that accepted this connection; it gives access to the owner server, the
     * active-connection list and the one-per-device state.
     */
    public final ServerListener server;

    public final TTransport transport;

    public final TProcessor processor;

    /**
     * Serializes closing the transport in doInterrupt against the header flush in doRun, so an
     * interrupt cannot close the transport midway through a flush.
     */
    public final Object lock = new Object();

    public WorkerConnection(ServerListener server, String name, TTransport transport, TProcessor processor)
    {
        super(name, null);
        this.server = server;
        this.transport = transport;
        this.processor = processor;
    }

    /** {@inheritDoc} */
    @Override
    public final void doInterrupt()
    {
        // Close the transport to interrupt this connection.
        synchronized (lock) {
            // Failures are logged, not thrown, so ServerListener's loop that interrupts every
            // active connection carries on to the rest.
            try {
                this.transport.close();
            } catch (Exception e) {
                Log.warning("WPServer", "Failed to interrupt connection.", e);
            }
        }
    }

    /**
     * Describes this connection for logging.
     */
    public final String describeConnection(boolean opening)
    {
        TTransport transport = this.transport;

        // Only a SessionTransport carries device and channel details; any other transport gets the
        // bare prefix.
        if (transport instanceof SessionTransport) {
            SessionTransport st = (SessionTransport) transport;

            return String.format(
                    "WorkerProcess: %s UUID: %s Service Id: %s, Connection Id: %s Channel: %s ",
                    opening ? "Starting" : "Closing",
                    st.remoteDevice.uuid, st.description.serviceId,
                    st.connectionId, st.channel);
        }
        return "WorkerProcess:";
    }

    /**
     * Removes this connection from the server's list of open connections.
     */
    public final void unregisterConnection()
    {
        TTransport transport = this.transport;

        if (transport instanceof SessionTransport) {
            SessionTransport st = (SessionTransport) transport;

            // Matches the key added in doRun through ConnectionKey equality over all four fields,
            // as long as those transport fields have not changed in between.
            this.server.owner.connectionInfos.remove(new ConnectionKey(
                    st.remoteDevice.uuid, st.description.serviceId,
                    st.connectionId, st.channel));
            Log.debug("WPServer", describeConnection(false)+" count="+this.server.owner.connectionInfos.size(), null);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void doRun()
    {
        TTransport inTrans = null;
        TTransport outTrans = null;

        TProtocol inPro = null;
        TProtocol outPro = null;

        TProtocol proIn = null;

        TServerEventHandler eventHandler = null;
        ServerContext connectionContext = null;

        final TTransport transport = this.transport;
        final TProcessor processor = this.processor;
        final ServerListener server = this.server;
        final WPServer owner = server.owner;

        // Reflect that this is now open
        if (transport instanceof SessionTransport) {
            // Registers the connection before serving it; the count logged next includes this key.
            owner.connectionInfos.add(new ConnectionKey(
                    ((SessionTransport) transport).remoteDevice.uuid,
                    ((SessionTransport) transport).description.serviceId,
                    ((SessionTransport) transport).connectionId,
                    ((SessionTransport) transport).channel));
            Log.debug("WPServer", describeConnection(true)+" count="+owner.connectionInfos.size(), null);
        }

        // Flush the headers back if necessary
        synchronized (lock) {
            if (transport instanceof SessionTransport) {
                try {
                    // Skips a transport already closed, for example by doInterrupt; a flush
                    // failure is logged and serving continues.
                    if (transport.isOpen()) {
                        ((SessionTransport) transport).flushHeaders();
                    }
                } catch (TTransportException e) {
                    Log.error("WPServer", "Fail to flush the headers back", e);
                }
            }
        }

        // Make sure the transport is visible
        WPServer.currentContext.set(transport);
        // Both entries are cleared in the finally block, because the pool thread goes on to run
        // other work.
        WPServer.registry.put(Thread.currentThread(), transport);

        try {
            // Factory layer
            inTrans = WPServer.getInputTransportFactory(server.owner).getTransport(transport);
            outTrans = WPServer.getOutputTransportFactory(server.owner).getTransport(transport);

            // Protocol layer
            inPro = WPServer.getInputProtocolFactory(server.owner).getProtocol(inTrans);
            outPro = WPServer.getOutputProtocolFactory(server.owner).getProtocol(outTrans);

            // The factory protocol is the default; a SessionTransport replaces it below.
            proIn = inPro;

            // Set a custom protocol, if necessary
            if (transport instanceof SessionTransport) {
                final SessionTransport st = (SessionTransport) transport;
                // The protocol is created once and cached on the transport. A null or "bp" name
                // selects the binary protocol; any other name goes to BaseCallback.createProtocol.
                if (st.protocol == null) {
                    final String dataProtocolName = st.protocolName;

                    if (dataProtocolName != null && !"bp".equals(dataProtocolName)) {
                        st.protocol = BaseCallback.createProtocol(st.protocolName, st);
                    } else {
                        st.protocol = new TBinaryProtocol(st);
                    }
                }
                // The same protocol is passed as both input and output to processor.process below.
                proIn = st.protocol;
            }

            // Call the event processor
            eventHandler = owner.getEventHandler();

            if (eventHandler != null) {
                // This context is passed to processContext before every message and to
                // deleteContext during cleanup.
                connectionContext = eventHandler.createContext(inPro, outPro);
            }

            // Each pass handles one message; the stopped flag is checked after processContext and
            // before the message is processed.
            while (true) {
                if (eventHandler != null) {
                    eventHandler.processContext(connectionContext, inTrans, outTrans);
                }
                if (owner.stopped || !processor.process(proIn, proIn)) {
                    break;
                }
            }
        } catch (final TTransportException te) {
            // Transport errors of types 4 and 5 end the connection without a log entry; every
            // other type is logged as a warning.
            if (te.getType() != 5 && te.getType() != 4) {
                Log.warning("WPServer", "Client " + transport + " has died, closing silently.",
                        te);
            }
        } catch (final TException tx) {
            Log.error("WPServer", "Thrift error occurred during processing of message.", tx);
        } catch (final Exception x) {
            Log.error("WPServer", "Error occurred during processing of message.", x);
        } finally {
            // Remove from client list if connected
            ServerListener.removeClient(server, this);
            server.connections.remove(this);

            // Report closed to logging
            this.unregisterConnection();

            // And from the service connection map
            WPServer.registry.remove(Thread.currentThread());
            WPServer.currentContext.remove();

            // Let the event handler know we're done with this connection
            if (eventHandler != null) {
                eventHandler.deleteContext(connectionContext, inPro, outPro);
            }

            // Clean up the I/O
            if (inTrans != null) {
                inTrans.close();
            }
            // Avoids closing the same transport twice when both factories returned one object.
            if (outTrans != null && outTrans != inTrans) {
                outTrans.close();
            }
        }

        // Let anybody waiting for this one know they can start.
        if (server.onePerDevice) {
            // And notify anybody waiting that will free up a retry on a thread.
            synchronized (server.retryLock) {
                // Runs after cleanup, so a listener waiting in submitConnection wakes as soon as
                // this thread is free instead of waiting out its 500 ms.
                server.retryLock.notifyAll();
            }
        }
    }
}
