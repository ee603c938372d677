/*
 * Sealed UiIntent root for this screen, declaring no subtypes in this file.
 */
package com.talrirel.android.screens.test

import com.talrirel.android.viewModel.UiIntent

sealed class TestConfigIntent : UiIntent
