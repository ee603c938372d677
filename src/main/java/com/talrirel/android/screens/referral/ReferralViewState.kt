/*
 * Holds the immutable state the referral screen renders, replaced by copies on each change.
 */
package com.talrirel.android.screens.referral

import com.talrirel.android.ui.composables.TabButtonsData
import com.talrirel.android.ui.composables.TabButtonsType
import com.talrirel.android.viewModel.UiViewState

/**
 * Every field has a default, so calling it with no arguments gives the view model's initial state.
 */
data class ReferralViewState(
    val tab: TabButtonsData = TabButtonsData(
        items = listOf(TabButtonsType.ShareCode, TabButtonsType.EnterCode)
    ),
    val referralCode: String = "",
    val enterReferralCode: String = "",
    val shareCodeText: String ="",

    val title1: String = "",
    val title2: String = "",
    val message: String = "",
    val isLoading: Boolean = false
) : UiViewState
