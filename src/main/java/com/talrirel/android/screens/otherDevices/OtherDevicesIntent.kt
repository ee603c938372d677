/*
 * Lists the user intents this screen can send: going back, plus copy and learn-more requests that
 * each carry the tapped item's data.
 */
package com.talrirel.android.screens.otherDevices

import com.talrirel.android.screens.otherDevices.composable.OtherDeviceItemData
import com.talrirel.android.viewModel.UiIntent

sealed class OtherDevicesIntent : UiIntent {
    /**
     * Has no payload, so one shared object serves every back press.
     */
    data object OnBackClick : OtherDevicesIntent()

    data class OnCopyClick(val itemData: OtherDeviceItemData) : OtherDevicesIntent()

    data class OnLearnMoreClick(val itemData: OtherDeviceItemData) : OtherDevicesIntent()
}
