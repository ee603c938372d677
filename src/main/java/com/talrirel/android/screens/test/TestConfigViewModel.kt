package com.talrirel.android.screens.test

import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.koin.core.component.inject

class TestConfigViewModel:  BaseViewModel<TestConfigViewState, TestConfigIntent, TestConfigAction>() {



    private val dataStore: MenaDataStore by inject()


    // Blocks until the stored splash data provides the server list.
    override val initialState: TestConfigViewState
        get() = TestConfigViewState(
            runBlocking {
                // first() takes only the first emission, and the !! throws NullPointerException if
                // there is no splash yet or it has no servers.
                dataStore.getSplash().first()!!.servers!!
            }
        )

    override fun onIntent(intent: TestConfigIntent) {

    }




}
