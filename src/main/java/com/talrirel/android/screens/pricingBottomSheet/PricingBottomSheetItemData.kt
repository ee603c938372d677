/*
 * One plan in the pricing sheet: display texts plus its buy link; bestSellingTitle may be null.
 */
package com.talrirel.android.screens.pricingBottomSheet

data class PricingBottomSheetItemData(
    val title: String,
    val bestSellingTitle: String?,
    val currencyPerMonth: String,
    val payButtonText: String,
    val buyLink: String,
)
