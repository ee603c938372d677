package com.talrirel.android.screens.otherDevices

import com.talrirel.android.screens.otherDevices.composable.OtherDeviceItemData
import com.talrirel.android.viewModel.UiViewState

/**
 * Empty by default; init publishes placeholder items right away.
 */
data class OtherDevicesViewState(val items: List<OtherDeviceItemData> = emptyList()) :
    UiViewState
