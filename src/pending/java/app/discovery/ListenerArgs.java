/*
 * Carries one CallbackInfo as Thrift struct field 1, named listener.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;

public final class ListenerArgs implements Serializable {

    public static final TField LISTENER_FIELD = new TField("listener", (byte) 12, (short) 1);
    public CallbackInfo listener;
}
