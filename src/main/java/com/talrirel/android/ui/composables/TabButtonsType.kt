/*
 * Lists the tab kinds, each holding the string resource id that TabButtons shows as its label.
 */
package com.talrirel.android.ui.composables

import com.talrirel.android.R

enum class TabButtonsType(val value: Int) {
    ShareCode(R.string.shareCode),
    EnterCode(R.string.enterCode),
    All(R.string.all),
    Streaming(R.string.streaming),
    Favourites(R.string.favourites)
}
