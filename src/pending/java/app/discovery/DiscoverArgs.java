/*
 * Decodes a Thrift struct with three fields: a boolean at id 1, a 32-bit timeout at id 2 and a
 * list of string explorer ids at id 3. The two primitives cannot be null, so issetFlags records
 * whether each arrived on the wire: index 0 for isDiscoverable and index 1 for timeout. The list
 * needs no flag because it stays null when absent.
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

public final class DiscoverArgs implements Serializable {
  public static final TField isDiscoverableField = new TField("isDiscoverable", (byte) 2, (short) 1);
  public static final TField timeoutField = new TField("timeout", (byte) 8, (short) 2);
  public static final TField explorerIdsField = new TField("explorerIds", (byte) 15, (short) 3);
  public boolean isDiscoverable;
  public List explorerIds;
  public int timeout;
  public boolean[] issetFlags;

  /**
   * There is one flag per primitive field. read writes into this array, so it must exist before
   * read is called.
   */
  public DiscoverArgs() {
    this.issetFlags = new boolean[2];
  }

  // Leaves issetFlags unset.
  public DiscoverArgs(int i) {}

  public final void read(TProtocol inputProtocol) throws TException {
    inputProtocol.readStructBegin();
    while (true) {
        TField readFieldBegin = inputProtocol.readFieldBegin();
        byte b = readFieldBegin.type;
        // Type 0 is the stop marker. A field that never arrived keeps its Java default (false, 0
        // or null), and its flag stays false.
        if (b == (byte) 0) {
            inputProtocol.readStructEnd();
            return;
        }
        boolean[] zArr;
        switch (readFieldBegin.id) {
            case (short) 1:
                if (b != (byte) 2) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                this.isDiscoverable = inputProtocol.readBool();
                zArr = this.issetFlags;
                zArr[0] = true;
                break;
            case (short) 2:
                if (b != (byte) 8) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                this.timeout = inputProtocol.readI32();
                zArr = this.issetFlags;
                zArr[1] = true;
                break;
            case (short) 3:
                if (b != (byte) 15) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                TList readListBegin = inputProtocol.readListBegin();
                this.explorerIds = new ArrayList(readListBegin.size);
                // One readString runs per declared element, so an empty list on the wire yields an
                // empty, non-null explorerIds.
                for (int i = 0; i < readListBegin.size; i++) {
                    this.explorerIds.add(inputProtocol.readString());
                }
                inputProtocol.readListEnd();
                break;
            default:
                TProtocolUtil.skip(inputProtocol, b);
                break;
        }
        inputProtocol.readFieldEnd();
    }
}
}
