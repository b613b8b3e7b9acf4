/*
 * Declares registry operations: registering and unregistering a device together with a list and a
 * string, looking up services and listeners, opening, getting or resolving a DeviceServices
 * session, and fetching user info. Only the register, unregister and resolve calls declare
 * TException.
 */
package app.discovery;

import java.util.List;

import org.apache.thrift.TException;

public interface ServiceRegistry {

    void registerDevice(Device2 device, List list, String s)
            throws TException;

    void unregisterDevice(Device2 device, List list, String s)
            throws TException;

    Device2 getCurrentDevice();

    ServiceDescription getService(String s);

    DeviceServices openSession(String s);

    DeviceServices getSession();

    DeviceServices resolveSession(DeviceServices services, String s)
            throws TException;

    void detachListener(CallbackInfo listener);

    void setListenerActive(CallbackInfo listener, boolean active);

    CallbackInfo getListener(String s);

    UserInfo getUserInfo(boolean flag);
}
