/*
 * Decodes a Thrift struct that carries a list of Device2 records in field 1 into devices. Each
 * element is handed to Device2.read on the same protocol, and unknown or mistyped fields are
 * skipped.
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

public final class DeviceListResult implements Serializable {
  public static final TField devicesField = new TField("devices", (byte) 15, (short) 1);
  public List devices;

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
                // Type 15 is a Thrift list; a field 1 with any other wire type is skipped rather
                // than misread.
                if (b != (byte) 15) {
                    TProtocolUtil.skip(inputProtocol, b);
                    break;
                }
                TList readListBegin = inputProtocol.readListBegin();
                // The list is presized from the declared element count. If field 1 repeats, the
                // later list replaces the earlier one; if it is absent, devices stays null.
                this.devices = new ArrayList(readListBegin.size);
                for (int i = 0; i < readListBegin.size; i++) {
                    Device2 device = new Device2();
                    device.read(inputProtocol);
                    this.devices.add(device);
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
