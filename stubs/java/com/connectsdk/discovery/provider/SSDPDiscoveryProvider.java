// Stands in for Connect SDK (com.connectsdk, not served): finds TVs with SSDP. Sends an M-SEARCH
// for each registered search target, reads the unicast replies, fetches the device description at
// each reply's LOCATION and reports the service; a service not heard from for a while is removed.
// Settings (system properties): connectsdk.ssdp.address (default 239.255.255.250) and
// connectsdk.ssdp.port (default 1900) give where the M-SEARCH goes; a test sets them to this
// machine's loopback and the port of its stand-in TV. connectsdk.ssdp.interval is the search
// interval in ms (default 10000); a service is removed after three intervals without a reply.
package com.connectsdk.discovery.provider;

import android.content.Context;

import com.connectsdk.discovery.DiscoveryFilter;
import com.connectsdk.discovery.DiscoveryProvider;
import com.connectsdk.discovery.DiscoveryProviderListener;
import com.connectsdk.service.command.ServiceCommandError;
import com.connectsdk.service.config.ServiceDescription;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

public class SSDPDiscoveryProvider implements DiscoveryProvider {
    public static final String ADDRESS_PROPERTY = "connectsdk.ssdp.address";
    public static final String PORT_PROPERTY = "connectsdk.ssdp.port";
    public static final String INTERVAL_PROPERTY = "connectsdk.ssdp.interval";

    private final List<DiscoveryFilter> filters = new CopyOnWriteArrayList<>();
    private final List<DiscoveryProviderListener> listeners = new CopyOnWriteArrayList<>();
    /** Found services by USN, with the time of their last reply. */
    private final Map<String, ServiceDescription> found = new HashMap<>();
    private final ExecutorService fetcher = Executors.newSingleThreadExecutor();
    private volatile DatagramSocket socket;
    private Thread searchThread;
    private Thread receiveThread;

    public SSDPDiscoveryProvider(Context context) {
    }

