/*
 * Screen state for the pricing sheet; it starts with no plans and no reasons.
 */
package com.talrirel.android.screens.pricingBottomSheet

import com.talrirel.android.viewModel.UiViewState

data class PricingViewState (
    val bottomSheetData: PricingBottomSheetData = PricingBottomSheetData(emptyList(), emptyList())
) : UiViewState
