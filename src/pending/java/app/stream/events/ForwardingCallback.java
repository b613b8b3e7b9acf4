/*
 * ResultCallback wrapper whose mode decides what delegate is: mode 0 expects a ForwardingCallback
 * wrapping a ConnectRequest, and any other mode expects a TvResponseCallback. On success, mode 0
 * forwards the client and the other modes publish a content change. On error, mode 0 wraps the
 * error as ERROR_CONNECT_FAILED, while the others close the shared socket and pass the error on.
 */
package app.stream.events;

import app.stream.util.PlayerTypes;
import qa.o0_2;

public final class ForwardingCallback implements ResultCallback {
    public final int mode;
    public final ResultCallback delegate;

    @Override
    public void onSuccess(Object result) {
        switch(mode) {
            // Two casts unwrap the delegate chain down to the ConnectRequest.
            case 0:
                ((ConnectRequest) ((ForwardingCallback) delegate).delegate).callback.onSuccess((Client) result);
                break;
            default:
                TvResponseCallback handler = (TvResponseCallback) delegate;
                // If either put throws, nothing is published and the callback is never told.
                try {
                    handler.controller.put("subEvent", "CHANGEPLAYINGCONTENT");
                    handler.controller.put("playerType", PlayerTypes.toName(handler.session.playerType));
                } catch (Exception e) {
                    return;
                }
                // The controller, now tagged with subEvent and playerType, is published on the
                // shared channel as playerContentChange, and then an optional callback gets TRUE.
                BasePlayer.channel.publish(handler.controller, "playerContentChange");
                if(handler.callback != null)
                    handler.callback.onSuccess(Boolean.TRUE);
        }
    }

    @Override
    public void onError(ServiceError error) {
        ResultCallback delegate = this.delegate;

        switch(mode) {
            case 0:
                ConnectRequest request = (ConnectRequest) ((ForwardingCallback) delegate).delegate;
                ErrorCode errorCode = new ErrorCode("ERROR_CONNECT_FAILED");

                request.callback.onError(ServiceError.create(errorCode.code, errorCode.description(), error.toString()));
                break;
            default:
                ChannelSession channel = BasePlayer.channel;
                o0_2 socket = channel.socket;
                if (socket != null && socket.c.isOpen()) {
                    socket.d(new qa.n_2(channel, 8));
                    socket.close();
                }

                TvResponseCallback handler = (TvResponseCallback) delegate;
                if(handler.callback != null)
                    handler.callback.onError(error);
        }
    }

    public ForwardingCallback(ResultCallback callback, int number) {
        this.mode = number;
        this.delegate = callback;
    }
}