    @Override
    public synchronized void start() {
        if (socket != null) return;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(1000);
        } catch (SocketException e) {
            notifyFailed(new ServiceCommandError(0, e.getMessage(), null));
            return;
        }
        final DatagramSocket s = socket;
        receiveThread = new Thread(() -> receiveLoop(s), "SSDP-receive");
        searchThread = new Thread(() -> searchLoop(s), "SSDP-search");
        receiveThread.setDaemon(true);
        searchThread.setDaemon(true);
        receiveThread.start();
        searchThread.start();
    }

    @Override
    public synchronized void stop() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) s.close();
        if (searchThread != null) searchThread.interrupt();
        searchThread = null;
        receiveThread = null;
        synchronized (found) {
            found.clear();
        }
    }

    @Override
    public void addListener(DiscoveryProviderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(DiscoveryProviderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addDeviceFilter(DiscoveryFilter filter) {
        for (DiscoveryFilter f : filters) {
            if (f.getServiceId().equals(filter.getServiceId())) return;
        }
        filters.add(filter);
    }

    @Override
    public boolean isEmpty() {
        return filters.isEmpty();
    }

    static String searchAddress() {
        return System.getProperty(ADDRESS_PROPERTY, "239.255.255.250");
    }

    static int searchPort() {
        return Integer.parseInt(System.getProperty(PORT_PROPERTY, "1900"));
    }

    private static long interval() {
        return Long.parseLong(System.getProperty(INTERVAL_PROPERTY, "10000"));
    }

    /** The M-SEARCH request for one search target. */
    static String searchMessage(String address, int port, String searchTarget) {
        return "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + address + ":" + port + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 2\r\n"
                + "ST: " + searchTarget + "\r\n"
                + "\r\n";
    }

    private void searchLoop(DatagramSocket s) {
        while (socket == s && !s.isClosed()) {
            try {
                InetAddress target = InetAddress.getByName(searchAddress());
                int port = searchPort();
                for (DiscoveryFilter filter : filters) {
                    byte[] data = searchMessage(searchAddress(), port, filter.getServiceFilter())
                            .getBytes(StandardCharsets.US_ASCII);
                    s.send(new DatagramPacket(data, data.length, target, port));
                }
                Thread.sleep(interval());
                removeStale();
            } catch (InterruptedException e) {
                return;
            } catch (IOException e) {
                if (socket != s) return;
                notifyFailed(new ServiceCommandError(0, e.getMessage(), null));
                try {
                    Thread.sleep(interval());
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private void receiveLoop(DatagramSocket s) {
        byte[] buffer = new byte[8192];
        while (socket == s && !s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                s.receive(packet);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            Map<String, String> headers = parseHeaders(text);
            if (headers == null) continue;
            handleReply(headers);
        }
    }

    /**
     * The headers of an M-SEARCH reply ("HTTP/1.1 200 OK") or a NOTIFY, keys in upper case; null
     * for anything else.
     */
    static Map<String, String> parseHeaders(String text) {
        String[] lines = text.split("\r\n");
        if (lines.length == 0) return null;
        String first = lines[0].toUpperCase(Locale.ROOT);
        if (!first.startsWith("HTTP/1.1 200") && !first.startsWith("NOTIFY")) return null;
        Map<String, String> headers = new HashMap<>();
        headers.put("", first);
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon <= 0) continue;
            headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT),
                    lines[i].substring(colon + 1).trim());
        }
        return headers;
    }

    private DiscoveryFilter filterFor(String searchTarget) {
        if (searchTarget == null) return null;
        for (DiscoveryFilter filter : filters) {
            if (filter.getServiceFilter().equalsIgnoreCase(searchTarget)) return filter;
        }
        return null;
    }

    private void handleReply(Map<String, String> headers) {
        boolean notify = headers.get("").startsWith("NOTIFY");
        String searchTarget = notify ? headers.get("NT") : headers.get("ST");
        String usn = headers.get("USN");
        DiscoveryFilter filter = filterFor(searchTarget);
        if (filter == null || usn == null) return;
        String key = usn + "|" + filter.getServiceId();
        if (notify && "ssdp:byebye".equalsIgnoreCase(headers.get("NTS"))) {
            ServiceDescription gone;
            synchronized (found) {
                gone = found.remove(key);
            }
            if (gone != null) {
                for (DiscoveryProviderListener l : listeners) l.onServiceRemoved(this, gone);
            }
            return;
        }
        String location = headers.get("LOCATION");
        if (location == null) return;
        synchronized (found) {
            ServiceDescription known = found.get(key);
            if (known != null) {
                known.setLastDetection(System.currentTimeMillis());
                return;
            }
            // Placeholder so that replies that come while the description loads are not fetched again.
            ServiceDescription pending = new ServiceDescription();
            pending.setLastDetection(System.currentTimeMillis());
            found.put(key, pending);
        }
        fetcher.execute(() -> {
            ServiceDescription description = fetchDescription(location, filter, usn);
            synchronized (found) {
                if (description == null) {
                    found.remove(key);
                    return;
                }
                found.put(key, description);
            }
            for (DiscoveryProviderListener l : listeners) l.onServiceAdded(this, description);
        });
    }

    /** Reads the UPnP device description at location; null when it can't be had. */
    static ServiceDescription fetchDescription(String location, DiscoveryFilter filter, String usn) {
        try {
            URL url = new URL(location);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            Document doc;
            try (InputStream in = connection.getInputStream()) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(false);
                doc = factory.newDocumentBuilder().parse(in);
            } finally {
                connection.disconnect();
            }
            ServiceDescription d = new ServiceDescription();
            d.setServiceID(filter.getServiceId());
            d.setServiceFilter(filter.getServiceFilter());
            d.setIpAddress(url.getHost());
            d.setPort(url.getPort() > 0 ? url.getPort() : url.getDefaultPort());
            String udn = text(doc, "UDN");
            String uuid = udn != null ? udn : usn;
            if (uuid.startsWith("uuid:")) uuid = uuid.substring(5);
            int sep = uuid.indexOf("::");
            if (sep > 0) uuid = uuid.substring(0, sep);
            d.setUUID(uuid);
            d.setFriendlyName(text(doc, "friendlyName"));
            d.setManufacturer(text(doc, "manufacturer"));
            d.setModelName(text(doc, "modelName"));
            d.setModelNumber(text(doc, "modelNumber"));
            d.setApplicationURL(connection.getHeaderField("Application-URL"));
            NodeList services = doc.getElementsByTagName("service");
            for (int i = 0; i < services.getLength(); i++) {
                Element service = (Element) services.item(i);
                NodeList type = service.getElementsByTagName("serviceType");
                NodeList control = service.getElementsByTagName("controlURL");
                if (type.getLength() == 0 || control.getLength() == 0) continue;
                String controlURL = new URL(url, control.item(0).getTextContent().trim()).toString();
                if (type.item(0).getTextContent().contains(":AVTransport:")) d.setAVTransportURL(controlURL);
                if (type.item(0).getTextContent().contains(":RenderingControl:")) d.setRenderingControlURL(controlURL);
            }
            d.setLastDetection(System.currentTimeMillis());
            return d;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(Document doc, String tag) {
        NodeList nodes = doc.getElementsByTagName(tag);
        if (nodes.getLength() == 0) return null;
        return nodes.item(0).getTextContent().trim();
    }

    private void removeStale() {
        long limit = System.currentTimeMillis() - 3 * interval();
        List<ServiceDescription> gone = new ArrayList<>();
        synchronized (found) {
            Iterator<Map.Entry<String, ServiceDescription>> it = found.entrySet().iterator();
            while (it.hasNext()) {
                ServiceDescription d = it.next().getValue();
                if (d.getServiceID() != null && d.getLastDetection() < limit) {
                    it.remove();
                    gone.add(d);
                }
            }
        }
        for (ServiceDescription d : gone) {
            for (DiscoveryProviderListener l : listeners) l.onServiceRemoved(this, d);
        }
    }

    private void notifyFailed(ServiceCommandError error) {
        for (DiscoveryProviderListener l : listeners) l.onServiceDiscoveryFailed(this, error);
    }
}
