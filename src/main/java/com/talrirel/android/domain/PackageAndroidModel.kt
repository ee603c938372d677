/*
 * Holds one purchase package and builds a pricing bottom-sheet item from its title, features,
 * prices, button text and link.
 */
package com.talrirel.android.domain

import com.talrirel.android.screens.pricingBottomSheet.PricingBottomSheetItemData

data class PackageAndroidModel(
    val isBestSeller: Boolean,
    val title: String,
    val unit: String,
    val title3: String,
    val price: String,
    val monthlyPrice: String,
    val currency: String,
    val buyLink: String,
    val purchaseBtnText: String,
    val features: List<String>,
    val colors: List<String>,
) {

    private fun getBestSellerAndFeatures(): String? {
        // Only best sellers yield a value, the first feature; an empty features list then throws.
        return if (isBestSeller) features[0] else null
    }

    private fun getCurrencyMonthlyPrice(): String {
        // Joins with one space: currency "USD" and monthlyPrice "4.99" give "USD 4.99".
        return "$currency $monthlyPrice"
    }

    fun toPricingBottomSheetItem(): PricingBottomSheetItemData {
        return PricingBottomSheetItemData(
            title,
            getBestSellerAndFeatures(),
            getCurrencyMonthlyPrice(),
            purchaseBtnText,
            buyLink
        )
    }
}
