/*
 * Gives subclasses a description built fresh on each call, with process mode, worker mode and
 * reinit policy all 0; subclasses cannot override it.
 */
package app.worker;

import app.discovery.CallbackInfo;
import app.discovery.ServiceDescription;

/**
 * Service with a fixed default description.
 */
public abstract class AbstractService extends BaseService
{
    public CallbackInfo metadata;

    /** {@inheritDoc} */
    @Override
    public final ServiceDescription getDescription()
    {
        ServiceDescription sd = new ServiceDescription();

        sd.processMode = 0;

        sd.workerMode = 0;

        sd.reinitPolicy = 0;

        return sd;
    }
}
