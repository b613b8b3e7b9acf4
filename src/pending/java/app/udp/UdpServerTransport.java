/*
 * Receive-only UDP transport: open creates the socket and submits a UdpReader to a thread pool,
 * and that reader fills buffer. read hands out the bytes between readOffset and the buffer's
 * position, with both guarded by lock. close closes the socket, which ends the reader's loop, and
 * shuts the pool down.
 */
package app.udp;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.apache.thrift.transport.TTransportException;

import app.util.Log2;
import app.util.ThreadPool;

public final class UdpServerTransport extends UdpBaseTransport {

	public final Object lock;
	public final ByteBuffer buffer;
	public final ThreadPool reader;
	public int readOffset;

	public UdpServerTransport() {
		this.lock = new Object();
		this.reader = new ThreadPool("TUdpReader");
		synchronized (this.lock) {
			this.buffer = ByteBuffer.wrap(new byte[65536]);
			this.readOffset = this.buffer.position();
		}
	}

	@Override
	public final void open() throws TTransportException {
		super.open();
		synchronized(reader) {
			reader.configure(1, false);
		}
		reader.submit(new UdpReader(this));
	}

	@Override
	public final int read(byte[] database, int offset, int length) {
		synchronized (this.lock) {
			// read waits only once. If no data is there after the wake-up, whether that came from
			// new data, the reader ending or an interrupt, it returns 0 instead of waiting again.
			if (getAvailable() <= 0) {
				try {
					this.lock.wait();
				} catch (InterruptedException e) {
					Log2.debug("TUdpReader", "Exception when waiting for the data to become " +
							"available", null);
				}
				if (getAvailable() <= 0) {
					return 0;
				}
			}
			int availableBytes = getAvailable();
			int initialPosition = buffer.position();
			((Buffer) buffer).position(readOffset);
			int bytesToCopy = (length > availableBytes)?availableBytes:length;
			buffer.get(database, offset, bytesToCopy);
			readOffset = buffer.position();
			((Buffer) buffer).position(initialPosition);
			return bytesToCopy;
		}
	}

	@Override
	public final void write(byte[] database, int offset, int length) {
		throw new UnsupportedOperationException("Write operation is not supported on an UDP Server Socket");
	}

	public final int getAvailable() {
		synchronized(this.lock) {
			return buffer.position() - this.readOffset;
		}
	}

	@Override
	public final void flush() {
		// Do nothing as flush is not currently supported for reads
	}

	@Override
	public final void close() {
		super.close();
		this.reader.shutdown(2000L, 5000L);
	}
}
