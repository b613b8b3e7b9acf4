/*
 * Writes the reply struct of getAvailableExplorers, whose success field 0 is a list of strings.
 * When the list is null, no field is written, only the stop marker and the struct end.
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

public final class GetAvailableExplorersResult implements Serializable {
  public static final TField successField = new TField("success", (byte) 15, (short) 0);
  public List success;

  public final void write(TProtocol outputProtocol) throws TException {
    ProtocolTracer.logStart("getAvailableExplorers_result", outputProtocol);
    if (this.success != null) {
        outputProtocol.writeFieldBegin(successField);
        // Element type 11 is Thrift's string type. Every element is cast to String, so any other
        // type in the list throws ClassCastException partway through the write.
        outputProtocol.writeListBegin(new TList((byte) 11, this.success.size()));
        Iterator it = this.success.iterator();
        while (it.hasNext()) {
            outputProtocol.writeString((String) it.next());
        }
        outputProtocol.writeListEnd();
        outputProtocol.writeFieldEnd();
    }
    outputProtocol.writeFieldStop();
    outputProtocol.writeStructEnd();
}
}
