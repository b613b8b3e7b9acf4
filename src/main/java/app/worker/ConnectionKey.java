/*
 * Identifies one connection by remote device UUID, service id, connection id and channel, any of
 * which may be null. WorkerConnection adds a key to the owner's connectionInfos when it starts and
 * removes an equal key when it ends, so equals and hashCode must agree over all four fields.
 */
package app.worker;

import java.util.Objects;

public final class ConnectionKey {
    public final String uuid;
    public final String serviceId;
    public final String connectionId;
    public final String channel;

    public ConnectionKey(String uuid, String serviceId, String connectionId, String channel)
    {
        this.uuid = uuid;
        this.serviceId = serviceId;
        this.connectionId = connectionId;
        this.channel = channel;
    }

    /**
     * True when both are null or both are equal; a null never matches a non-null value.
     */
    public static boolean equalsNullable(String a, String b)
    {
        return a == b || a != null && b != null && a.equals(b);
    }

    @Override
    public final boolean equals(Object o)
    {
        if (!(o instanceof ConnectionKey)) {
            return false;
        }
        ConnectionKey s = (ConnectionKey) o;

        return
            equalsNullable(this.uuid, s.uuid)
                && equalsNullable(this.serviceId, s.serviceId)
                && equalsNullable(this.connectionId, s.connectionId)
                && equalsNullable(this.channel, s.channel);
    }

    @Override
    public final int hashCode()
    {
        // Objects.hash accepts null fields, so keys that are equal under equalsNullable always
        // hash alike.
        return Objects.hash(this.uuid, this.serviceId, this.connectionId, this.channel);
    }

    @Override
    public final String toString()
    {
        return String.format("ConnectionInfo: | UUID: %s | Service Id: %s | Connection Id: %s | Channel %s |",
           this.uuid, serviceId, connectionId, channel);
    }
}
