// Stands in for Connect SDK (com.connectsdk, not served): a capability a TV service may offer.
// Declared with the calls the brand repositories make; services in this build offer it only
// where they implement it (getCapability returns null otherwise).
package com.connectsdk.service.capability;

import com.connectsdk.service.capability.listeners.ResponseListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.command.ServiceSubscription;

public interface MediaControl extends CapabilityMethods {
    String Duration = "MediaControl.Duration";
    String Position = "MediaControl.Position";
    String PlayState = "MediaControl.PlayState";

    enum PlayStateStatus {
        Unknown, Idle, Playing, Paused, Buffering, Finished
    }

    interface PlayStateListener extends ResponseListener<PlayStateStatus> {
    }

    interface DurationListener extends ResponseListener<Long> {
    }

    interface PositionListener extends ResponseListener<Long> {
    }

    void play(ResponseListener<Object> listener);
    void pause(ResponseListener<Object> listener);

    // What a player can't do answers "not supported".
    default void stop(ResponseListener<Object> listener) { notSupported(listener); }
    default void rewind(ResponseListener<Object> listener) { notSupported(listener); }
    default void fastForward(ResponseListener<Object> listener) { notSupported(listener); }
    default void seek(long position, ResponseListener<Object> listener) { notSupported(listener); }
    default void getDuration(DurationListener listener) { notSupported(listener); }
    default void getPosition(PositionListener listener) { notSupported(listener); }

    static void notSupported(ResponseListener<?> listener) {
        if (listener != null) listener.onError(ServiceCommandError.notSupported());
    }

    void getPlayState(PlayStateListener listener);
    ServiceSubscription<PlayStateListener> subscribePlayState(PlayStateListener listener);
}
