/*
 * Drives the home screen from the stored splash data and from connection status reports. At
 * startup, one coroutine sends a one-time first-visit analytics report. A second coroutine
 * collects every splash emission and picks the Expired, NotActive or Active state. For an Active
 * account it checks the selected protocol and server against the splash server lists, saves any
 * replacement, and caches the results in fields. A later connect click reads those cached fields
 * to build the VPN config it sends as an action. Status intents keep lastConnectionState current,
 * so a rebuilt Active state shows the current connection status.
 */
package com.talrirel.android.screens.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.domain.CiscoVpnModel
import com.talrirel.android.domain.OpenVpnModel
import com.talrirel.android.domain.ServersModel
import com.talrirel.android.domain.ShadowSocksVpnModel
import com.talrirel.android.domain.V2rayVpnModel
import com.talrirel.android.domain.WireGuardVpnModel
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.screens.home.viewModel.HomeAction
import com.talrirel.android.screens.home.viewModel.HomeConnectionState
import com.talrirel.android.screens.home.viewModel.HomeContentState
import com.talrirel.android.screens.home.viewModel.HomeIntent
import com.talrirel.android.screens.home.viewModel.HomeViewState
import com.talrirel.android.screens.protocol.viewmodel.ProtocolType
import com.talrirel.android.screens.servers.composable.ServerItemData
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.vpn.core.TalriRel
import com.talrirel.android.worker.AnalyticsReporterWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.serialization.encodeToString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * The mutable fields below are written by the splash collector and the intent handler, and read
 * when a connect click resolves a server, so they hold whatever the latest Active emission or
 * status intent left.
 */
class HomeViewModel : BaseViewModel<HomeViewState, HomeIntent, HomeAction>(), KoinComponent {

    private val dataStore: MenaDataStore by inject()
    private val context: Context by inject()

    /**
     * Stays NOT_CONNECTED until a status intent arrives; getConnectionState reads it whenever a
     * splash emission rebuilds the Active state.
     */
    private var lastConnectionState: TalriRel.Status = TalriRel.Status.NOT_CONNECTED

    /**
     * All three stay null until the first Active splash emission, so a connect click before then
     * finds no server and sends nothing.
     */
    private var lastSelectedServer: ServersModel.CheckResult<ServerItemData>? = null
    private var lastSelectedProtocol: ServersModel.CheckResult<ProtocolType>? = null
    private var lastServers: ServersModel? = null

