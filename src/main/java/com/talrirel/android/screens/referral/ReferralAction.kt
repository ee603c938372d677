/*
 * Lists the one-off effects the referral screen asks its UI to carry out: showing a toast, sharing
 * a code, or copying text.
 */
package com.talrirel.android.screens.referral

import androidx.annotation.StringRes
import com.talrirel.android.R
import com.talrirel.android.viewModel.UiAction

sealed class ReferralAction : UiAction {
    /**
     * Carries free text or a string resource, and the resource defaults to the unknown-error
     * string.
     */
    data class ShowToast(
        val message: String? = null,
        @StringRes val messageRes: Int = R.string.unknownError
    ) : ReferralAction()

    data class ShareCode(val code: String) : ReferralAction()

    data class Copy(val message: String) : ReferralAction()
}
