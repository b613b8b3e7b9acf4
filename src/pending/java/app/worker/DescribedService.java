package app.worker;

import app.discovery.ServiceDescription;

/**
 * Service whose description is set from outside.
 */
public abstract class DescribedService extends BaseService
{
    public ServiceDescription description;

    /**
     * Classes exposed by this service; none by default.
     */
    public Class<?>[] getServiceClasses()
    {
        // Null, not an empty array, means no classes.
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final ServiceDescription getDescription()
    {
        // Returns whatever was assigned to description, so this is null until it is set.
        return this.description;
    }
}
