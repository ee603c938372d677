/*
 * Turns a server entry into the JSON text the core runs. Each public function builds one proxy
 * outbound as a JSONObject and hands it to build. build adds a loopback SOCKS inbound, a freedom
 * outbound and the log level. The share-link parsers share helpers for query maps, host and port
 * checks, stream settings and lenient Base64. Malformed input shows up as an exception thrown from
 * these steps.
 */
package com.talrirel.v2ray

import android.util.Base64
import java.net.URI
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the core configuration (JSON) that V2rayVpnService runs: a local SOCKS inbound, the proxy
 * outbound made from a share link (vmess://, vless://, trojan://, ss://), a ShadowSocks server or a
 * WireGuard peer, and a direct outbound.
 */
object V2rayConfig {
    private const val SOCKS_INBOUND_PORT = 10809

    /**
     * The scheme prefix alone picks the parser. Any other link throws with just its scheme in the
     * message, e.g. "Unsupported share link: http".
     */
    fun fromShareLink(link: String): String {
        val value = link.trim()
        val outbound = when {
            value.startsWith("vmess://") -> vmess(value.removePrefix("vmess://"))
            value.startsWith("vless://") -> vless(URI(value))
            value.startsWith("trojan://") -> trojan(URI(value))
            value.startsWith("ss://") -> shadowsocksLink(value.removePrefix("ss://"))
            else -> throw IllegalArgumentException("Unsupported share link: ${value.substringBefore("://")}")
        }
        return build(outbound)
    }

    fun shadowsocks(address: String, port: Int, method: String, password: String): String =
        build(shadowsocksOutbound(address, port, method, password))

    fun wireGuard(
        privateKey: String,
        address: String,
        peerPublicKey: String,
        preSharedKey: String,
        endpoint: String,
        allowedIps: String,
    ): String {
        val peer = JSONObject()
            .put("publicKey", peerPublicKey)
            .put("endpoint", endpoint)
            .put("allowedIPs", list(allowedIps))
        if (preSharedKey.isNotBlank()) peer.put("preSharedKey", preSharedKey)
        val settings = JSONObject()
            .put("secretKey", privateKey)
            .put("address", list(address))
            .put("peers", JSONArray().put(peer))
        return build(JSONObject().put("protocol", "wireguard").put("settings", settings))
    }

    /**
     * The proxy outbound is tagged in place and listed first, which makes it the core's default
     * route when there is no routing section; the inbound also relays UDP.
     */
    private fun build(outbound: JSONObject): String {
        val inbound = JSONObject()
            .put("tag", "socks")
            .put("listen", "127.0.0.1")
            .put("port", SOCKS_INBOUND_PORT)
            .put("protocol", "socks")
            .put("settings", JSONObject().put("udp", true))
        return JSONObject()
            .put("log", JSONObject().put("loglevel", "warning"))
            .put("inbounds", JSONArray().put(inbound))
            .put(
                "outbounds",
                JSONArray()
                    .put(outbound.put("tag", "proxy"))
                    .put(JSONObject().put("protocol", "freedom").put("tag", "direct"))
            )
            .toString()
    }

    private fun vmess(encoded: String): JSONObject {
        // Everything after # is a display name; the rest is Base64 of a JSON object that must hold
        // id, add and port.
        val json = JSONObject(decodeBase64(encoded.substringBefore('#')))
        // A non-numeric aid gives alterId 0, and a blank scy gives auto.
        val user = JSONObject()
            .put("id", json.getString("id"))
            .put("alterId", json.optString("aid", "0").toIntOrNull() ?: 0)
            .put("security", json.optString("scy", "auto").ifBlank { "auto" })
        // port may be a JSON number or a string; both "443" and 443 give 443.
        val server = JSONObject()
            .put("address", json.getString("add"))
            .put("port", json.get("port").toString().toInt())
            .put("users", JSONArray().put(user))
        return JSONObject()
            .put("protocol", "vmess")
            .put("settings", JSONObject().put("vnext", JSONArray().put(server)))
            .put(
                "streamSettings",
                stream(
                    json.optString("net", "tcp"),
                    json.optString("tls", ""),
                    json.optString("sni", ""),
                    json.optString("host", ""),
                    json.optString("path", ""),
                )
            )
    }

    private fun vless(uri: URI): JSONObject {
        val query = query(uri)
        // The user info, URL-decoded, is the user ID; flow is added only when the query has one.
        val user = JSONObject()
            .put("id", uri.rawUserInfo.urlDecoded())
            .put("encryption", query["encryption"] ?: "none")
        query["flow"]?.let { user.put("flow", it) }
        val server = JSONObject()
            .put("address", host(uri))
            .put("port", port(uri))
            .put("users", JSONArray().put(user))
        return JSONObject()
            .put("protocol", "vless")
            .put("settings", JSONObject().put("vnext", JSONArray().put(server)))
            .put("streamSettings", streamOf(query))
    }

    private fun trojan(uri: URI): JSONObject {
        val query = query(uri)
        val server = JSONObject()
            .put("address", host(uri))
            .put("port", port(uri))
            .put("password", uri.rawUserInfo.urlDecoded())
        // Here the user info is the password, and security defaults to tls instead of none.
        return JSONObject()
            .put("protocol", "trojan")
            .put("settings", JSONObject().put("servers", JSONArray().put(server)))
            .put("streamSettings", streamOf(query, defaultSecurity = "tls"))
    }

    /** ss://BASE64(method:password)@host:port or ss://BASE64(method:password@host:port), then #name. */
    private fun shadowsocksLink(body: String): JSONObject {
        val withoutName = body.substringBefore('#').substringBefore('?').trimEnd('/')
        val plain = if (withoutName.contains('@')) {
            val userInfo = withoutName.substringBeforeLast('@').urlDecoded()
            // User info that already holds a colon is plain method:password, e.g.
            // "aes-128-gcm:pw"; otherwise it is Base64.
            val credentials = if (userInfo.contains(':')) userInfo else decodeBase64(userInfo)
            credentials + "@" + withoutName.substringAfterLast('@')
        } else {
            decodeBase64(withoutName)
        }
        // Splitting at the last @ lets the password contain @, and substringAfter(':') below keeps
        // any colons in it.
        val credentials = plain.substringBeforeLast('@')
        val hostPort = plain.substringAfterLast('@')
        // The last colon separates the port, so "[::1]:8388" gives host ::1 and port 8388; a
        // missing or non-numeric port throws.
        val host = hostPort.substringBeforeLast(':').removePrefix("[").removeSuffix("]")
        val port = hostPort.substringAfterLast(':').toInt()
        return shadowsocksOutbound(host, port, credentials.substringBefore(':'), credentials.substringAfter(':'))
    }

    private fun shadowsocksOutbound(address: String, port: Int, method: String, password: String): JSONObject {
        val server = JSONObject()
            .put("address", address)
            .put("port", port)
            .put("method", method)
            .put("password", password)
        return JSONObject()
            .put("protocol", "shadowsocks")
            .put("settings", JSONObject().put("servers", JSONArray().put(server)))
    }

    /**
     * Only the default security differs between protocols; type, sni, host and path come straight
     * from the link's query.
     */
    private fun streamOf(query: Map<String, String>, defaultSecurity: String = "none") = stream(
        query["type"] ?: "tcp",
        query["security"] ?: defaultSecurity,
        query["sni"] ?: "",
        query["host"] ?: "",
        query["path"] ?: "",
    )

    /**
     * tlsSettings is added only for security "tls" with an sni, and wsSettings only for ws, with
     * path "/" when blank. Other networks, such as grpc, keep just network and security.
     */
    private fun stream(network: String, security: String, sni: String, host: String, path: String): JSONObject {
        val stream = JSONObject()
            .put("network", network.ifBlank { "tcp" })
            .put("security", security.ifBlank { "none" })
        if (security == "tls" && sni.isNotBlank()) {
            stream.put("tlsSettings", JSONObject().put("serverName", sni))
        }
        if (network == "ws") {
            val ws = JSONObject().put("path", path.ifBlank { "/" })
            if (host.isNotBlank()) ws.put("headers", JSONObject().put("Host", host))
            stream.put("wsSettings", ws)
        }
        return stream
    }

    private fun query(uri: URI): Map<String, String> =
        (uri.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
            it.substringBefore('=').urlDecoded() to it.substringAfter('=').urlDecoded()
        }

    /**
     * IPv6 brackets are removed. A null host, which URI gives when it can't read the authority as
     * host and port, throws.
     */
    private fun host(uri: URI): String =
        uri.host?.removePrefix("[")?.removeSuffix("]") ?: throw IllegalArgumentException("Link without host")

    /**
     * URI.port is -1 when the link has none.
     */
    private fun port(uri: URI): Int =
        if (uri.port > 0) uri.port else throw IllegalArgumentException("Link without port")

    /**
     * Entries are trimmed and empties dropped: "a, ,b" gives ["a","b"].
     */
    private fun list(values: String): JSONArray =
        JSONArray(values.split(',').map { it.trim() }.filter { it.isNotEmpty() })

    private fun String.urlDecoded(): String = URLDecoder.decode(this, "UTF-8")

    private fun decodeBase64(value: String): String {
        // Accepts the URL-safe alphabet and restores padding: length 10 gets (4 - 10 % 4) % 4 = 2
        // equals signs, and a multiple of 4 gets none.
        val normalized = value.trim().replace('-', '+').replace('_', '/')
        val padded = normalized + "=".repeat((4 - normalized.length % 4) % 4)
        return String(Base64.decode(padded, Base64.DEFAULT), Charsets.UTF_8)
    }
}
