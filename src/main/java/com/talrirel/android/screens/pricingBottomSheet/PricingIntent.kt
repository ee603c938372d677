/*
 * User events from the pricing sheet, each handled by PricingViewModel.onIntent.
 */
package com.talrirel.android.screens.pricingBottomSheet

import com.talrirel.android.viewModel.UiIntent

sealed class PricingIntent: UiIntent {
    data object OnFreeTrialClick : PricingIntent()
    data object OnPayClick : PricingIntent()
    data object OnDismiss : PricingIntent()
    /**
     * The index becomes selectedIndex unchanged.
     */
    data class OnItemClick(val index: Int) : PricingIntent()
}
