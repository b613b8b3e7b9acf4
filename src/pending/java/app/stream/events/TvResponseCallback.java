/*
 * Decides what to do once the TV reports its playback state for a session. A missing reply becomes
 * an invalid-response error, and a TV not playing this session's content gets the original event
 * request sent again. Changed content is announced through the shared messenger and reported as
 * true. Otherwise the request is resent with a ForwardingCallback wrapping this object.
 */
package app.stream.events;

import org.json.JSONObject;

import pd.ConcurrentLists;

public final class TvResponseCallback implements ResultCallback {
    public final BasePlayer session;
    public final ResultCallback callback;
    public final String eventName;
    public final JSONObject jsonBody;

    public TvResponseCallback(BasePlayer session, ResultCallback callback, JSONObject jsonBody, String eventName) {
        this.session = session;
        this.callback = callback;
        this.jsonBody = jsonBody;
        this.eventName = eventName;
    }

    @Override
    public final void onError(ServiceError error) {
        if (callback != null) callback.onError(error);
    }

    @Override
    public final void onSuccess(Object result) {
        // The raw interface passes Object, so a reply that is not a TvResponse fails here with a
        // ClassCastException.
        TvResponse response = (TvResponse) result;

        if (response == null) {
            final ErrorCode info = new ErrorCode("PLAYER_ERROR_INVALID_TV_RESPONSE");
            if (callback != null) {
                callback.onError(ServiceError.create(info.code, info.getName(), info.getName()));
            }
            return;
        }

        // The TV must be active, answer validly and play this session's content
        boolean isPlayingValidVideoContent = response.active && response.valid
                && response.contentId != null && response.contentId.equals(session.contentId);

        // Otherwise the request is sent unchanged
        if (!isPlayingValidVideoContent) {
            BasePlayer.sendRequestEvent(session, eventName, callback);
            return;
        }

        boolean isVideoContentChanged = response.changed;

        // The video content id is changed or not?
        if (isVideoContentChanged) {
            try {
                // jsonBody is the caller's object, changed in place before it is published.
                jsonBody.put("subEvent", "CHANGEPLAYINGCONTENT");
                jsonBody.put("playerType", ConcurrentLists.playerTypeName(session.playerType));
            } catch (Exception e) {
                return;
            }

            BasePlayer.messenger.publish(jsonBody, "playerContentChange");

            if (callback != null) callback.onSuccess(true);
        } else {
            BasePlayer.sendRequestEvent(session, eventName, new ForwardingCallback(this, 2));
        }
    }
}
