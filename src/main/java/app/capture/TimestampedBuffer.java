/*
 * Immutable pairing of a long timestamp with a byte array; the array is stored by reference, not
 * copied.
 */
package app.capture;

public final class TimestampedBuffer
{
    public TimestampedBuffer(long timestamp, byte[] data)
    {
        this.timestamp = timestamp;
        this.data = data;
    }

    public final long timestamp;
    public final byte[] data;
}
