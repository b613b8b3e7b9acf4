/*
 * Decodes a Thrift struct by reading field 1, a string, into uuid, and skipping every other field
 * or a field 1 of the wrong type. uuid remains null if the field is absent.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class UuidRequest implements Serializable {
  public static final TField uuidField = new TField("uuid", (byte) 11, (short) 1);
  public String uuid;

  public final void read(TProtocol inputProtocol) throws TException {
    inputProtocol.readStructBegin();
    while (true) {
        TField readFieldBegin = inputProtocol.readFieldBegin();
        byte b = readFieldBegin.type;
        if (b == (byte) 0) {
            inputProtocol.readStructEnd();
            return;
        }
        switch (readFieldBegin.id) {
            case (short) 1:
                if (b != (byte) 11) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                this.uuid = inputProtocol.readString();
                break;
            // Unknown ids land here and are skipped whole, nested structs and lists included, so
            // fields this class does not know do not break the read.
            default:
                TProtocolUtil.skip(inputProtocol, b);
                break;
        }
        inputProtocol.readFieldEnd();
    }
}
}
