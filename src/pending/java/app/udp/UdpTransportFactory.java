/*
 * Channel factory for the "udp" channel id. createTransport builds a receiving server transport
 * when the options carry no route, and a sending client transport toward the route's host
 * otherwise. parseRoute turns a udp URI into a route, and getConnectionInfo turns an open server
 * transport into a udp URI. getProperties marks the channel as an unreliable data channel, and
 * compareTo orders factories by the priority in their properties.
 */
package app.udp;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import app.core.BaseCallback;
import app.discovery.Device2;
import app.discovery.Route;
import app.text.TextUtils2;
import app.transport.ChannelFactory;
import app.transport.PropertyKey;
import app.transport.TransportModule;
import app.transport.TransportOptions;
import app.transport.TransportProperties;
import app.util.FactoryListener;
import app.util.Log2;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public final class UdpTransportFactory implements ChannelFactory {

	@Override
	public final void start() {
		Log2.debug("TUDPTransportFactory", "UDP Transport factory started", null);
	}

	@Override
	public final void stop() {
		Log2.debug("TUDPTransportFactory", "UDP Transport factory stopped", null);
	}

	@Override
	public final String getServerConnectionInfo(TServerTransport C, boolean isPublic) {
		throw new UnsupportedOperationException("Operation not yet implemented");
	}

	@Override
	public final boolean isSecure() {
		return false;
	}

	@Override
	public final Route resolveRoute(String R, TTransport T) {
		return null;
	}

	@Override
	public final String formatRoute(Route endpoint) {
		return null;
	}

	@Override
	public final Route parseRoute(String url) throws TTransportException {
		if (TextUtils2.isEmpty(url)) {
			return null;
		}

		// URI.create throws IllegalArgumentException, not TTransportException, for malformed text.
		URI url1 = URI.create(url);
		if (!"udp".equals(url1.getScheme())) {
			throw new TTransportException("Communication channel id :" + url1.getScheme() +
					" is not supported by " + this);
		}

		String host = url1.getHost();
		Device2 device = BaseCallback.findDevice(host);
		if (device != null && device.routes != null && device.routes.containsKey("inet")) {
			Route endpoint = (Route) device.routes.get("inet");
			Route endpoint1 = new Route(endpoint);
			// getPort is -1 when the URI has no port.
			endpoint1.setPort(url1.getPort());
			endpoint1.setSecondaryPort(-1);
			return endpoint1;
		}
		throw new TTransportException("Device :" + host + " is not reacheable");
	}

	@Override
	public final String getConnectionInfo(TTransport T) throws TTransportException {
		if (! (T instanceof UdpServerTransport)) {
			throw new TTransportException("Unsupported class as param");
		}
		try {
			// The local port is -1 once the socket is closed. Otherwise, for port 5000, the result
			// is a udp URI with the local host and port 5000.
			int port = ((UdpServerTransport) T).socket.getLocalPort();
			if (port == -1) {
				throw new TTransportException("Transport doesn't contain a valid port");
			}
			URI out = new URI("udp", null, BaseCallback.getLocalHost(), port, null, null, null);
			return out.toString();
		} catch (URISyntaxException e) {
			throw new TTransportException("Could not create a String connection info", e);
		}
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}

	@Override
	public final Route getLocalRoute() {
		return null;
	}

	@Override
	public final TTransport getTransport(TransportOptions params) {
		return createTransport(params);
	}

	/**
	 * The primary host wins over the secondary, and a route with neither gives null. The route's
	 * port is used either way.
	 */
	@Override
	public final TTransport createTransport(TransportOptions params) {
		Route endpoint = params.route;
		if (endpoint == null) {
			return new UdpServerTransport();
		} else if (TextUtils2.isEmpty(endpoint.primaryHost) && TextUtils2.isEmpty(endpoint.secondaryHost)) {
			return null;
		} else {
			if (!TextUtils2.isEmpty(endpoint.primaryHost)) {
				return new UdpClientTransport(endpoint.primaryHost, endpoint.port);
			} else if (!TextUtils2.isEmpty(endpoint.secondaryHost)) {
				return new UdpClientTransport(endpoint.secondaryHost, endpoint.port);
			} else {
				return null;
			}
		}
	}

	@Override
	public final void setListener(FactoryListener listener) {

	}

	@Override
	public final TransportProperties getProperties() {

		// A new properties object is built on each call.
		TransportProperties outProperties = new TransportProperties();
		HashMap map = outProperties.values;
		map.put(PropertyKey.DATA_CHANNEL, Boolean.TRUE);
		map.put(PropertyKey.DATA_CHANNEL_RELIABILITY, Boolean.FALSE);
				return outProperties;
	}

	@Override
	public final TServerTransport getSecureServerTransport() {
		return null;
	}

	@Override
	public final TServerTransport getServerTransport() {
		return null;
	}

	@Override
	public final String getChannelId() {
		return "udp";
	}

	@Override
	public final int compareTo(Object o) {
		TransportModule otherTransport = (TransportModule) o;
		TransportProperties myProperties = getProperties();
		TransportProperties otherProperties = otherTransport.getProperties();
		// Subtracts priorities, so a factory with priority 1 compared with one at 3 gives -2 and
		// sorts first in ascending order.
		return (myProperties.getPriority() - otherProperties.getPriority());
	}
}
