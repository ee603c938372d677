/*
 * Defines the reseller screen's one-off actions as UiAction subtypes.
 */
package com.talrirel.android.screens.reseller

import com.talrirel.android.viewModel.UiAction

sealed class ResellerAction : UiAction {

    /**
     * Carries the phone number to open a chat with.
     */
    data class OpenWhatsApp(val phone: String) : ResellerAction()

}
