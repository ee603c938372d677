/*
 * Defines the user events on the reseller screen as UiIntent subtypes.
 */
package com.talrirel.android.screens.reseller

import com.talrirel.android.viewModel.UiIntent

sealed class ResellerIntent : UiIntent {

    /**
     * A data object needs no payload, since a tap carries no data.
     */
    data object OnWhatsappClick : ResellerIntent()

    data object OnBackClick : ResellerIntent()

}
