// Stand-in for the native OpenConnect library (libopenconnect.so / libstoken.so with their JNI class
// org.infradead.libopenconnect.LibOpenConnect; no package registry serves them). It runs no tunnel
// and speaks no AnyConnect protocol: "obtaining the cookie" checks the credentials are present and
// opens a TCP connection to the server, the CSTP step needs that connection, and mainloop() holds
// the session until cancel(). Return values follow the library's style: 0 is success, a negative
// number an error.
package org.infradead.libopenconnect;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.CountDownLatch;

public class LibOpenConnect {
    public static final int OK = 0;
    public static final int ERR_INVALID = -22;
    public static final int ERR_AUTH = -13;
    public static final int ERR_CONNECT = -111;
    public static final int ERR_NO_COOKIE = -2;
    public static final int CANCELLED = -4;

    private static final int DEFAULT_PORT = 443;
    private static final int TIMEOUT_MS = 10000;

    private String hostname;
    private int port = DEFAULT_PORT;
    private String username;
    private String password;
    private volatile Socket socket;
    private volatile boolean cstpUp;
    private final CountDownLatch cancelled = new CountDownLatch(1);

    /** Accepts "host", "host:port" or "https://host[:port][/path]". */
    public synchronized int parseURL(String url) {
        if (url == null || url.trim().isEmpty()) return ERR_INVALID;
        String value = url.trim();
        if (!value.contains("://")) value = "https://" + value;
        try {
            URI uri = new URI(value);
            if (uri.getHost() == null) return ERR_INVALID;
            hostname = uri.getHost();
            port = uri.getPort() > 0 ? uri.getPort() : DEFAULT_PORT;
            return OK;
        } catch (URISyntaxException e) {
            return ERR_INVALID;
        }
    }

    public synchronized void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public synchronized int obtainCookie() {
        if (hostname == null) return ERR_INVALID;
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return ERR_AUTH;
        }
        if (cancelled.getCount() == 0) return CANCELLED;
        Socket s = new Socket();
        // Kept before connecting, so cancel() can close it while the connect is still waiting.
        socket = s;
        try {
            s.connect(new InetSocketAddress(hostname, port), TIMEOUT_MS);
            return cancelled.getCount() == 0 ? CANCELLED : OK;
        } catch (IOException e) {
            closeSocket();
            return cancelled.getCount() == 0 ? CANCELLED : ERR_CONNECT;
        }
    }

    public synchronized int makeCSTPConnection() {
        Socket s = socket;
        // Only checks that the socket from obtainCookie is still open and sets a flag; the real
        // library opens the CSTP tunnel here with the cookie.
        if (s == null || s.isClosed()) return ERR_NO_COOKIE;
        cstpUp = true;
        return OK;
    }

    /** Blocks while the session is up; returns CANCELLED after cancel(). */
    public int mainloop(int reconnectTimeout, int reconnectInterval) {
        // Both reconnect arguments are ignored here, whereas the real library uses them to time
        // its reconnect attempts when the connection drops.
        if (!cstpUp) return ERR_NO_COOKIE;
        try {
            cancelled.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return CANCELLED;
    }

    public void cancel() {
        cancelled.countDown();
        closeSocket();
    }

    public void destroy() {
        cstpUp = false;
        closeSocket();
    }

    private void closeSocket() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized String getHostname() {
        return hostname;
    }

    public synchronized int getPort() {
        return port;
    }
}
