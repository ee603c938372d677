/*
 * Gathers Context helpers for toasts, web and chat links, sharing, the store page and the
 * clipboard. Every launch goes through startSafely, so none of these helpers throws when no app
 * can open the intent.
 */
package com.talrirel.android.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.annotation.StringRes
import timber.log.Timber

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toast(@StringRes message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * Both JvmNames avoid a clash: on the JVM each of these functions would have the same signature as
 * its Context.toast extension, such as toast(Context, String).
 */
@JvmName("toastWith")
fun toast(context: Context, message: String) = context.toast(message)

@JvmName("toastWith")
fun toast(context: Context, @StringRes message: Int) = context.toast(message)

/**
 * Starts the intent from any Context: outside an Activity it needs a new task. Returns false when
 * no app can handle it.
 */
private fun Context.startSafely(intent: Intent): Boolean {
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        // The log names the data URI, or the action when the intent has none.
        Timber.w(e, "No app for %s", intent.data ?: intent.action)
        false
    }
}

/**
 * Opens the address in a browser; an address without a scheme is taken as https.
 */
fun Context.openWebUrl(url: String) {
    val address = url.trim()
    // Blank input does nothing and raises no error.
    if (address.isEmpty()) return
    val withScheme = if (Uri.parse(address).scheme.isNullOrEmpty()) "https://$address" else address
    startSafely(Intent(Intent.ACTION_VIEW, Uri.parse(withScheme)))
}

@JvmName("openWebUrlWith")
fun openWebUrl(context: Context, url: String) = context.openWebUrl(url)

/**
 * Opens a WhatsApp chat with the phone number, the message box filled with the user's ID so
 * support can find the account.
 */
fun openWhatsApp(context: Context, phone: String, userID: String) {
    // Only digits are kept, so spaces, dashes and a leading plus are dropped: "+12 34-56" becomes
    // 123456.
    val number = phone.filter { it.isDigit() }
    val uri = Uri.parse("https://wa.me/$number").buildUpon()
        .apply { if (userID.isNotEmpty()) appendQueryParameter("text", userID) }
        .build()
    context.startSafely(Intent(Intent.ACTION_VIEW, uri))
}

fun shareText(context: Context, text: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    // The chooser lets the user pick the target app each time and shows no title.
    context.startSafely(Intent.createChooser(send, null))
}

fun copyToClipboard(context: Context, value: String, label: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(label, value))
}

/**
 * Opens this app's page in the Play Store app, or on the web when the store app is missing.
 */
fun openAppInGooglePlay(context: Context) {
    val packageName = context.packageName
    val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    // The web page is opened only when the store intent finds no handler.
    if (!context.startSafely(market)) {
        context.startSafely(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
        )
    }
}
