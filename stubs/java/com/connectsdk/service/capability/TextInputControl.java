// Stands in for Connect SDK (com.connectsdk, not served): a capability a TV service may offer.
// Declared with the calls the brand repositories make; services in this build offer it only
// where they implement it (getCapability returns null otherwise).
package com.connectsdk.service.capability;

import com.connectsdk.core.TextInputStatusInfo;
import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceSubscription;

public interface TextInputControl extends CapabilityMethods {
    interface TextInputStatusListener extends ResponseListener<TextInputStatusInfo> {
    }

    void sendText(String input);
    ServiceSubscription<TextInputStatusListener> subscribeTextInputStatus(TextInputStatusListener listener);
}
