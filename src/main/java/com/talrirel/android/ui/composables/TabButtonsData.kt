/*
 * Holds a tab row's items and its selected index, defaulting to the first.
 */
package com.talrirel.android.ui.composables

data class TabButtonsData (
    val selectedItemIndex : Int = 0,
    val items : List<TabButtonsType>
)
