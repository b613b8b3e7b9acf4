// Stands in for Connect SDK (com.connectsdk, not served): a running subscription to TV events.
package com.connectsdk.service.command;

public interface ServiceSubscription<T> {
    void unsubscribe();
}
