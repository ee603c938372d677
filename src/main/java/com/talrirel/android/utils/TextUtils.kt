/*
 * Helpers for server data: 0/1 flags, web-URL checks, and ISO-8601 times shown as local time. Both
 * formatters go through formatIso, which parses with parseIsoTime and returns the input unchanged
 * when parsing fails.
 */
package com.talrirel.android.utils

import android.util.Patterns
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Server flags are 0/1 numbers; only 1 means true.
 */
fun Int.toBoolean(): Boolean = this == 1

val String.isWebUrl: Boolean
    get() = Patterns.WEB_URL.matcher(trim()).matches()

/**
 * Parses the server's ISO-8601 times such as "2024-05-01T13:45:10.000000Z" or
 * "2024-05-01T13:45:10+03:00"; a time without a zone is taken as UTC. Null when unreadable.
 */
private fun parseIsoTime(iso: String): java.util.Date? {
    // Normalises first, e.g. "2024-05-01 13:45:10.5+0300" becomes "2024-05-01T13:45:10+03:00": T
    // for the space, no fraction, a colon in the offset.
    val text = iso.trim().replace(' ', 'T').replace(Regex("""\.\d+"""), "")
        .replace(Regex("""([+-]\d{2})(\d{2})$"""), "$1:$2")
    // The XXX pattern requires a zone, so text ending in neither Z nor ±hh:mm gets Z.
    val withZone = if (Regex("""(Z|[+-]\d{2}:\d{2})$""").containsMatchIn(text)) text else "${text}Z"
    return try {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(withZone)
    } catch (e: ParseException) {
        null
    }
}

private fun formatIso(iso: String, pattern: String): String {
    val date = parseIsoTime(iso) ?: return iso
    // Month names and AM/PM follow the default locale, which LocaleManager sets.
    return SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getDefault() }.format(date)
}

/**
 * The time of day in the device's zone, e.g. "01:45 PM"; an unreadable time is returned as given.
 */
fun String.formatISOTimeToAmPm(): String = formatIso(this, "hh:mm a")

/**
 * Date and time in the device's zone, e.g. "01 May 2024, 01:45 PM"; an unreadable time is
 * returned as given.
 */
fun String.formatISOTimeToAmPmWithDate(): String = formatIso(this, "dd MMM yyyy, hh:mm a")

/**
 * A separate JVM name is needed because the extension above compiles to the same static signature.
 */
@JvmName("formatISOTimeToAmPmWithDateOf")
fun formatISOTimeToAmPmWithDate(iso: String): String = iso.formatISOTimeToAmPmWithDate()
