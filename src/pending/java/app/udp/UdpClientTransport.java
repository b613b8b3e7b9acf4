/*
 * Send-only UDP transport: write appends bytes to a 64 KiB buffer under lock, and flush sends
 * everything written since the last flush as one datagram to the remote address, then empties the
 * buffer. flush uses the socket created by open, so open must come first.
 */
package app.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

import app.text.TextUtils2;

import org.apache.thrift.transport.TTransportException;

public final class UdpClientTransport extends UdpBaseTransport {

	public final InetSocketAddress remoteAddress;
	public final Object lock;
	public final ByteBuffer writeBuffer;

	public UdpClientTransport(String host, int port) {
		if (TextUtils2.isEmpty(host)) {
			throw new IllegalArgumentException("Remote host cannot be null");
		}
		lock = new Object();
		remoteAddress = new InetSocketAddress(host, port);
		socket = null;
		synchronized (this.lock) {
			this.writeBuffer = ByteBuffer.wrap(new byte[65536]);
		}
	}

	@Override
	public final void flush() throws TTransportException {
		synchronized (this.lock) {
			try {
				((Buffer) writeBuffer).flip();
				int maxBytesToRead = writeBuffer.limit();
				byte[] flushBuffer = new byte[maxBytesToRead];
				writeBuffer.get(flushBuffer, 0, maxBytesToRead);
				DatagramPacket packet = new DatagramPacket(flushBuffer, 0, maxBytesToRead,
						remoteAddress);
				this.socket.send(packet);
				((Buffer) writeBuffer).clear();
			} catch (IOException e) {
				((Buffer) writeBuffer).clear();
				throw new TTransportException("Exception when writing data from UDP Socket", e);
			}
		}
	}

	@Override
	public final int read(byte[] database, int offset, int length) {
		throw new UnsupportedOperationException("Read is not supported on an UDP Client");
	}

	@Override
	public final void write(byte[] database, int offset, int length) throws TTransportException {
		synchronized (this.lock) {
			try {
				// A put that does not fit transfers no bytes, so data already buffered stays
				// intact.
				this.writeBuffer.put(database, offset, length);
			} catch (BufferOverflowException ex) {
				throw new TTransportException("Messages more than 65536 are not supported. Failed message size :" +
						length);
			}
		}
	}
}
