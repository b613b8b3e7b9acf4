/*
 * Callbacks for discovery progress, each tagged with the explorer id that produced it.
 * DiscoveryClient forwards all four to a remote peer.
 */
package app.discovery;

import org.apache.thrift.TException;

public interface DiscoveryListener {
  void discoveryComplete(String explorerId);

  void searchComplete(String explorerId) throws TException;

  void serviceAdded(Device2 device, ServiceDescription description, String explorerId) throws TException;

  void serviceRemoved(Device2 device, ServiceDescription description, String explorerId) throws TException;
}