    init {
        viewModelScope.launch {
            // The flag is set only after the report is requested, so the report repeats on later
            // visits until the flag is stored.
            if (dataStore.isFirstHomeVisit()) {
                AnalyticsReporterWorker.reportHomeVisitedFirstTime()
                dataStore.setFirstHomeVisitDone()
            }
        }

        viewModelScope.launch {
            // A null splash leaves the current view state unchanged; every non-null emission
            // publishes a new one.
            dataStore.getSplash().collect { splash ->
                if (splash == null) return@collect
                val remainedTitle = splash.account?.remainTitle ?: ""
                // Order matters: an inactive user who had a subscription before gets Expired, and
                // only other inactive users get NotActive with the premium video URL.
                if (splash.account?.hadSubscriptionBefore == true && !splash.isUserActive) {
                    publishViewState(viewState.value.copy(state = HomeContentState.Expired))
                    return@collect
                }
                if (!splash.isUserActive) {
                    val videoUrl = splash.premiumTexts.videoUrl
                    publishViewState(viewState.value.copy(state = HomeContentState.NotActive(videoUrl)))
                    return@collect
                }
                // When the splash has no server lists, or the check returns null, the result falls
                // back to a CheckResult built around CISCO.
                val checkedSelectedProtocol = splash.servers?.checkSelectedProtocol(
                    dataStore.getSelectedProtocol().first()
                ) ?: ServersModel.CheckResult(ProtocolType.CISCO)

                // Writes the corrected protocol back as JSON, so later reads of the selected
                // protocol match what is shown here.
                if (checkedSelectedProtocol.isChanged) {
                    val newProtocol = MenaApiProvider.json.encodeToString(checkedSelectedProtocol.selectedItem)

                    dataStore.selectProtocol(newProtocol)
                }
                val selectedProtocol = checkedSelectedProtocol.selectedItem

                // Saved servers are kept per protocol, so the last server stored for the chosen
                // protocol is the one checked against the lists.
                val selected = if (splash.servers == null) {
                    ServersModel.CheckResult(ServerItemData.empty())
                } else {
                    splash.servers.checkSelectedServer(
                        selectedProtocol,
                        dataStore.getLastSelectedServer(selectedProtocol).first()
                    ) ?: ServersModel.CheckResult(ServerItemData.empty())
                }

                // The replacement server is saved under the same protocol it was checked for.
                if (selected.isChanged) {
                    val newServer =
                        MenaApiProvider.json.encodeToString(ServerItemData.serializer(), selected.selectedItem)
                    dataStore.selectLastServer(newServer, checkedSelectedProtocol.selectedItem)
                }
                // Cached before the Active state is published, so a connect click made once the
                // state is visible finds these values.
                lastSelectedServer = selected
                lastSelectedProtocol = checkedSelectedProtocol
                lastServers = splash.servers
                // remainedTitle feeds both the Disconnected connection state and remainingDays,
                // with "" when there is no account.
                publishViewState(
                    viewState.value.copy(
                        state = HomeContentState.Active(
                            selectedServer = selected.selectedItem,
                            selectedProtocol = checkedSelectedProtocol.selectedItem,
                            connectionState = getConnectionState(remainedTitle),
                            remainingDays = splash.account?.remainTitle ?: "",
                            subscriptionStatus = SUBSCRIPTION_STATUS_VIP,

                            )
                    )
                )
            }
        }
    }

    /**
     * The when covers the three statuses with no else branch; only the Disconnected variant
     * carries the remaining title and the VIP status label.
     */
    fun getConnectionState(remainedDate: String): HomeConnectionState {
        return when (lastConnectionState) {
            TalriRel.Status.NOT_CONNECTED -> {
                HomeConnectionState.Disconnected(remainedDate, SUBSCRIPTION_STATUS_VIP)
            }

            TalriRel.Status.CONNECTED -> HomeConnectionState.Connected(10)
            TalriRel.Status.CONNECTING -> HomeConnectionState.Connecting
        }
    }

    /**
     * Built anew on each read, so every access gets a fresh default HomeViewState.
     */
    override val initialState: HomeViewState get() = HomeViewState()

