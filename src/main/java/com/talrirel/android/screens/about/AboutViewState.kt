/*
 * Immutable UiViewState for the about screen, holding account and version text plus dialog and
 * restoring flags.
 */
package com.talrirel.android.screens.about

import com.talrirel.android.viewModel.UiViewState

/**
 * Text fields default to "--", both flags to false, and remainedTitle to null.
 */
data class AboutViewState(
    val email: String = "--",
    val username: String = "--",
    val appVersion:String = "--",
    val showDeleteAccountDialog : Boolean = false,
    val isInRestoring: Boolean = false,
    val remainedTitle: String? = null,
): UiViewState
