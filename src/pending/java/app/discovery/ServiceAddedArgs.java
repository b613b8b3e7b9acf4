/*
 * Decodes the serviceAdded arguments written by DiscoveryClient: a Device2 at field 1 and a
 * ServiceDescription at field 2, each filled by its own read method, plus an explorer id string at
 * field 3. DiscoveryClient writes with this class's static TField constants, so the ids on both
 * sides stay in step. Fields may arrive in any order, and unknown or mistyped ones are skipped.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

public final class ServiceAddedArgs implements Serializable {
  public static final TField deviceField = new TField("device", (byte) 12, (short) 1);
  public static final TField descriptionField = new TField("descriprion", (byte) 12, (short) 2);
  public static final TField explorerIdField = new TField("explorerId", (byte) 11, (short) 3);
  public Device2 device;
  public ServiceDescription description;
  public String explorerId;

  public final void read(TProtocol inputProtocol) throws TException {
    inputProtocol.readStructBegin();
    while (true) {
        TField readFieldBegin = inputProtocol.readFieldBegin();
        byte b = readFieldBegin.type;
        // Stop marker. Any argument the sender left null was never written, so it stays null here.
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
                // A new Device2 is built for each occurrence, so a repeated field 1 replaces the
                // earlier value rather than merging with it.
                this.device = new Device2();
                this.device.read(inputProtocol);
                break;
            case (short) 2:
                if (b != (byte) 12) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                this.description = new ServiceDescription();
                this.description.read(inputProtocol);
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
