/*
 * Sealed root type for protocol-screen actions, typed as a UiAction.
 */
package com.talrirel.android.screens.protocol.viewmodel

import com.talrirel.android.viewModel.UiAction

sealed class ProtocolAction: UiAction
