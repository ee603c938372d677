package com.talrirel.android.screens.paywall

import com.talrirel.android.viewModel.UiViewState

/**
 * Starts not loading, as initialState builds it with defaults.
 */
data class MenaPaywallVS(val isInLoading: Boolean=false): UiViewState
