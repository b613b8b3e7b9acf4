/*
 * Holds the listener to notify with a request's outcome together with that request, as one
 * callback object.
 */
package app.stream.events;

import gb.BaseCallback;
import vb.Request2;

public final class CallbackContext extends BaseCallback {
    public final ResultCallback listener;

    public final Request2 request;

    public CallbackContext(ResultCallback listener, Request2 request) {
        this.listener = listener;
        this.request = request;
    }
}
