/*
 * Sealed UiAction root for this screen, declaring no subtypes in this file.
 */
package com.talrirel.android.screens.test

import com.talrirel.android.viewModel.UiAction

sealed class TestConfigAction : UiAction
