/*
 * Immutable protocol-screen state; by default it is an empty list with selectedIndex 0.
 */
package com.talrirel.android.screens.protocol.viewmodel

import com.talrirel.android.viewModel.UiViewState

data class ProtocolsViewState(
    val protocols: List<ProtocolType> = emptyList(),
    val selectedIndex: Int = 0
): UiViewState
