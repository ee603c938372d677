/*
 * Lists the user events the referral screen reports: going back, picking a tab by index, copying
 * or sharing the code, validating, and editing an entered code.
 */
package com.talrirel.android.screens.referral

import com.talrirel.android.viewModel.UiIntent

sealed class ReferralIntent : UiIntent {
    data object OnBackClick : ReferralIntent()

    data class OnTabButtonClick(val index: Int) : ReferralIntent()
    data object OnCopyCodeClick : ReferralIntent()
    data object OnShareClick : ReferralIntent()
    data object OnValidateClick : ReferralIntent()
    data class OnEnterReferralCodeChange(val value: String) : ReferralIntent()

}
