/*
 * A single ResultCallback class that behaves in one of three ways, chosen by mode: completing a
 * connect request (0), reporting a player call (1), or handling a ServiceInfo lookup with one
 * secure-mode retry (2 and above). owner and callback hold different objects in each mode and are
 * cast to match.
 */
package app.stream.events;

import android.net.Uri;

import qa.o0_2;

public final class CallbackAdapter implements ResultCallback {
    public final int mode;
    public final Object owner;
    public final Object callback;

    @Override
    public void onSuccess(Object result) {
        int mode = this.mode;
        Object callback = this.callback;
        Object owner = this.owner;

        switch(mode) {
            case 0: {
                Client client = (Client) result;

                ConnectRequest request = (ConnectRequest) owner;
                ((ChannelSession) request.channel).serviceInfo = (ServiceInfo) callback;
                request.callback.onSuccess(client);
                break;
            }
            case 1: {
                ResultCallback playerCallback = (ResultCallback) callback;
                if (playerCallback != null) {
                    playerCallback.onSuccess(Boolean.TRUE);
                }
                break;
            }
            default: {
                ServiceInfo secureInfo = (ServiceInfo) result;

                // Success always clears the static secure-mode flag before the info is forwarded.
                ServiceInfo.secureModeSupported = false;

                ((ResultCallback) owner).onSuccess(secureInfo);
                break;
            }
        }
    }

    @Override
    public void onError(ServiceError error) {
        int mode = this.mode;
        Object callback = this.callback;
        Object owner = this.owner;

        switch(mode) {
            case 0: {
                ConnectRequest request = (ConnectRequest) owner;

                ErrorCode errorCode = new ErrorCode("ERROR_CONNECT_FAILED");

                ServiceError serviceError = ServiceError.create(errorCode.code, errorCode.description(), error.toString());
                request.callback.onError(serviceError);
                break;
            }
            case 1: {
                // Closes the shared BasePlayer channel socket if it is still open, before
                // reporting the error.
                ChannelSession channel = BasePlayer.channel;
                o0_2 socket = channel.socket;
                if (socket != null && socket.c.isOpen()) {
                    socket.d(new qa.n_2(channel, 8));
                    socket.close();
                }

                ResultCallback playerCallback = (ResultCallback) callback;
                if (playerCallback != null) {
                    playerCallback.onError(error);
                }
                break;
            }
            default:
                // Trace: with the flag set, the first error clears it and requests the same url
                // again through a new mode-2 adapter; if that fails too, the flag is now false, so
                // the error reaches owner. At most one retry happens.
                if (ServiceInfo.secureModeSupported) {
                    Uri url = (Uri) callback;
                    ServiceInfo.secureModeSupported = false;
                    ServiceInfo.request(url, 30000, new CallbackAdapter(url, (ResultCallback) owner));
                } else {
                    ServiceInfo.secureModeSupported = false;

                    ((ResultCallback) owner).onError(error);
                }
                break;
        }
    }

    public CallbackAdapter(int mode, Object owner, Object callback) {
        this.mode = mode;
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Note the roles: callback holds the Uri and owner holds the result callback.
     */
    public CallbackAdapter(Uri url, ResultCallback callback) {
        this.mode = 2;
        this.callback = url;
        this.owner = callback;
    }

}
