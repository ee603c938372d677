/*
 * Declares the UI actions this screen can emit; its only action carries text to be copied.
 */
package com.talrirel.android.screens.otherDevices

import com.talrirel.android.viewModel.UiAction

sealed class OtherDevicesAction : UiAction {
    data class CopyAction(val text: String) : OtherDevicesAction()
}
