/*
 * Turns a back click into an OnBackClick intent sent to the view model.
 */
package com.talrirel.android.screens.referral

internal class BackClickAction(private val vm: ReferralViewModel) : Function0<kotlin.Unit> {
	override fun invoke() {
		vm.sendIntent(intent = ReferralIntent.OnBackClick)
	}
}
