/*
 * Immutable record of one connected client, built from a map, whose equality and hash depend on
 * the id alone.
 */
package app.stream.events;

import java.util.Collections;
import java.util.Map;

public final class Client {
    public final String id;
    public final boolean host;
    public final long connectTime;
    public final Map attributes;

    @Override
    public String toString() {
        return "Client(id=" + this.id + ", host=" + this.host + ", connectTime=" + this.connectTime + ", attributes=" + this.attributes + ")";
    }

    @Override
    public int hashCode() {
        String id = this.id;
        return 59 + (id == null ? 43 : id.hashCode());
    }

    @Override
    public boolean equals(Object it) {
        if (it == this) {
            return true;
        } else if (!(it instanceof Client)) {
            return false;
        } else {
            Client other = (Client) it;
            // host, connectTime and attributes are ignored, so two clients with the same id are
            // equal.
            return this.id == null ? other.id == null : this.id.equals(other.id);
        }
    }

    public Client(String id, boolean host, long connectTime, Map attributes) {
        this.id = id;
        this.host = host;
        this.connectTime = connectTime;
        this.attributes = attributes;
    }

    /**
     * The map must hold isHost, connectTime and attributes: a missing isHost or connectTime fails
     * when unboxed, and a null attributes map makes unmodifiableMap throw.
     */
    public static Client fromMap(Map map) {
        String id = (String) map.get("id");
        Boolean host = (Boolean) map.get("isHost");
        Long connectTime = (Long) map.get("connectTime");
        return new Client(id, host, connectTime, Collections.unmodifiableMap((Map) map.get("attributes")));
    }
}
