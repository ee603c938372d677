/*
 * Pricing sheet contents; selectedIndex points into items and starts at 0.
 */
package com.talrirel.android.screens.pricingBottomSheet

data class PricingBottomSheetData (
    val items: List<PricingBottomSheetItemData>,
    val reasonsToBuy: List<String>,
    val selectedIndex: Int = 0
)
