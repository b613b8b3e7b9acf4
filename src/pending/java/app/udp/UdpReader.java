/*
 * Runs on the server transport's pool, receiving datagrams from its socket and appending each
 * payload to the shared buffer under the transport's lock; bytes from readOffset up to position
 * are still unread. Blocked readers are woken whenever bytes are added, and once more when the
 * loop ends. The loop stops when cancel raises stopped and closes the socket, or when a receive
 * fails after the socket was closed.
 */
package app.udp;

import java.net.DatagramPacket;
import java.nio.Buffer;
import java.nio.BufferOverflowException;

import app.util.Log2;
import app.util.ServerListener;

public final class UdpReader extends ServerListener {

	public final UdpServerTransport transport;
	public volatile boolean stopped;

	public UdpReader(UdpServerTransport transport) {
		this.transport = transport;
		threadName = "TUdpReader-Receive";
		this.stopped = false;
	}

	@Override
	public final void execute() {
		byte[] buffer = new byte[65536];
		while (!stopped) {
			// A fresh packet is made each time because receive shrinks a packet's length to the
			// last datagram's size. The byte array can be reused because its data is copied out
			// before the next receive.
			DatagramPacket packet = new DatagramPacket(buffer, 65536);
			try {
				transport.socket.receive(packet);
                if (packet.getLength() > 0) {
	                synchronized (transport.lock) {
		                int initialPosition = transport.buffer.position();
		                // Compaction drops bytes already read. With position 60000, readOffset
		                // 50000 and a 10000-byte packet, the 10000 unread bytes move to the start,
		                // position becomes 10000 and 55536 bytes are free.
		                if (packet.getLength() > transport.buffer.remaining()) {
			                //Do a compaction
			                ((Buffer) transport.buffer).limit(transport.buffer.position());
			                ((Buffer) transport.buffer).position(transport.readOffset);
			                transport.buffer.compact();
			                transport.readOffset = 0;
		                }
		                if (packet.getLength()  > transport.buffer.remaining()) {
			                Log2.error("TUdpReader", "Discarding UDP packet as the size is larger than " +
					                "buffer. Buffer Size :" + transport.buffer.capacity() +
					                ". Received Packet Size :" + packet.getLength(), null);
		                }
		                try {
			                transport.buffer.put(packet.getData(), 0, packet.getLength());
		                } catch  (BufferOverflowException ex) {
			                Log2.error("TUdpReader", "BufferOverflow: Discarding UDP packet as the size" +
					                " is larger than " + "buffer. Buffer Size :" +
					                transport.buffer.capacity() + ". Received Packet Size :" +
					                packet.getLength(), null);
		                }
		                if (initialPosition != transport.buffer.position()) {
			                transport.lock.notifyAll();
		                }
	                }
                }
			} catch (Exception e) {
				if (transport.isOpen()) {
					Log2.error("TUdpReader", "Exception when reading data from UDP Socket", e);
				} else {
					stopped = true;
					Log2.debug("TUdpReader", "Socket closed already. Stopping continuous receive " +
							"thread", null);
				}
			}
		}
		synchronized (transport.lock) {
			transport.lock.notifyAll();
		}
	}

	@Override
	public final void cancel() {
		this.stopped = true;
		transport.socket.close();
	}
}
