/*
 * Runs the start-up steps in one coroutine and publishes each stage through SplashViewState:
 * Loading first, then either Error or navigation. The steps run in a fixed order because each
 * needs the one before it. Dependencies come from Koin through inject, and a retry goes through
 * the same start, which refuses to begin while job is active.
 */
package com.talrirel.android.screens.splash

import androidx.lifecycle.viewModelScope
import com.talrirel.android.R
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.domain.usecase.GetIntroMessageUseCase
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.AnalyticsReporterWorker
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Start-up: reports the install (first launch only) and the app open, registers the device
 * anonymously when no token is stored, fetches the splash and caches it, then leaves for the
 * intro (first launch), login (not logged in) or home, clearing the back stack. A failed request
 * shows its message with Retry, which runs the steps again.
 */
class SplashViewModel : BaseViewModel<SplashViewState, SplashIntent, SplashAction>(), KoinComponent {

    override val initialState = SplashViewState()

    private val repository: MenaRepository by inject()
    private val dataStore: MenaDataStore by inject()
    private val getIntroMessage: GetIntroMessageUseCase by inject()

    private var job: Job? = null

    /**
     * The open-app report fires once per view model, before the first run; retries do not send it
     * again.
     */
    init {
        AnalyticsReporterWorker.reportOpenApp()
        start()
    }

    override fun onIntent(intent: SplashIntent) {
        when (intent) {
            SplashIntent.OnRetryClick -> start()
        }
    }

    private fun start() {
        // A retry while a run is still going is ignored.
        if (job?.isActive == true) return
        job = viewModelScope.launch {
            // Every run resets to Loading, replacing an Error left by the last run; copy keeps
            // versionName.
            publishViewState(viewState.value.copy(state = SplashContentState.Loading))

            // The stored flag reads false until the first launch has been recorded.
            if (!dataStore.isFirstTimeLaunchAfterInstall()) {
                AnalyticsReporterWorker.reportAppInstall()
                dataStore.setFirstTimeLaunchAfterInstall()
            }

            if (dataStore.getLastToken().isEmpty()) {
                val registered = repository.registerAnonymous()
                // return@launch ends the run without navigating, so job becomes inactive and Retry
                // can start again.
                registered.err?.let { showError(it); return@launch }
                val token = registered.data?.token
                // A success without a token shows the server's message, or the unknownError text
                // when that message is null too.
                if (token.isNullOrEmpty()) {
                    showError(registered.data?.message)
                    return@launch
                }
                // Saved before the splash request, so a retry after a splash failure skips
                // registration.
                dataStore.saveToken(token)
            }

            val splash = repository.getSplashDto()
            splash.err?.let { showError(it); return@launch }
            // Null data is not an error here: nothing is cached and the run still navigates.
            splash.data?.let { dataStore.saveSplash(MenaApiProvider.json.encodeToString(it)) }

            val target = when {
                // Checked first, so a first-login user goes to the intro target whether or not
                // logged in; only the first component of the use case's result is used.
                dataStore.isFirstLogin() -> {
                    val intro = getIntroMessage.execute().first
                    dataStore.setIsFirstLoginPassed()
                    intro
                }
                !dataStore.isUserLogin() -> MenaScreens.Login()
                else -> MenaScreens.Home
            }
            router.gotoAndClearBackStack(MenaScreens.ClearBackStack(target))
        }
    }

    private fun showError(err: BaseResult.Error) {
        val (message, messageRes) = resolveErrorMessage(err)
        showError(message, messageRes ?: R.string.unknownError)
    }

    private fun showError(message: String?, messageRes: Int = R.string.unknownError) {
        publishViewState(viewState.value.copy(state = SplashContentState.Error(message, messageRes)))
    }
}
