/*
 * Ends the intro flow. It reports to analytics whether the intro was completed or skipped, then
 * has the router go to the Paywall screen with "userIgnite", wrapped in a ClearBackStack route.
 */
package com.talrirel.android.screens.intro

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.navigation.navigator.MenaRouter
import com.talrirel.android.worker.AnalyticsReporterWorker

import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class IntroViewModel : ViewModel(), KoinComponent {

    private val router: MenaRouter by inject()

    /**
     * Runs in viewModelScope, so the report and navigation stop if the view model is cleared. With
     * no argument it counts as completed.
     */
    fun gotoApp(skipped: Boolean = false) =
        viewModelScope.launch {
            if (skipped) {
                reportIntroSkipped()
            } else {
                reportIntroCompleted()
            }

            val entryPoint = MenaScreens.Paywall("userIgnite")
            router.gotoAndClearBackStack(MenaScreens.ClearBackStack(entryPoint))
        }

    private fun reportIntroCompleted() {
        AnalyticsReporterWorker.reportIntroPageVisit()
    }

    private fun reportIntroSkipped() {
        AnalyticsReporterWorker.reportIntroPageSkipped()
    }
}
