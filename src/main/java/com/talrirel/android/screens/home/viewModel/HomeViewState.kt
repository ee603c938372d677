package com.talrirel.android.screens.home.viewModel

import com.talrirel.android.viewModel.UiViewState

/**
 * With no arguments the view state starts as HomeContentState.Active.Empty.
 */
data class HomeViewState(
        val state: HomeContentState = HomeContentState.Active.Empty,
    ) : UiViewState
