package com.talrirel.android.screens.splash

import com.talrirel.android.viewModel.UiAction

/**
 * The splash sends no one-off actions; it leaves only through the router.
 */
sealed class SplashAction : UiAction