    override fun onIntent(intent: HomeIntent) {
        when (intent) {
            // The lookup runs on the IO dispatcher inside getSelectedServerVpn; a null result
            // means no ConnectVpn action is sent.
            HomeIntent.OnConnectClick -> {
                viewModelScope.launch {
                    val item = getSelectedServerVpn()
                    Timber.i("Connect to new server from home $item")
                    item?.let { sendAction(HomeAction.ConnectVpn(item)) }
                }
            }

            HomeIntent.OnDisconnectClick -> {
                sendAction(HomeAction.Disconnect)
            }

            // The status is recorded even when the screen is not Active, but only an Active state
            // is republished with the new connection state.
            HomeIntent.StateConnecting -> {
                lastConnectionState = TalriRel.Status.CONNECTING
                (viewState.value.state as? HomeContentState.Active)?.let {
                    val state = it.copy(connectionState = HomeConnectionState.Connecting)
                    publishViewState(viewState.value.copy(state = state))
                }
            }

            HomeIntent.StateConnected -> {
                lastConnectionState = TalriRel.Status.CONNECTED
                (viewState.value.state as? HomeContentState.Active)?.let {
                    val state = it.copy(connectionState = HomeConnectionState.Connected(1000L))
                    publishViewState(viewState.value.copy(state = state))
                }
            }

            // The Disconnected state is rebuilt from the remaining days and subscription status
            // already held in the Active state, not from splash data.
            HomeIntent.StateNotConnected -> {
                lastConnectionState = TalriRel.Status.NOT_CONNECTED
                (viewState.value.state as? HomeContentState.Active)?.let {
                    val state = it.copy(
                        connectionState = HomeConnectionState.Disconnected(
                            it.remainingDays,
                            it.subscriptionStatus
                        )
                    )
                    publishViewState(viewState.value.copy(state = state))
                }
            }
            // Cancelling a connection in progress sends the same Disconnect action as the
            // disconnect button.
            HomeIntent.OnCancelConnectingClick -> {
                sendAction(HomeAction.Disconnect)
            }

            // Each navigation request is launched in viewModelScope, so it is dropped if the view
            // model is cleared first.
            HomeIntent.OnLoginClick -> {
                viewModelScope.launch {
                    router.goto(MenaScreens.Login())
                }
            }

            HomeIntent.OpenPaywall -> {
                viewModelScope.launch {
                    router.goto(MenaScreens.Paywall(openFrom = "home"))
                }
            }

            HomeIntent.OnProtocolClick -> {
                viewModelScope.launch {
                    router.goto(MenaScreens.Protocols)
                }
            }

            HomeIntent.OnServerListClick -> {
                viewModelScope.launch {
                    router.goto(MenaScreens.Servers)
                }
            }

            // Only the first splash value is read; a null splash or an empty link does nothing.
            HomeIntent.OnViewPrivacyPolicy -> {
                viewModelScope.launch {
                    val splash = dataStore.getSplash().firstOrNull()
                    if (splash != null) {
                        val link = splash.privacyPolicyLink
                        if (link.isNotEmpty()) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).apply {
                                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
                                // started from a Context that is not an Activity, and the injected
                                // context is used here.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            context.startActivity(intent)
                        }
                    }
                }

            }
        }
    }

    private suspend fun getSelectedServerVpn(): TalriRel.VPNConfig? =
        withContext(Dispatchers.IO) {
            // Both the cached server id and the cached lists are needed; if either is missing, the
            // result is null.
            val serverId = lastSelectedServer?.selectedItem?.id ?: return@withContext null
            val servers = lastServers ?: return@withContext null
            // Search protocol groups in a fixed order; the first match by uid wins
            val serverModel: Any =
                (servers.v2ray + servers.v2rayStreaming).firstOrNull { it.uid == serverId }
                    ?: (servers.cisco + servers.ciscoStreaming).firstOrNull { it.uid == serverId }
                    ?: (servers.openvpnUdpAndroid + servers.openvpnUdpAndroidStreaming).firstOrNull { it.uid == serverId }
                    ?: (servers.openvpnTcpAndroid + servers.openvpnTcpAndroidStreaming).firstOrNull { it.uid == serverId }
                    ?: (servers.shadowsocks + servers.shadowsocksStreaming).firstOrNull { it.uid == serverId }
                    ?: (servers.wireguard + servers.wireguardStreaming).firstOrNull { it.uid == serverId }
                    ?: return@withContext null
            // Maps the matched model's concrete type to the matching VPNConfig variant; any other
            // type gives null, just like a server that is not found.
            when (serverModel) {
                is CiscoVpnModel -> TalriRel.VPNConfig.Cisco(serverModel)
                is OpenVpnModel -> TalriRel.VPNConfig.OpenVPN(serverModel)
                is V2rayVpnModel -> TalriRel.VPNConfig.V2ray(serverModel)
                is ShadowSocksVpnModel -> TalriRel.VPNConfig.ShadowSocks(serverModel)
                is WireGuardVpnModel -> TalriRel.VPNConfig.WireGuard(serverModel)
                else -> null
            }
        }

    companion object {
        // The Active state is only built for an active account, which is a VIP one that has not
        // expired (SplashModel.isUserActive).
        private const val SUBSCRIPTION_STATUS_VIP = "VIP"
    }
}
