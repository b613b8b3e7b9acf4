/*
 * Holds the explorer id that DiscoveryClient writes as field 1, a string, of the discoveryComplete
 * call.
 */
package app.discovery;

import java.io.Serializable;

import org.apache.thrift.protocol.TField;

public final class ExplorerIdArgs implements Serializable {
  public static final TField explorerIdField = new TField("explorerId", (byte) 11, (short) 1);
  public String explorerId;
}
