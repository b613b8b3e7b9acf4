/*
 * Pairs a map of services keyed by id with the router that dispatches them.
 */
package app.core;

import java.util.Map;

public final class ServiceTable {
    public Map<String, BaseService> services;
    public SystemServiceRouter dispatcher;
}
