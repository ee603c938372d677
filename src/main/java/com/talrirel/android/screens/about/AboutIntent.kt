/*
 * Closed set of UiIntent values for user events on the about screen: back navigation, policy and
 * terms links, and account deletion.
 */
package com.talrirel.android.screens.about

import com.talrirel.android.viewModel.UiIntent

sealed class AboutIntent : UiIntent {
    /**
     * The click, dismiss and confirm intents together drive the delete-account dialog.
     */
    data object OnDeleteAccountClick : AboutIntent()
    data object OnDismissDeleteAccountDialog : AboutIntent()
    data object OnConfirmDeleteAccountDialog : AboutIntent()
    data object OnBackClick : AboutIntent()
    data object OnPrivacyPolicyClick : AboutIntent()
    data object OnTermsOfUserClick : AboutIntent()
}
