/*
 * Theme choices, each tied to a fixed integer from 0 to 2.
 */
package com.talrirel.android.utils

enum class MenaTheme(val value: Int) {
    SYSTEM(0),
    DARK(1),
    LIGHT(2)
}
