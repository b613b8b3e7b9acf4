// Stands in for Connect SDK (com.connectsdk, not served): a capability a TV service may offer.
// Declared with the calls the brand repositories make; services in this build offer it only
// where they implement it (getCapability returns null otherwise).
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;

public interface KeyControl extends CapabilityMethods {
    enum KeyCode {
        NUM_0, NUM_1, NUM_2, NUM_3, NUM_4, NUM_5, NUM_6, NUM_7, NUM_8, NUM_9,
        DASH, ENTER, MENU, RED, GREEN, YELLOW, BLUE
    }

    void up(ResponseListener<Object> listener);
    void down(ResponseListener<Object> listener);
    void left(ResponseListener<Object> listener);
    void right(ResponseListener<Object> listener);
    void ok(ResponseListener<Object> listener);
    void back(ResponseListener<Object> listener);
    void home(ResponseListener<Object> listener);
    void sendKeyCode(KeyCode keycode, ResponseListener<Object> listener);
}
