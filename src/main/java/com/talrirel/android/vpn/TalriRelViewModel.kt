/*
 * Bridges a VPN controller to the Compose UI. It mirrors the controller's status and connection
 * start time into observable states and runs one-second loops: one counts down a connect timeout,
 * the other refreshes an "HH:MM:SS" elapsed-time string. When a user-started attempt times out or
 * drops, the last connected server's uid is reported to the repository. The view model disconnects
 * when the stored protocol or selected server changes after its first emission, and it raises a
 * rating prompt on entering CONNECTED while the prompt was never shown and fewer than two attempts
 * are recorded. rememberVpnViewModel returns an instance scoped to the current activity.
 */
package com.talrirel.android.vpn

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.screens.protocol.viewmodel.ProtocolType
import com.talrirel.android.screens.servers.composable.ServerItemData
import com.talrirel.android.utils.openAppInGooglePlay
import com.talrirel.android.vpn.core.TalriRel
import com.talrirel.android.worker.AnalyticsReporterWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class TalriRelViewModel(application: Application) : AndroidViewModel(application), KoinComponent {

    private val menaRepository: MenaRepository by inject()

    private val vpn: TalriRelController = TalriRelController(application)
    private val stateChannel: MutableState<TalriRel.Status> = mutableStateOf(TalriRel.Status.NOT_CONNECTED)
    private val connectionTimeState: MutableState<String> = mutableStateOf("")
    private val showRatingDialogState = mutableStateOf(false)

    val state: MutableState<TalriRel.Status>
        get() = stateChannel

    val connectedTime: MutableState<String>
        get() = connectionTimeState

    val showRatingDialog: MutableState<Boolean>
        get() = showRatingDialogState

    private var lastConfig: TalriRel.VPNConfig? = null

    private var lastProtocolType: ProtocolType? = null
    private var lastServer : ServerItemData? = null

    /**
     * Set by connect() and cleared by disconnect(), by CONNECTED or by a reported NOT_CONNECTED;
     * it decides whether a drop to NOT_CONNECTED counts as a failed attempt.
     */
    private var isLastUserActionConnect: Boolean = false

    // set timer when we perform Connect.
    private var timeOutCounter = 0
    private val dataStore: MenaDataStore by inject()
    /**
     * Previous status seen by the collector, so the rating check runs only on a transition into
     * CONNECTED and not on repeated CONNECTED emissions.
     */
    private var lastConnectionState: TalriRel.Status = TalriRel.Status.NOT_CONNECTED

    /**
     * Start time in milliseconds from the controller; above zero it enables the clock loop, while
     * zero or less stops updates and leaves the displayed string at its last value.
     */
    private var lastConnectionTime: Long = 0
    private var isTimerCounterEnabled = false

    init {
        vpn.registerEvent()
        viewModelScope.launch {

            launch {

                delay(1000)
                // Each pass decrements a positive counter and reports exactly when it steps from
                // one to zero. For example, after a reset to 20 on CONNECTING, about 20 seconds
                // with no CONNECTED, NOT_CONNECTED or disconnect() leads to one
                // handleReportProblem call.
                while (true) {
                    if (timeOutCounter > 0) {
                        timeOutCounter -= 1
                        if (timeOutCounter == 0) {
                            handleReportProblem()
                        }
                    }

                    delay(1000)
                }
            }

            launch {
                vpn.status().collect {
                    Timber.i("VPN_VM status: $it")
                    if (it == TalriRel.Status.CONNECTING) {
                        resetTimeOutCounter()
                    }

                    // A connection that succeeds ends the attempt: no timeout and no later report.
                    if (it == TalriRel.Status.CONNECTED) {
                        timeOutCounter = 0
                        isLastUserActionConnect = false
                    }

                    // Dropping to NOT_CONNECTED after the user asked to connect counts as a failed
                    // server, reported once (the timeout is cleared with it).
                    if (it == TalriRel.Status.NOT_CONNECTED && isLastUserActionConnect) {
                        timeOutCounter = 0
                        isLastUserActionConnect = false
                        handleReportProblem()
                    }

                    // Runs in its own coroutine so the data store reads do not hold up this
                    // collector; the comparison uses lastConnectionState before it is updated
                    // below.
                    if (it == TalriRel.Status.CONNECTED && lastConnectionState != TalriRel.Status.CONNECTED) {
                        viewModelScope.launch {
                            val hasRatingDialogShown = dataStore.hasRatingDialogShown().firstOrNull() ?: false
                            val ratingAttemptCount = dataStore.getRatingDialogAttemptCount().firstOrNull() ?: 0

                            // With the flag unset, counts 0 and 1 each show the prompt and bump
                            // the count, so it appears at most twice; rateApp sets the flag, which
                            // stops it for good.
                            if (!hasRatingDialogShown && ratingAttemptCount < 2) {
                                dataStore.incrementRatingDialogAttemptCount()
                                showRatingDialogState.value = true
                            }
                        }
                    }
                    lastConnectionState = it
                    stateChannel.value = it
                }
            }

            launch {
                vpn.connectionTime().collect {
                    lastConnectionTime = it
                    isTimerCounterEnabled = (it > 0)
                }
            }

            launch {
                while (true) {
                    // While disabled, the state is not cleared, so the UI keeps the last computed
                    // string.
                    if (isTimerCounterEnabled) {
                        connectionTimeState.value = calculateConnectedTime(lastConnectionTime)
                    }
                    delay(1_000)
                }
            }
        }


        viewModelScope.launch {
            launch {
                dataStore.getSelectedProtocol().collect {

                    // The first emission only records the value; a later, different protocol tears
                    // down the current session.
                    if (lastProtocolType != null) {
                        if (lastProtocolType != it) {
                            disconnect()
                        }
                    }

                    lastProtocolType = it

                }
            }

            launch {
                dataStore.getLastSelectedServer().collect {
                    // Same pattern as the protocol: a change of selected server after the first
                    // emission disconnects.
                    if (lastServer != null) {
                        if (lastServer != it) {
                            disconnect()
                        }
                    }

                    lastServer = it
                }
            }
        }
    }

    private fun resetTimeOutCounter() {
        // Twenty one-second ticks of the loop in init; CONNECTED, NOT_CONNECTED and disconnect()
        // set it back to zero.
        timeOutCounter = TIME_OUT_SECONDS
    }

    private fun handleReportProblem() {
        // Without a prior connect() there is no uid, so nothing is reported.
        val lastServerUid = lastConfig?.uid ?: return

        viewModelScope.launch {
            menaRepository.serverReport(lastServerUid)
        }
    }

    private fun sendConnectLog(config: TalriRel.VPNConfig) {
        viewModelScope.launch {
            menaRepository.sendActionLogConnect(
                protocol = config.protocol,
                server = config.address,
                uid = config.uid
            )
        }
    }

    private fun calculateConnectedTime(lastConnectionTime: Long): String {
        val currentTime = System.currentTimeMillis()
        // Example: a difference of 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 =
        // 5 seconds, formatted as "01:02:05"; hours are not wrapped, so they can exceed two
        // digits.
        val timeDifference = currentTime - lastConnectionTime

        val hours = TimeUnit.MILLISECONDS.toHours(timeDifference)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(timeDifference) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(timeDifference) % 60

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * lastConfig and the connect flag are set before vpn.connect so that a quick failure or
     * timeout can already find the uid to report.
     */
    fun connect(config: TalriRel.VPNConfig) {
        AnalyticsReporterWorker.reportConnectVpn(config)
        lastConfig = config
        isLastUserActionConnect = true
        sendConnectLog(config)
        vpn.connect(config)
    }

    fun disconnect() {
        isLastUserActionConnect = false
        timeOutCounter = 0
        // The flags are cleared in every case, so a pending timeout cannot report. The controller
        // is only called when the status is not already NOT_CONNECTED.
        if (state.value != TalriRel.Status.NOT_CONNECTED) {
            vpn.disconnect()
        }
        Timber.i("VPN_VM disconnect called")
    }

    fun isConnected(): Boolean {
        return vpn.isConnected()
    }

    fun dismissRatingDialog() {
        showRatingDialogState.value = false
    }

    /**
     * Persisting the shown flag keeps the prompt from returning on later connections.
     */
    fun rateApp() {
        val context = getApplication<Application>().applicationContext
        openAppInGooglePlay(context)
        dismissRatingDialog()
        viewModelScope.launch {
            dataStore.setRatingDialogShown()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with registerEvent in init, so the controller's event registration lasts as long
        // as this view model.
        vpn.unregisterEvent()
    }

    companion object {
        private const val TIME_OUT_SECONDS = 20
    }
}

/**
 * A composable function that remembers and retrieves a [TalriRelViewModel] instance
 * scoped to the current activity, using the activity's default creation extras.
 *
 * @return A [TalriRelViewModel] instance.
 */
@Composable
fun rememberVpnViewModel(): TalriRelViewModel {
    // The cast throws if the composition's context is not a ComponentActivity. Using the activity
    // as the store owner shares one instance among all composables of that activity.
    val localContext = LocalContext.current as ComponentActivity
    val creationExtras = if (localContext is HasDefaultViewModelProviderFactory)
        localContext.defaultViewModelCreationExtras
    else
        CreationExtras.Empty
    return viewModel(
        viewModelStoreOwner = localContext,
        extras = creationExtras,
    )
}
