/*
 * Queues analytics events as one-time background work and, when that work runs, forwards each
 * event to Firebase Analytics and Singular tagged with a user id. The companion's report methods
 * serialize an Event to JSON with MenaApiProvider.json and store it under one input-data key.
 * doWork reads that key back, decodes it with Event.fromJson, takes the user id from the first
 * splash value in MenaDataStore, and calls both senders. Input that fails to decode is sent to
 * both services as bad_format_event with the raw string, and the work ends as a failure.
 */
package com.talrirel.android.worker

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.google.firebase.analytics.FirebaseAnalytics
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.vpn.core.TalriRel
import com.talrirel.android.worker.AnalyticsReporterWorker.Companion.Event
import com.singular.sdk.Singular

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * Handles exactly one queued event per run. It implements KoinComponent so its dependencies come
 * from field injection instead of constructor arguments.
 */
class AnalyticsReporterWorker(val context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    /**
     * Resolved lazily through Koin on first access, which happens inside doWork.
     */
    private val menaDataStore: MenaDataStore by inject()

    override suspend fun doWork(): Result {
        // getString gives null when the key is absent. fromJson maps both that case and any
        // undecodable text to null, so every bad input takes the else branch.
        val eventData = Event.fromJson(inputData.getString(EVENT_DATA_KEY))
        return if (eventData != null) {
            // firstOrNull reads one emission and stops collecting. If the flow ends empty, or
            // splash or its userId is null, the id falls back to "not_set", so both senders always
            // get a non-null id.
            val splash = menaDataStore.getSplash().firstOrNull()
            val userId = splash?.userId?.toString() ?: "not_set"

            // Send to Firebase with user_id attribute
            sendToFirebase(eventData.name, eventData.attr, userId)

            // Send to Singular
            sendToSingular(eventData.name, eventData.attr, userId)

            Timber.d("Event sent to Firebase and Singular: $eventData")
            Result.success()
        } else {
            // This is the raw stored text. The literal "Null" is used only when the key was
            // missing altogether.
            val badEventData = inputData.getString(EVENT_DATA_KEY) ?: "Null"

            // Send bad format event
            sendToFirebaseBadEvent(badEventData)
            sendToSingularBadEvent(badEventData)

            Timber.d("Event Not sent $this}")
            // A failure result is final for this request. WorkManager does not retry it, so the
            // event is dropped after the bad-format reports.
            Result.failure()
        }
    }

    /**
     * Each attribute becomes a string extra in insertion order, so a repeated key keeps its last
     * value. user_id is written last and overrides any attribute of the same name.
     */
    private fun sendToFirebase(
        eventName: String,
        attributes: List<Pair<String, String>> = emptyList(),
        userId : String? = null
    ) {
        try {
            val bundle = Bundle()

            // Add custom attributes
            attributes.forEach { pair ->
                bundle.putString(pair.first, pair.second)
            }

            userId?.let { bundle.putString("user_id", it) }

            // Any exception from building or logging the bundle is caught and logged, so doWork
            // still reports success.
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle)
        } catch (e: Exception) {
            Timber.e(e, "Failed to send event to Firebase")
        }
    }

    private fun sendToSingular(
        eventName: String,
        attributes: List<Pair<String, String>> = emptyList(),
        userId : String? = null
    ) {
        try {
            // Pairs with a blank key or value are dropped, and the user id is appended only when
            // it is non-blank. The list is then flattened into alternating key/value entries. For
            // example, [("plan","pro"),("ref","")] with id "42" becomes
            // ["plan","pro","user_id","42"].
            val attributesArray  = attributes.filter { it.first.isNotBlank() && it.second.isNotBlank() }.toMutableList().also {
                userId?.ifBlank { null }?.let { userId -> it.add("user_id" to userId) }
            }.flatMap { listOf(it.first, it.second) }.toTypedArray()

            // Flattening emits two entries per pair, so the size is always even here. A failed
            // check would be caught and logged below.
            require(attributesArray.size % 2 == 0) { "Singular event properties must be in even numbers" }

            // The array is spread into Singular's key/value vararg form.
            Singular.event(eventName, *attributesArray)
        } catch (e: Exception) {
            Timber.e(e, "Failed to send event to Singular")
        }
    }

    /**
     * Logs under a fixed event name with the raw input under "data". This call has no try/catch,
     * so an exception here leaves doWork.
     */
    private fun sendToFirebaseBadEvent(badEventData: String) {
        val bundle = Bundle().apply {
            putString("data", badEventData)
        }
        FirebaseAnalytics.getInstance(context).logEvent("bad_format_event", bundle)
    }

    private fun sendToSingularBadEvent(badEventData: String) {
        try {
            // This uses the map form of Singular.event rather than the key/value vararg form.
            Singular.event("bad_format_event", mapOf("data" to badEventData))
        } catch (e: Exception) {
            Timber.e("Failed to send bad_format_event to Singular: ${e.message}")
        }
    }


    /**
     * The companion is itself a KoinComponent so that report can inject a Context without needing
     * a caller to pass one.
     */
    companion object : KoinComponent {
        private const val EVENT_DATA_KEY = "EVENT_DATA_KEY"

        private const val NOTIFICATION_CHANNEL_ID = "analytics_events_channel"
        private const val NOTIFICATION_CHANNEL_NAME = "Analytics Events"
        private const val NOTIFICATION_GROUP = "analytics_events_group"

        /**
         * Builds a request with no constraints and no unique name, so every call enqueues separate
         * work and repeated events are never merged.
         */
        private fun report(event: Event, isDebug: Boolean = false) {
            // The Context is resolved from Koin through a lazy delegate each time report runs.
            val context: Context by inject()
            val workRequest = OneTimeWorkRequestBuilder<AnalyticsReporterWorker>()
                .setInputData(
                    Data.Builder()
                        .putString(
                            EVENT_DATA_KEY,
                            MenaApiProvider.json.encodeToString(Event.serializer(), event)
                        )
                        .build()
                ).build()

            val provider = WorkManager.getInstance(context)
            provider.enqueue(workRequest)
        }

        /**
         * Each report method below enqueues one fixed event name with an empty attribute list.
         * That name is the only thing identifying the event in both services.
         */
        fun reportAppInstall() {
            report(Event("First_install_success_android"), false)
        }

        fun reportIntroPageVisit() {
            report(Event("intro_pages_visited_android"), false)
        }

        fun reportIntroPageSkipped() {
            report(Event("intro_page_skipped_android"), false)
        }

        fun reportHomeVisitedFirstTime() {
            report(Event("home_visited_first_time_android"), false)
        }

        fun reportHomeVisit() {
            report(Event("home_visited_android"), false)
        }

        fun reportVideoPlayed() {
            report(Event("video_played_android"), false)
        }

        fun reportVideoFinished() {
            report(Event("video_finished_android"), false)
        }

        fun reportUserSeeTrialBox() {
            report(Event("user_see_trial_box_android"), false)
        }

        fun reportServerPageVisited() {
            report(Event("server_page_visited_android"), false)
        }

        fun reportServerChanged() {
            report(Event("server_changed_android"), false)
        }

        fun reportProtocolPageVisited() {
            report(Event("protocol_page_visited_android"), false)
        }

        fun reportProtocolChanged() {
            report(Event("protocol_changed_android"), false)
        }

        fun reportActivityPageVisited() {
            report(Event("activity_page_visited_android"), false)
        }

        fun reportActivityButtonPressed() {
            report(Event("activity_button_pressed_android"), false)
        }

        fun reportSupportPageVisited() {
            report(Event("support_page_visited_android"), false)
        }

        fun reportPurchasePageVisited() {
            report(Event("purchase_page_visited_android"), false)
        }

        fun reportPurchaseFinished() {
            report(Event("purchase_finished_android"), false)
        }

        fun reportAboutPageVisited() {
            report(Event("about_page_visited_android"), false)
        }

        fun reportRedeemPageVisited() {
            report(Event("redeem_page_visited_android"), false)
        }

        fun reportShareCodePressed() {
            report(Event("share_code_pressed_android"), false)
        }

        fun reportOtherDevicesPageVisited() {
            report(Event("other_devices_visited_android"), false)
        }

        fun reportChangeLanguage() {
            report(Event("lang_changed_android"), false)
        }

        fun reportSingleIntroVisited() {
            report(Event("single_intro_visited_android"))
        }

        fun reportOpenApp() {
            report(Event("user_opened_app"))
        }

        fun report2daysTrial() {
            report(Event("2daystrial"))
        }

        fun reportConnectVpn(vpnConfig: TalriRel.VPNConfig) {
            report(Event("vpn_connect"))
        }

        fun reportChangeTheme(theme: String) {
            report(Event("theme_changed"))
        }

        fun reportRestorePurchaseClick() {
            report(Event("restore_purchase"))
        }

        fun reportTrialRequestSent() {
            report(Event("trial_request_sent"))
        }

        fun reportBrowserOpened() {
            report(Event("browser_opened_android"))
        }

        fun reportBrowserSearchUrl() {
            report(Event("browser_search_url_android"))
        }

        fun reportBrowserStartBrowsing() {
            report(Event("browser_started_android"))
        }

        /**
         * Below API 33 there is no runtime POST_NOTIFICATIONS permission, so true is returned
         * without a check.
         */
        private fun areNotificationsEnabled(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            }
            return true
        }

        /**
         * Notification channels exist only from API 26. Creating a channel again with an existing
         * id updates its name and description rather than adding a second channel.
         */
        private fun createNotificationChannel(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    description = "Shows analytics events in debug mode"
                }

                val manager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                manager.createNotificationChannel(channel)
            }
        }

        private fun showEventNotification(context: Context, event: Event) {
        }

        /**
         * The attribute list is serialized under "attrs", and each Pair becomes an object with
         * "first" and "second" fields. Decoding JSON that lacks "attrs" yields the empty default.
         */
        @Serializable
        data class Event(val name: String, @SerialName("attrs") val attr: List<Pair<String, String>> = emptyList()) {
            companion object {
                /**
                 * A null argument makes json!! throw, which is caught. The nullable serializer
                 * turns the JSON literal null into a null Event, and any malformed text also gives
                 * null, so callers see a single null outcome for every bad input.
                 */
                fun fromJson(json: String?): Event? {
                    return try {
                        MenaApiProvider.json.decodeFromString(
                            Event.serializer().nullable,
                            json!!
                        )
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }
    }
}
