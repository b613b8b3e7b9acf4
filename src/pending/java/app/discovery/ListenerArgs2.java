/*
 * Decodes a Thrift struct with a CallbackInfo listener at field 1 and a returnUserInfo boolean at
 * field 2. The listener is built fresh and filled by CallbackInfo.read on the same protocol. The
 * boolean cannot be null, so its arrival is recorded in issetFlags[0].
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class ListenerArgs2 implements Serializable {
  public static final TField listenerField = new TField("listener", (byte) 12, (short) 1);
  public static final TField returnUserInfoField = new TField("returnUserInfo", (byte) 2, (short) 2);
  public boolean returnUserInfo;
  public CallbackInfo listener;
  public boolean[] issetFlags = new boolean[1];

  public final void read(TProtocol inputProtocol) throws TException {
    inputProtocol.readStructBegin();
    while (true) {
        TField readFieldBegin = inputProtocol.readFieldBegin();
        byte b = readFieldBegin.type;
        // The stop marker ends the struct. A missing listener stays null, and a missing field 2
        // leaves returnUserInfo false with issetFlags[0] false.
        if (b == (byte) 0) {
            inputProtocol.readStructEnd();
            return;
        }
        boolean[] zArr;
        switch (readFieldBegin.id) {
            case (short) 1:
                if (b != (byte) 12) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                this.listener = new CallbackInfo();
                this.listener.read(inputProtocol);
                break;
            case (short) 2:
                // Type 2 is Thrift's boolean. A mistyped field 2 is skipped and leaves the flag
                // unset.
                if (b != (byte) 2) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                this.returnUserInfo = inputProtocol.readBool();
                zArr = this.issetFlags;
                zArr[0] = true;
                break;
            default:
                TProtocolUtil.skip(inputProtocol, b);
                break;
        }
        inputProtocol.readFieldEnd();
    }
}

}
