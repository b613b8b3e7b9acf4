/*
 * Handles socket callbacks for a channel session. One method tears the session down after an
 * error; the other unpacks an incoming binary frame and hands its decoded header and payload to
 * the session. Both reach the ChannelSession through the channel field's session.
 */
package app.stream.events;

import android.util.Log;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import app.stream.message.RequestSender;
import app.stream.registry.CallbackRegistry;
import app.sync.target.CancelSearchArgs;

public final class BinaryChannelHandler implements oa.a, oa.c_2 {
    public final CancelSearchArgs channel;

    /**
     * Runs with the failure: pending callbacks are cancelled first, then the executor is shut down
     * and set to null, the active, connected and registered flags are cleared, and the socket,
     * pending entry and handler map are emptied.
     */
    @Override
    public void c(Exception it) {
        ChannelSession session = (ChannelSession) channel.session;
        session.callbacks.cancelAll();
        ChannelState2 state = session.state;
        ExecutorService executor = state.executor;
        if (executor != null) {
            executor.shutdown();
            state.executor = null;
        }
        state.active = false;
        session.socket = null;
        session.connected = false;
        CallbackRegistry callbacks = session.callbacks;
        callbacks.pending = null;
        ((Map) callbacks.handlers).clear();
        if (session.registered) {
            session.registered = false;
        }
    }

    @Override
    public void h(na.u_2 it, na.t_2 metadata) {
        // The shared static receive time is stamped before any parsing, so it updates even for a
        // frame that later fails to decode.
        ChannelSession.lastMessageTime = new Date().getTime();
        ChannelSession session = (ChannelSession) channel.session;

        // A frame is a two-byte header length, the header text, then the binary payload.
        short headerLength = metadata.l(2).getShort();
        metadata.c -= 2;

        na.t_2 header = new na.t_2();
        metadata.g(header, headerLength);
        header.b = metadata.b;
        String headerText = header.m(null);

        int payloadLength = metadata.c;
        byte[] data = new byte[payloadLength];
        metadata.e(payloadLength, data);

        // Decode or handling failures are only logged; the session is left as it is.
        try {
            session.handleMessage(null, RequestSender.decode(headerText), data);
        } catch (Exception e) {
            Log.e("Channel", "handleBinaryMessage error: " + e.getMessage());
        }
    }

    public BinaryChannelHandler(CancelSearchArgs channel) {
        this.channel = channel;
    }
}
