/*
 * Base Thrift transport for UDP that owns a single DatagramSocket. open creates the socket only
 * when none exists, and close closes it and nulls the field so a later open builds a new one. The
 * field is volatile so a reader thread sees a replaced or cleared socket.
 */
package app.udp;

import java.net.DatagramSocket;
import java.net.SocketException;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

import app.util.Log2;

public abstract class UdpBaseTransport extends TTransport {

	public volatile DatagramSocket socket;

	UdpBaseTransport() {
		this.socket = null;
	}

	@Override
	public void open() throws TTransportException {
		if (this.socket == null) {
			try {
				this.socket = new DatagramSocket();
				// Set tos with low delay
				socket.setTrafficClass(0x10);
			} catch (SocketException e) {
				throw new TTransportException("Could not open a datagram socket");
			}
		}
	}

	@Override
	public final boolean isOpen() {
		// Java sockets are always open unless they are actively closed.
		return this.socket != null && !this.socket.isClosed();
	}

	@Override
	public void close() {
		if (this.socket != null) {
			this.socket.close();
			this.socket = null;
			Log2.debug("TUdpBase", "Closing the Datagram socket", null);
		}
	}
}
