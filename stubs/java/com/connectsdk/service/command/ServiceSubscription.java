// Stands in for Connect SDK (com.connectsdk, not served): a running subscription to TV events.
package com.connectsdk.service.command;

public interface ServiceSubscription<T> {
    void unsubscribe();

    /** Each subscription here has the one listener it was made with: removing it ends the subscription. */
    default void removeListener(T listener) {
        unsubscribe();
    }
}
