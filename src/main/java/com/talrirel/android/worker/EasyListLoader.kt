/*
 * Keeps an in-memory set of lowercase host names parsed from a filter list and answers whether a
 * URL's host, or any parent domain of it, is in that set. Each isBlocked call first runs
 * ensureLoaded, which reparses when the file under filesDir gets a new timestamp, or reads the
 * bundled asset when no file exists. The reload uses a check before the lock and a second check
 * inside it. parseHosts turns hosts-file lines, "||domain" rules and bare domain lines into
 * entries, and addHost normalises each one. emptyResponse supplies a zero-byte body for a WebView
 * request.
 */
package com.talrirel.android.worker

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceResponse
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.text.Charsets
import timber.log.Timber

/**
 * Loads EasyList as a host set for fast blocking in WebView.
 * - Prefers file in filesDir/filters/easylist.txt
 * - Fallback to assets (if provided)
 * - Caches in memory with simple reload on file change
 */
object EasyListLoader {

    /**
     * -1 means nothing has been loaded yet and a missing file is recorded as -2, so neither can
     * equal a timestamp read from an existing file.
     */
    private val cachedLastModified = AtomicLong(-1L)
    private val cachedSet = AtomicReference<Set<String>>(emptySet())
    private val loadLock = Any()

    private fun ensureLoaded(context: Context) {
        val file = EasyListStorage.getFile(context)
        val fileExists = file.exists()
        val currentLastModified = if (fileExists) file.lastModified() else -2L
        // Fast path without the lock: an empty cached set never counts as loaded, so an empty
        // parse result is retried on every call.
        if (fileExists && cachedLastModified.get() == currentLastModified && cachedSet.get().isNotEmpty()) return
        // With no file on disk, any non-empty set already held, whether from an earlier file or
        // the asset, is kept.
        if (!fileExists && cachedSet.get().isNotEmpty()) return

        // Rechecks under the lock so that threads which waited while another thread loaded don't
        // parse the list again.
        synchronized(loadLock) {
            val againExists = file.exists()
            val againLastModified = if (againExists) file.lastModified() else -2L
            if (againExists && cachedLastModified.get() == againLastModified && cachedSet.get().isNotEmpty()) return
            if (!againExists && cachedSet.get().isNotEmpty()) return

            val set: Set<String> = if (againExists) {
                try {
                    parseHosts(FileInputStream(file))
                } catch (t: Throwable) {
                    Timber.e(t, "Failed to load/parse EasyList")
                    emptySet()
                }
            } else {
                try {
                    context.assets.open("easylist.txt").use { parseHosts(it) }
                } catch (t: Throwable) {
                    Timber.w("EasyList not found on disk and no asset available: ${t.message}")
                    emptySet()
                }
            }
            cachedSet.set(set)
            cachedLastModified.set(againLastModified)
            Timber.i("EasyList loaded: ${set.size} hosts, ts=$againLastModified")
        }
    }

    fun isBlocked(context: Context, url: String): Boolean {
        ensureLoaded(context)
        val set = cachedSet.get()
        if (set.isEmpty()) return false
        // URLs that fail to parse or have no host, such as "about:blank", are never blocked.
        val host = try { Uri.parse(url)?.host } catch (_: Throwable) { null } ?: return false
        // exact host or parent domains
        var h = host.lowercase()
        // try host and its parents (e.g., ads.example.com -> example.com)
        while (!set.contains(h)) {
            val idx = h.indexOf('.')
            // The last label, such as "com", is checked before the loop gives up, so a listed
            // top-level label would match every host under it.
            if (idx < 0) return false
            h = h.substring(idx + 1)
        }
        return true
    }

    private fun parseHosts(input: InputStream): Set<String> {
        // Presized to 65536 buckets because filter lists are large.
        val result = HashSet<String>(1 shl 16)
        BufferedReader(InputStreamReader(input)).useLines { lines ->
            lines.forEach { line ->
                val t = line.trim()
                // Blank lines, "!" comments, "[" headers, "#" lines and element-hiding rules
                // containing "##" or "#@#" add no host.
                if (t.isEmpty() || t.startsWith("!")) return@forEach
                if (t.startsWith("[")) return@forEach
                if (t.startsWith("#") && !t.startsWith("#@#")) return@forEach
                if (t.contains("##") || t.contains("#@#")) return@forEach

                when {
                    t.startsWith("0.0.0.0 ") || t.startsWith("127.0.0.1 ") -> {
                        val parts = t.split(Regex("\\s+"))
                        if (parts.size >= 2) addHost(result, parts[1])
                    }
                    t.startsWith("||") -> {
                        val body = t.substring(2)
                        // For "||ads.example.com^$third-party" the cut falls at '^' (index 15),
                        // leaving "ads.example.com". A wildcard or dot prefix such as "||*.x.com"
                        // becomes "x.com".
                        val cut = body.indexOfAny(charArrayOf('^', '/', '$', ':', '|'))
                        val host = if (cut >= 0) body.substring(0, cut) else body
                        val clean = host.trim().trimStart('*', '.')
                        if (clean.isNotEmpty()) addHost(result, clean)
                    }
                    else -> {
                        // Allow plain host entries too
                        if (!t.contains("://") && t.indexOf('.') > 0 && !t.contains(" ") && !t.contains("$")) {
                            // A bare line like "example.org^" qualifies because it has a dot after
                            // the first character and no space, "$" or "://", and it becomes
                            // "example.org".
                            val clean = t.trim().trimStart('|', '.').trimEnd('^', '/')
                            if (clean.isNotEmpty()) addHost(result, clean)
                        }
                    }
                }
            }
        }
        return result
    }

    private fun addHost(set: MutableSet<String>, hostRaw: String) {
        // Removes at most one dot from each end, so "Example.COM." becomes "example.com" and
        // matches the lowercased host that isBlocked looks up.
        val h = hostRaw.lowercase().removeSuffix(".").removePrefix(".")
        if (h.isEmpty()) return
        // isBlocked matches the host and its parents against the listed hosts
        set.add(h)
    }

    // Index of the first character that is one of [chars], or -1 if none
    private fun String.indexOfAny(chars: CharArray): Int {
        for (i in indices) {
            val c = this[i]
            for (ch in chars) {
                if (c == ch) return i
            }
        }
        return -1
    }

    fun emptyResponse(): WebResourceResponse {
        // WebView receives a "text/plain" response whose body stream is empty.
        val data = "".toByteArray(Charsets.UTF_8)
        return WebResourceResponse("text/plain", "utf-8", ByteArrayInputStream(data))
    }
}
