/*
 * Pairs an icon Int with a title Int; as a data class, instances compare by value.
 */
package com.talrirel.android.screens.getStart

data class VpnUsageItemData(val icon: Int, val title: Int)
