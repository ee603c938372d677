/*
 * Defines the navigation request contract: goto publishes a screen to collector, and back or
 * clear-stack requests travel as special screen values.
 */
package com.talrirel.android.navigation.navigator

import com.talrirel.android.navigation.MenaScreens
import kotlinx.coroutines.flow.SharedFlow

interface MenaRouter {
    suspend fun goto(target: MenaScreens)
    val collector: SharedFlow<MenaScreens>
    suspend fun popBackStack() {
        goto(MenaScreens.PopBackStack)
    }
    suspend fun gotoAndClearBackStack(target: MenaScreens.ClearBackStack) {
        goto(target)
    }
}
