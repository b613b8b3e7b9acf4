/*
 * Writes the reply struct of getAppId, whose success field 0 holds a string.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;

import app.discovery.ProtocolTracer;

public final class GetAppIdResult implements Serializable {
  public static final TField successField = new TField("success", (byte) 11, (short) 0);
  public String success;

  public final void write(TProtocol outputProtocol) throws TException {
    ProtocolTracer.logStart("getAppId_result", outputProtocol);
    if (this.success != null) {
        outputProtocol.writeFieldBegin(successField);
        outputProtocol.writeString(this.success);
        outputProtocol.writeFieldEnd();
    }
    // The stop marker is written even when success is null, so a reader always sees a terminated
    // struct.
    outputProtocol.writeFieldStop();
    outputProtocol.writeStructEnd();
}
}
