package com.talrirel.android.screens.splash

import com.talrirel.android.BuildConfig
import com.talrirel.android.viewModel.UiViewState

/**
 * versionName is the installed build's, shown under the logo in every state.
 */
data class SplashViewState(
    val state: SplashContentState = SplashContentState.Loading,
    val versionName: String = BuildConfig.VERSION_NAME
) : UiViewState
