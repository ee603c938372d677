// Stand-in for the V2Ray/Xray core's CoreController (gomobile-built core library, served by no
// package registry). It proxies nothing: startLoop() reads the JSON configuration, takes the
// server of its first proxy outbound (vmess/vless: settings.vnext; trojan/shadowsocks/socks/http:
// settings.servers; wireguard: settings.peers[].endpoint) and tries it from this machine - a TCP
// connect, or for WireGuard (UDP) a probe datagram and a reachability try. When the server answers
// the core counts as running until stopLoop(); otherwise startLoop() throws.
package libv2ray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class CoreController {
    private static final int TIMEOUT_MS = 5000;

    private final CoreCallbackHandler handler;
    private volatile boolean running;

    CoreController(CoreCallbackHandler handler) {
        this.handler = handler;
    }

    public boolean getIsRunning() {
        return running;
    }

    public synchronized void startLoop(String configJson) throws Exception {
        if (running) {
            throw new IllegalStateException("The core is already running");
        }
        JSONObject outbound = proxyOutbound(new JSONObject(configJson));
        String protocol = outbound.getString("protocol");
        JSONObject settings = outbound.getJSONObject("settings");
        String host;
        int port;
        boolean udp = false;
        if (protocol.equals("vmess") || protocol.equals("vless")) {
            JSONObject server = settings.getJSONArray("vnext").getJSONObject(0);
            host = server.getString("address");
            port = server.getInt("port");
        } else if (protocol.equals("wireguard")) {
            String endpoint = settings.getJSONArray("peers").getJSONObject(0).getString("endpoint");
            int colon = endpoint.lastIndexOf(':');
            if (colon < 0) throw new IllegalArgumentException("WireGuard endpoint without port: " + endpoint);
            host = endpoint.substring(0, colon).replace("[", "").replace("]", "");
            port = Integer.parseInt(endpoint.substring(colon + 1));
            udp = true;
        } else {
            JSONObject server = settings.getJSONArray("servers").getJSONObject(0);
            host = server.getString("address");
            port = server.getInt("port");
        }
        if (!reachable(host, port, udp)) {
            handler.onEmitStatus(1, "Server " + host + ":" + port + " not reachable");
            throw new IOException("Server " + host + ":" + port + " (" + protocol + ") not reachable");
        }
        running = true;
        handler.startup();
        handler.onEmitStatus(0, "Core started: " + protocol + " " + host + ":" + port);
    }

    public synchronized void stopLoop() {
        if (!running) return;
        running = false;
        handler.shutdown();
        handler.onEmitStatus(0, "Core stopped");
    }

    /** Tries a TCP connection to url's host and port; returns the time taken in ms, or -1. */
    public long measureDelay(String url) {
        // Connects straight to the URL's host, whether or not the core is running, and sends no
        // request, whereas the real core times a request sent through its own running proxy and
        // fails when no core runs.
        try {
            java.net.URI uri = new java.net.URI(url);
            int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MS);
            }
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }

    private static JSONObject proxyOutbound(JSONObject config) throws JSONException {
        JSONArray outbounds = config.getJSONArray("outbounds");
        for (int i = 0; i < outbounds.length(); i++) {
            JSONObject outbound = outbounds.getJSONObject(i);
            String protocol = outbound.optString("protocol");
            if (!protocol.equals("freedom") && !protocol.equals("blackhole") && !protocol.equals("dns")) {
                return outbound;
            }
        }
        throw new JSONException("No proxy outbound in the configuration");
    }

    private static boolean reachable(String host, int port, boolean udp) {
        try {
            InetAddress address = InetAddress.getByName(host);
            if (!udp) {
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), TIMEOUT_MS);
                    return true;
                }
            }
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.connect(address, port);
                socket.setSoTimeout(TIMEOUT_MS / 2);
                byte[] probe = new byte[]{1};
                socket.send(new DatagramPacket(probe, probe.length));
                try {
                    socket.receive(new DatagramPacket(new byte[1500], 1500));
                    return true;
                } catch (PortUnreachableException e) {
                    return false;
                } catch (SocketTimeoutException e) {
                    return address.isReachable(TIMEOUT_MS / 2);
                }
            }
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
