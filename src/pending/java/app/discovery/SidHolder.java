/*
 * Holds a sid string under field 1, of string type, with no read or write here.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;

public final class SidHolder implements Serializable {
  public static final TField sidField = new TField("sid", (byte) 11, (short) 1);
  public String sid;
}
