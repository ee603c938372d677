/*
 * Actions sent to the pricing screen: buy a package, or close the sheet.
 */
package com.talrirel.android.screens.pricingBottomSheet

import com.talrirel.android.viewModel.UiAction

sealed class PricingAction: UiAction {
    data class DoPurchase(val packageId: String) : PricingAction()
    data object DismissBottomSheet : PricingAction()
}
