/*
 * Immutable item model: drawable and string resource ids, plus the shared link code and device
 * type.
 */
package com.talrirel.android.screens.otherDevices.composable

import androidx.compose.runtime.Immutable

@Immutable
data class OtherDeviceItemData(
    val icon: Int,
    val title: Int,
    val firstMessage: Int,
    val secondMessage: Int,
    val code: String,
    val type: OtherDeviceItemType
)
