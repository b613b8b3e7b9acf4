/*
 * Abstract base for hosted services. Its constructor fills the inherited description from the
 * subclass's createDescriptor. It also fixes a 10-second status value and a priority for each
 * channel.
 */
package app.core;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.channel.ChannelDescriptor;
import app.discovery.ServiceDescription;
import app.worker.DescribedService;

/**
 * Common parent of the services hosted by the platform manager; each service supplies its own description.
 */
public abstract class BaseService extends DescribedService {
    public static final int DEFAULT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(10);

    public BaseService() {
        description = null;

        Class<?>[] serviceClasses = getServiceClasses();
        HashMap<Class<?>, DescribedService> targets = new HashMap<Class<?>, DescribedService>();
        if (serviceClasses != null && serviceClasses.length != 0) {
            for (Class<?> target : serviceClasses) {
                targets.put(target, null);
            }
        }

        // Runs during construction, before subclass field initializers, so createDescriptor must
        // not rely on subclass fields.
        description = createDescriptor();
    }

    public abstract ServiceDescription createDescriptor();

    @Override
    public final int getStatus() {
        return DEFAULT_TIMEOUT_MS;
    }

    @Override
    public final int getThreadPriority(ChannelDescriptor channel) {
        // A channel named "cache" gets priority 1 and any other name gets 3; a null channel or
        // null name throws.
        if (channel.getName().equals("cache")) {
            return 1;
        }
        return 3;
    }
}
