/*
 * Decodes a Thrift struct whose only known field, id 1, is a string that is stored into appId. Any
 * other field is skipped so the stream stays aligned, and so is field 1 when it arrives with
 * another wire type.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class AppIdArgs implements Serializable {
  public static final TField idField = new TField("id", (byte) 11, (short) 1);
  public String appId;

  public final void read(TProtocol inputProtocol) throws TException {
    inputProtocol.readStructBegin();
    while (true) {
        TField readFieldBegin = inputProtocol.readFieldBegin();
        byte b = readFieldBegin.type;
        // Type 0 is Thrift's stop marker and ends the struct. If field 1 never came, appId stays
        // null.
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
                this.appId = inputProtocol.readString();
                break;
            default:
                TProtocolUtil.skip(inputProtocol, b);
                break;
        }
        inputProtocol.readFieldEnd();
    }
}
}
