/*
 * Holds the servers model that TestConfigViewModel reads from stored splash data.
 */
package com.talrirel.android.screens.test

import com.talrirel.android.domain.ServersModel
import com.talrirel.android.viewModel.UiViewState

data class TestConfigViewState(
     val servers: ServersModel,

    ) : UiViewState
