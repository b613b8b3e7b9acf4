/*
 * Holds the reply of a registerCallback call, which is a CallbackInfo in Thrift field 0, and
 * writes it to a protocol.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;

import app.discovery.ProtocolTracer;

public final class RegisterCallbackResult implements Serializable {

    public static final TField SUCCESS_FIELD = new TField("success", (byte) 12, (short) 0);
    public CallbackInfo success;

    public final void write(TProtocol protocol) throws TException {
        ProtocolTracer.traceStructStart("registerCallback_result", protocol);
        // When success is null no field is written, so the struct on the wire holds only the stop
        // marker.
        if (success != null) {
            protocol.writeFieldBegin(SUCCESS_FIELD);
            success.write(protocol);
            protocol.writeFieldEnd();
        }
        protocol.writeFieldStop();
        protocol.writeStructEnd();
    }
}
