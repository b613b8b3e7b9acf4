/*
 * Writes the reply struct of getAllServices. Field 0, the success slot, holds a list of
 * DeviceServices, each written by its own write method. When the list is null it is left out, and
 * the reply holds only the stop marker.
 */
package app.discovery;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;

import app.discovery.ProtocolTracer;

public final class GetAllServicesResult implements Serializable {
  public static final TField successField = new TField("success", (byte) 15, (short) 0);
  public List success;

  public final void write(TProtocol outputProtocol) throws TException {
    ProtocolTracer.logStart("getAllServices_result", outputProtocol);
    if (this.success != null) {
        outputProtocol.writeFieldBegin(successField);
        // Element type 12 marks structs, and the size written must match the number of elements
        // that follow.
        outputProtocol.writeListBegin(new TList((byte) 12, this.success.size()));
        Iterator it = this.success.iterator();
        while (it.hasNext()) {
            ((DeviceServices) it.next()).write(outputProtocol);
        }
        outputProtocol.writeListEnd();
        outputProtocol.writeFieldEnd();
    }
    outputProtocol.writeFieldStop();
    outputProtocol.writeStructEnd();
}
}
