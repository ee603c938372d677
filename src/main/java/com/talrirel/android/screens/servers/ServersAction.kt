/*
 * Sealed root for servers screen actions, typed as a UiAction.
 */
package com.talrirel.android.screens.servers

import com.talrirel.android.viewModel.UiAction

sealed class ServersAction : UiAction
