/*
 * Forwards a tab selection, by its index, to the view model as an intent.
 */
package com.talrirel.android.screens.referral

internal class TabSelectAction(private val vm: ReferralViewModel) : Function1<Int, kotlin.Unit> {
	override fun invoke(index: Int) {
		vm.sendIntent(intent = ReferralIntent.OnTabButtonClick(index = index))
	}
}
