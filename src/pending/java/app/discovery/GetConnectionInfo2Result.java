/*
 * Writes the reply struct of getConnectionInfo2. A non-null Channel2 is written as struct field 0
 * through its own write method; a null one is left out, leaving only the stop marker.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;

import app.discovery.ProtocolTracer;

public final class GetConnectionInfo2Result implements Serializable {
  public static final TField successField = new TField("success", (byte) 12, (short) 0);
  public Channel2 success;

  public final void write(TProtocol outputProtocol) throws TException {
    ProtocolTracer.logStart("getConnectionInfo2_result", outputProtocol);
    if (this.success != null) {
        outputProtocol.writeFieldBegin(successField);
        this.success.write(outputProtocol);
        outputProtocol.writeFieldEnd();
    }
    outputProtocol.writeFieldStop();
    outputProtocol.writeStructEnd();
}
}
