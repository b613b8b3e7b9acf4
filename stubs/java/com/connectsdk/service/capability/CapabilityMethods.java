// Stands in for Connect SDK (com.connectsdk, not served): marks a capability interface.
package com.connectsdk.service.capability;

public interface CapabilityMethods {
}
