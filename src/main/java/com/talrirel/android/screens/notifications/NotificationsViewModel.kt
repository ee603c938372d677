/*
 * Shows stored activities as notifications and routes taps on their buttons. On creation it
 * publishes each emission of the data store's activities flow as a new view state, and separately
 * calls activitiesSeen on the repository before zeroing the stored unseen count. Each tap is
 * reported to analytics, then navigates in-app or emits an action to open the link on the web.
 */
package com.talrirel.android.screens.notifications

import androidx.lifecycle.viewModelScope
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.viewModel.BaseViewModel
import com.talrirel.android.worker.AnalyticsReporterWorker
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NotificationsViewModel : BaseViewModel<NotificationsViewState, NotificationIntent, NotificationActions>(),
    KoinComponent {

    private val menaDataStore: MenaDataStore by inject()
    private val mApi: MenaRepository by inject()

    init {
        viewModelScope.launch {
            // Each emission replaces the whole state, so the shown list is always the latest
            // stored one.
            menaDataStore.getActivities().collect {
                publishViewState(NotificationsViewState(notifications = it))
            }
        }
        handleSeen()
    }

    override val initialState: NotificationsViewState
        get() = NotificationsViewState(notifications = emptyList())

    private fun handleSeen() {
        viewModelScope.launch {
            mApi.activitiesSeen()
            // Runs only after activitiesSeen returns, so a throwing call leaves the count
            // unchanged.
            menaDataStore.saveInt(MenaDataStore.UNSEEN_NOTIFICATIONS, 0)
        }
    }

    override fun onIntent(intent: NotificationIntent) {
        viewModelScope.launch {
            when (intent) {
                is NotificationIntent.OnNotificationButtonClick -> {
                    AnalyticsReporterWorker.reportActivityButtonPressed()
                    // Links without "http" act as screen keys, e.g. "Support" opens the tickets
                    // list; unknown keys fall back to Home.
                    if (!intent.link.contains("http")) {
                        when (intent.link) {
                            "Support" -> router.goto(MenaScreens.TicketsList)
                            "LoginHome" -> router.goto(MenaScreens.Login())
                            else -> router.goto(MenaScreens.Home)
                        }
                    } else
                        sendAction(NotificationActions.OpenWeb(intent.link))
                }
            }
        }
    }
}
