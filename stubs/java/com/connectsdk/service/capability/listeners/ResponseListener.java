// Stands in for Connect SDK (com.connectsdk, not served): the answer to one TV command.
package com.connectsdk.service.capability.listeners;

public interface ResponseListener<T> extends ErrorListener {
    void onSuccess(T object);
}
