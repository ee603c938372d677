/*
 * A one-shot job that compares the RevenueCat app user ID with the last one the server confirmed.
 * That ID is stored through the app's flowString/saveString helpers under a key of its own, and
 * MenaRepository.syncRevenueCatId is called only when the two differ. checkToSync enqueues the job
 * uniquely with KEEP, taking the Context from Koin, so a request made while one is pending or
 * running adds nothing. Every failure returns Result.failure without a retry and leaves the stored
 * ID as it was.
 */
package com.talrirel.android.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.revenuecat.purchases.Purchases
import com.talrirel.android.data.dataStore.flowString
import com.talrirel.android.data.dataStore.saveString
import com.talrirel.android.domain.MenaRepository
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Sends the RevenueCat app user ID to the server when it differs from the last one the server
 * confirmed.
 */
class RevenueCatIdSyncWorker(
    private val appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val menaRepo: MenaRepository by inject()

    override suspend fun doWork(): Result {
        return try {
            // Throws while Purchases is not configured; the catch below ends the run.
            val appUserId = Purchases.sharedInstance.appUserID
            // A blank ID counts as nothing to sync.
            if (appUserId.isBlank()) return Result.success()

            // A key that was never saved reads as empty, so the first non-blank ID is always sent.
            val lastSyncedId = appContext.flowString(LAST_SYNCED_REVENUECAT_ID_KEY).firstOrNull() ?: ""
            if (appUserId == lastSyncedId) {
                Timber.d("RevenueCatIdSyncWorker: app user ID unchanged. No sync needed.")
                return Result.success()
            }

            val result = menaRepo.syncRevenueCatId(appUserId)
            // Success is judged only by data being non-null.
            if (result.data != null) {
                // Stored only once the server confirmed it, so a failed run is retried next time.
                appContext.saveString(LAST_SYNCED_REVENUECAT_ID_KEY, appUserId)
                Result.success()
            } else {
                Timber.w("RevenueCatIdSyncWorker: sync not confirmed: ${result.err}")
                Result.failure()
            }
        } catch (e: Exception) {
            Timber.e(e, "RevenueCatIdSyncWorker failed")
            Result.failure()
        }
    }

    companion object : KoinComponent {
        private const val WORK_NAME = "revenuecat_id_sync"
        private const val LAST_SYNCED_REVENUECAT_ID_KEY = "LAST_SYNCED_REVENUECAT_ID_KEY"

        fun checkToSync() {
            val appContext: Context by inject()
            val request = OneTimeWorkRequestBuilder<RevenueCatIdSyncWorker>().build()
            WorkManager.getInstance(appContext).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }
    }
}
