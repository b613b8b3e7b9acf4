/*
 * Declares the data operations of the discovery layer: updating, removing and looking up devices,
 * registering, merging and removing services, managing channels, handling callback listeners, and
 * querying exports. Only the signatures are given here, so call order and threading are up to each
 * implementation. Methods that declare TException may fail with Thrift errors, and the others
 * declare no checked exception.
 */
package app.discovery;

import java.util.List;

import org.apache.thrift.TException;

public interface DataService {

    /**
     * Lists in this interface are raw, so the compiler does not check their element types, and
     * callers and implementations must agree on them.
     */
    void updateDevices(List list)
            throws TException;

    void removeDevice(String s);

    List getDevices();

    Device2 getDevice(String s)
            throws TException;

    void registerChannels(ServiceDescription service, List list)
            throws TException;

    void updateServiceChannels(ServiceDescription service, List list);

    List getChannels();

    Channel2 getChannel(String s);

    void setChannels(List list);

    Channel2 findChannel(String s);

    List getAllChannels();

    void addService(ServiceDescription service);

    ServiceDescription mergeService(ServiceDescription service, List list)
            throws TException;

    void unregisterService(ServiceDescription service);

    List getServices();

    List getServicesForDevice(Device2 device);

    void addListener(CallbackInfo listener);

    void removeListener(CallbackInfo listener);

    void unsubscribeListener(CallbackInfo listener);

    List getExportQueries(ExportQuery query)
            throws TException;

    List findExports(ExportQuery query);

    void subscribeChannels(ServiceDescription service, List list, boolean flag)
            throws TException;

    CallbackInfo createListener(String s, String t, int i, short value, int j);

    void notifyChannels(int i, List list, boolean flag)
            throws TException;

    void disconnect();

    String getDeviceId(String s)
            throws TException;
}
