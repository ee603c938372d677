/*
 * Runs a SOCKS5 proxy on the loopback address that forwards each client's traffic through sockets
 * exempted from the VPN tunnel. start spawns a listener thread that accepts clients, protects each
 * socket with the VpnService and hands it to a ConnectionHandler on its own thread. The handler
 * performs a no-authentication handshake, parses one CONNECT request, connects to the destination
 * and relays bytes both ways until either side ends. stop clears the shared volatile isRunning
 * flag and closes the server socket the listener published, which unblocks accept and ends the
 * loop.
 */
package com.talrirel.core;

import android.net.VpnService;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;

public class SocksServer {
    private static final String TAG = "SocksServer";
    private final VpnService vpnService;
    private final int port;
    private ServerSocket serverSocket;
    /**
     * Written by start, stop and the listener on bind failure; read by the accept loop on another
     * thread, hence volatile.
     */
    private volatile boolean isRunning = false;
    private Thread listenerThread;

    public SocksServer(VpnService vpnService, int port) {
        this.vpnService = vpnService;
        this.port = port;
    }

    /**
     * Calling start again while running does nothing. It returns before the socket is bound, so a
     * bind failure surfaces only in the log and by isRunning turning false.
     */
    public synchronized void start() {
        if (isRunning) return;
        isRunning = true;
        listenerThread = new Thread(this::listen);
        listenerThread.start();
        Log.d(TAG, "SocksServer started on port " + port);
        logDebugConnectionInfo();
    }

    /**
     * Each non-loopback IPv4 interface address is logged with the port when TalriRelCore reports
     * SOCKS as enabled. Any exception is caught so logging cannot abort start.
     */
    private void logDebugConnectionInfo() {
        try {
            if (TalriRelCore.INSTANCE.isSocksEnabled()) {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            Log.d(TAG, "Socks Proxy listening. Connect to: " + address.getHostAddress() + ":" + port);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error logging debug info", e);
        }
    }

    /**
     * The flag is cleared before closing so the IOException thrown by a blocked accept is not
     * logged as an error and the loop exits.
     */
    public synchronized void stop() {
        isRunning = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "Error closing server socket", e);
            }
            serverSocket = null;
        }
        if (listenerThread != null) {
            listenerThread.interrupt();
            listenerThread = null;
        }
        Log.d(TAG, "SocksServer stopped");
    }

    private void listen() {
        // Only this device's apps reach the proxy; the socket closes with the loop, also after a stop
        // that came before it was opened.
        try (ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            // Published so stop can close it from another thread to break out of accept.
            serverSocket = socket;
            while (isRunning) {
                try {
                    Socket clientSocket = serverSocket.accept();
                    // A client socket that cannot be protected is closed and skipped rather than
                    // served.
                    if (!vpnService.protect(clientSocket)) {
                        Log.e(TAG, "Failed to protect client socket");
                        try {
                            clientSocket.close();
                        } catch (IOException ignored) {
                        }
                        continue;
                    }
                    // Each accepted client gets a new thread with no upper bound.
                    new Thread(new ConnectionHandler(clientSocket)).start();
                } catch (IOException e) {
                    if (isRunning) {
                        Log.e(TAG, "Error accepting connection", e);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not start server socket", e);
            isRunning = false;
        }
    }

    private class ConnectionHandler implements Runnable {
        private final Socket clientSocket;

        public ConnectionHandler(Socket clientSocket) {
            this.clientSocket = clientSocket;
        }

        @Override
        public void run() {
            // Leaving this block by any return or exception closes the client socket.
            try (Socket socket = clientSocket) {
                InputStream socksIn = socket.getInputStream();
                OutputStream socksOut = socket.getOutputStream();

                // --- Handshake phase ---
                if (socksIn.read() != 0x05) return; // Not SOCKS5
                // The offered methods are read only to consume them; the reply always selects no
                // authentication.
                int nMethods = socksIn.read();
                byte[] methods = new byte[nMethods];
                // A single read that returns fewer bytes than requested drops the session.
                if (socksIn.read(methods) != nMethods) return;

                // Version 5, method 0x00: no authentication required
                socksOut.write(new byte[]{0x05, 0x00});
                socksOut.flush();

                // --- SOCKS CONNECT ---
                if (socksIn.read() != 0x05) return;
                int cmd = socksIn.read();
                socksIn.read(); // reserved byte
                int addrType = socksIn.read();

                if (cmd != 0x01) return; // Only support CONNECT

                InetAddress destinationAddr;
                if (addrType == 0x01) { // IPv4
                    byte[] ip = new byte[4];
                    if (socksIn.read(ip) != 4) return;
                    destinationAddr = InetAddress.getByAddress(ip);
                    destinationAddr.getHostAddress();
                } else if (addrType == 0x03) { // Domain
                    // The length is a single byte, so names are 0 to 255 bytes long.
                    int domainLength = socksIn.read();
                    byte[] domainBytes = new byte[domainLength];
                    if (socksIn.read(domainBytes) != domainLength) return;

                    // The name is decoded with the platform default charset; a lookup failure ends
                    // the session without a reply.
                    String domain = new String(domainBytes);
                    // Resolve the domain locally
                    destinationAddr = InetAddress.getByName(domain);
                } else if (addrType == 0x04) { // IPv6
                    byte[] ipv6 = new byte[16];
                    if (socksIn.read(ipv6) != 16) return;
                    destinationAddr = InetAddress.getByAddress(ipv6);
                    destinationAddr.getHostAddress();
                } else {
                    return;
                }

                // The port is big-endian: bytes 0x01 0xBB give (1 << 8) | 187 = 443.
                int destPort = (socksIn.read() << 8) | socksIn.read();

                // Protected before it connects, so its traffic leaves outside the tunnel; closed however
                // the session ends
                try (Socket destinationSocket = new Socket()) {
                    // The result of protect is not checked here, unlike for the client socket.
                    vpnService.protect(destinationSocket);
                    destinationSocket.connect(new InetSocketAddress(destinationAddr, destPort));
                    // Succeeded, reserved, IPv4 bound address (0.0.0.0 when bound to IPv6) and port
                    InetAddress local = destinationSocket.getLocalAddress();
                    byte[] bound = local instanceof Inet4Address ? local.getAddress() : new byte[4];
                    int boundPort = destinationSocket.getLocalPort();
                    socksOut.write(new byte[]{0x05, 0x00, 0x00, 0x01, bound[0], bound[1], bound[2], bound[3],
                            (byte) (boundPort >> 8), (byte) boundPort});
                    socksOut.flush();

                    // Start relaying data: client to destination on a helper thread,
                    // destination to client on this thread
                    Thread relayThread = new Thread(() -> relay(socksIn, destinationSocket));
                    relayThread.start();
                    try {
                        relay(destinationSocket.getInputStream(), socksOut);
                    } finally {
                        // A blocking socket read ignores interrupts; the helper thread finishes
                        // once the client socket is closed on leaving the outer try.
                        relayThread.interrupt();
                    }
                }
            } catch (Exception e) {
                // Connection errors end the session silently
            }
        }

        /**
         * Copies chunks of up to 4096 bytes until end of stream, flushing after each so
         * interactive traffic is not held back. Any error just ends the copy, and neither stream
         * is closed here.
         */
        private void relay(InputStream in, OutputStream out) {
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                    out.flush();
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Closing a socket's output stream closes the socket itself, so this ends the destination
         * connection once the copy stops.
         */
        private void relay(InputStream in, Socket socket) {
            try (OutputStream out = socket.getOutputStream()) {
                relay(in, out);
            } catch (IOException ignored) {
            }
        }
    }
}
