/*
 * Supplies no-op start, initialize and stop, a status of 0 and a thread priority of 3 for every
 * channel. createProcessor, getServer and getDescription are left to subclasses.
 */
package app.worker;

import app.transport.ChannelDescriptor;

/**
 * Base service implementation.
 */
public abstract class BaseService implements Service
{
    /** {@inheritDoc} */
    @Override
    public void start()
    {
        // Nothing
    }

    /** {@inheritDoc} */
    @Override
    public void initialize()
    {
        // Nothing
    }

    /** {@inheritDoc} */
    @Override
    public int getStatus()
    {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void stop()
    {
        // Nothing
    }

    /** {@inheritDoc} */
    @Override
    public int getThreadPriority(ChannelDescriptor d)
    {
        return 3;
    }
}
