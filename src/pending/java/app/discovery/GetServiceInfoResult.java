/*
 * Holds a DeviceServices reply value as struct field 0, with no read or write here.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;

public final class GetServiceInfoResult implements Serializable {
  public static final TField successField = new TField("success", (byte) 12, (short) 0);
  public DeviceServices success;
}
