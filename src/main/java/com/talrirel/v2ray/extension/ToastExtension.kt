/*
 * Short toasts from any Context, by text or by string resource.
 */
package com.talrirel.v2ray.extension

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.toast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.toast(@StringRes message: Int) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

/**
 * A separate JVM name avoids a clash with the static form of the extension above.
 */
@JvmName("toastWith")
fun toast(context: Context, message: CharSequence) = context.toast(message)
