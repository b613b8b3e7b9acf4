/*
 * Message on a channel, made of the event name, any data, the sending client and an optional raw
 * byte payload. Equality and hashing cover all five fields, with the payload compared by content.
 * Two messages carrying equal but separate byte arrays are therefore equal. toString leaves out
 * the channel and the payload.
 */
package app.stream.events;

import java.util.Arrays;
import java.util.Objects;

public final class ChannelMessage {
    public final ChannelSession channel;
    public final String event;
    public final Object data;
    public final Client from;
    public final byte[] payload;

    public ChannelMessage(
            final ChannelSession channel,
            final String event,
            final Object data,
            final Client from,
            final byte[] payload
    ) {
        // channel, event and from are required and fail at once with a NullPointerException named
        // after the field; data and payload may be null.
        this.channel = Objects.requireNonNull(channel, "channel");
        this.event = Objects.requireNonNull(event, "event");
        this.data = data;
        this.from = Objects.requireNonNull(from, "from");
        // The array is stored as passed, so writing into it afterwards changes this message's
        // equals and hashCode results.
        this.payload = payload;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ChannelMessage)) return false;
        final ChannelMessage other = (ChannelMessage) o;
        final Object this$channel = this.channel;
        final Object other$channel = other.channel;
        if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel))
            return false;
        final Object this$event = this.event;
        final Object other$event = other.event;
        if (this$event == null ? other$event != null : !this$event.equals(other$event))
            return false;
        final Object this$data = this.data;
        final Object other$data = other.data;
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        final Object this$from = this.from;
        final Object other$from = other.from;
        if (this$from == null ? other$from != null : !this$from.equals(other$from)) return false;
        // Arrays.equals compares element by element and treats two null payloads as equal, unlike
        // the reference check that a plain equals on arrays would make.
        if (!Arrays.equals(this.payload, other.payload)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $channel = this.channel;
        result = result * PRIME + ($channel == null ? 43 : $channel.hashCode());
        final Object $event = this.event;
        result = result * PRIME + ($event == null ? 43 : $event.hashCode());
        final Object $data = this.data;
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        final Object $from = this.from;
        result = result * PRIME + ($from == null ? 43 : $from.hashCode());
        // Arrays.hashCode agrees with Arrays.equals above and returns 0 for a null payload, so
        // equal messages hash the same.
        result = result * PRIME + Arrays.hashCode(this.payload);
        return result;
    }

    @Override
    public final String toString() {
        return "Message(event=" + this.event + ", data=" + this.data + ", from=" + this.from + ")";
    }
}
