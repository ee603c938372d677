/*
 * A one-shot WorkManager job that gets the counts from MenaRepository and writes both into
 * MenaDataStore, taking its dependencies from Koin when it runs. The companion's run() enqueues it
 * under a unique name, using the Context bound in Koin. A missing result or any exception ends the
 * run as failure, which WorkManager does not retry, so a later update needs another run().
 */
package com.talrirel.android.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.MenaRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Fetches the unseen support-message and notification counts and stores them under the bottom
 * bar's badge keys.
 */
class GetUnseensWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val menaRepo: MenaRepository by inject()
    private val menaDataStore: MenaDataStore by inject()

    override suspend fun doWork(): Result {
        return try {
            val result = menaRepo.getUnseenCounts()
            val counts = result.data
            // Data decides success, even if the result also carries an error.
            if (counts != null) {
                menaDataStore.saveInt(MenaDataStore.UNSEEN_NOTIFICATIONS, counts.notificationsCount)
                menaDataStore.saveInt(MenaDataStore.UNSEEN_SUPPORTS, counts.supportsCount)
                Result.success()
            } else {
                when (val error = result.err) {
                    is BaseResult.Error.Unknown -> Timber.e(error.exception, "GetUnseensWorker error (Unknown)")
                    is BaseResult.Error.Mena -> Timber.e("GetUnseensWorker error (Mena): ${error.message}")
                    null -> Timber.w("GetUnseensWorker returned neither data nor error")
                }
                // The badges keep their last counts.
                Result.failure()
            }
        } catch (e: Exception) {
            Timber.e(e, "GetUnseensWorker failed")
            Result.failure()
        }
    }

    companion object : KoinComponent {
        private const val WORK_NAME = "get_unseen_counts"

        /**
         * A run already waiting is kept, so repeated calls don't queue duplicates.
         */
        fun run() {
            // Koin must be started; the lazy lookup runs at the next use of appContext.
            val appContext: Context by inject()
            val request = OneTimeWorkRequestBuilder<GetUnseensWorker>().build()
            // KEEP also applies while a run is in progress, so a call made during a fetch adds
            // nothing.
            WorkManager.getInstance(appContext).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }
    }
}
