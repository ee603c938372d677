/*
 * Handles the reseller screen's two intents: back navigates through the router, and a WhatsApp
 * click emits an action carrying a phone number. That number is cached in a field that a coroutine
 * started in init keeps updating from the data store's splash flow. A click before any splash
 * arrives sends the field's initial value.
 */
package com.talrirel.android.screens.reseller

import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ResellerViewModel :
    BaseViewModel<ResellerViewState, ResellerIntent, ResellerAction>(), KoinComponent {

    private val dataStore: MenaDataStore by inject()
    /**
     * Written only by the splash collector and read on each WhatsApp click.
     */
    private var whatsAppPhone: String = ""

    init {
        viewModelScope.launch {
            // Collects for the view model's lifetime, so later splashes replace the number, while
            // null splashes leave it unchanged.
            dataStore.getSplash().collect { splash ->
                splash?.let { whatsAppPhone = it.whatsapp }
            }
        }
    }

    override val initialState = ResellerViewState()

    override fun onIntent(intent: ResellerIntent) {
        when (intent) {

            ResellerIntent.OnBackClick ->
                viewModelScope.launch {
                    router.popBackStack()
                }

            ResellerIntent.OnWhatsappClick -> {
                sendAction(
                    ResellerAction.OpenWhatsApp(
                        whatsAppPhone
                    )
                )
            }
        }
    }
}
