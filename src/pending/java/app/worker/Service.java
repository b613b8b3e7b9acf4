package app.worker;

import ads.bridge.ServiceBridge;
import app.discovery.ServiceDescription;
import app.transport.ChannelDescriptor;

/**
 * Base service.
 */
public interface Service
{
    /**
     * Start the service.
     */
    void start();

    /**
     * Initialize the service.
     */
    void initialize();

    /**
     * Returns the processor to run for incoming connections, or null if none.
     */
    ServiceBridge createProcessor();

    /**
     * Retrieve the server.
     */
    Object getServer();

    /**
     * Retrieve the status to report.
     */
    int getStatus();

    /**
     * Stop the service.
     */
    void stop();

    /**
     * Retrieve the service description.
     */
    ServiceDescription getDescription();

    /**
     * Thread priority to use for incoming requests on the given channel.
     *
     * @param cd The channel descriptor.
     */
    int getThreadPriority(ChannelDescriptor cd);
}
