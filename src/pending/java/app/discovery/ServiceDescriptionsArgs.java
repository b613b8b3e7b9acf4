/*
 * Decodes a Thrift struct with a remote Device2 at field 1, a list of ServiceDescription records
 * at field 2 and an explorer id string at field 3. Nested records are built fresh and filled by
 * their own read methods on the same protocol. Each one consumes its bytes before the next field
 * header is read. Unknown ids, and fields with an unexpected wire type, are skipped so that later
 * fields stay readable.
 */
package app.discovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class ServiceDescriptionsArgs implements Serializable {
  public static final TField remoteDeviceField = new TField("remoteDevice", (byte) 12, (short) 1);
  public static final TField serviceDescriptionsField = new TField("serviceDescriptions", (byte) 15, (short) 2);
  public static final TField explorerIdField = new TField("explorerId", (byte) 11, (short) 3);
  public Device2 remoteDevice;
  public List serviceDescriptions;
  public String explorerId;

  public final void read(TProtocol inputProtocol) throws TException {
    inputProtocol.readStructBegin();
    while (true) {
        TField readFieldBegin = inputProtocol.readFieldBegin();
        byte b = readFieldBegin.type;
        // Stop marker. Absent fields stay null, while an empty list on the wire gives a non-null,
        // empty serviceDescriptions.
        if (b == (byte) 0) {
            inputProtocol.readStructEnd();
            return;
        }
        switch (readFieldBegin.id) {
            case (short) 1:
                if (b != (byte) 12) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                this.remoteDevice = new Device2();
                this.remoteDevice.read(inputProtocol);
                break;
            case (short) 2:
                // Type 15 is a Thrift list. The header gives the element count; for example, a
                // count of 3 means exactly three ServiceDescription.read calls follow before
                // readListEnd.
                if (b != (byte) 15) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                TList readListBegin = inputProtocol.readListBegin();
                this.serviceDescriptions = new ArrayList(readListBegin.size);
                for (int i = 0; i < readListBegin.size; i++) {
                    ServiceDescription serviceDescription = new ServiceDescription();
                    serviceDescription.read(inputProtocol);
                    this.serviceDescriptions.add(serviceDescription);
                }
                inputProtocol.readListEnd();
                break;
            case (short) 3:
                if (b != (byte) 11) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                this.explorerId = inputProtocol.readString();
                break;
            default:
                TProtocolUtil.skip(inputProtocol, b);
                break;
        }
        inputProtocol.readFieldEnd();
    }
}

}
