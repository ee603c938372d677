/*
 * Holds the pricing sheet state and turns user intents into state changes or actions. At
 * construction it launches a coroutine in viewModelScope that collects the stored splash flow for
 * the view model's lifetime and copies each splash's reasons to buy into the state. Item taps set
 * selectedIndex, and dismiss sends DismissBottomSheet.
 */
package com.talrirel.android.screens.pricingBottomSheet

import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.viewModel.BaseViewModel
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class PricingViewModel : BaseViewModel<PricingViewState, PricingIntent, PricingAction>() {

    /**
     * Koin resolves this lazily, on first use.
     */
    private val dataStore: MenaDataStore by inject()

    init {
        viewModelScope.launch {
            // The reasons come from the splash; no response carries the packages, so items stay
            // as they are.
            dataStore.getSplash().collect {
                // A null splash is skipped, so the previous reasons stay.
                it ?: return@collect
                // Nested copy keeps items and selectedIndex, replacing only reasonsToBuy.
                publishViewState(viewState.value.copy(bottomSheetData = viewState.value.bottomSheetData.copy(reasonsToBuy = it.premiumTexts.reasonsToBuy)))
            }
        }
    }

    override val initialState = PricingViewState()

    override fun onIntent(intent: PricingIntent) {
        when (intent) {
            PricingIntent.OnDismiss -> {
                sendAction(PricingAction.DismissBottomSheet)
            }
            is PricingIntent.OnItemClick -> {
                publishViewState(viewState.value.copy(bottomSheetData = viewState.value.bottomSheetData.copy(selectedIndex = intent.index)))
            }
            PricingIntent.OnFreeTrialClick -> {
            }
            PricingIntent.OnPayClick -> {
                val index = viewState.value.bottomSheetData.selectedIndex
                val data = viewState.value.bottomSheetData.items[index]
            }
        }
    }

}
