/*
 * Models protocol-screen user input: a back press, or a protocol pick by Int index.
 */
package com.talrirel.android.screens.protocol.viewmodel

import com.talrirel.android.viewModel.UiIntent

sealed class ProtocolIntent : UiIntent {
    data object OnBackClick : ProtocolIntent()
    data class OnProtocolClick(val index: Int) : ProtocolIntent()
}
