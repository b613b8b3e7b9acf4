/*
 * Mutable per-session state: a nullable executor, an active flag and a timer built with this
 * state; BinaryChannelHandler's error path shuts the executor down and clears both.
 */
package app.stream.events;

import java.util.concurrent.ScheduledExecutorService;

import app.dispatch.MultiTaskRunnable;

public final class ChannelState2 {
    public final MultiTaskRunnable timer;
    public ScheduledExecutorService executor;
    public final ChannelSession session;
    public boolean active;

    public ChannelState2(ChannelSession session) {
        this.session = session;
        this.executor = null;
        this.timer = new MultiTaskRunnable(this, 20);
        this.active = false;
    }
}
