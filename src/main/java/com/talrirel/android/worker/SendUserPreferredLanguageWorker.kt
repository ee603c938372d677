/*
 * A one-shot job that resolves the language to report and sends it with
 * MenaRepository.userPreferredLanguage. The saved code is read when the job runs, not when it is
 * enqueued, so the latest saved value is the one sent. Errors and exceptions end as failure, and
 * nothing is retried.
 */
package com.talrirel.android.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.utils.LocaleManager
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.util.Locale

/**
 * Tells the server the user's language: the one saved in the app, or the device's language while
 * the app follows the system.
 */
class SendUserPreferredLanguageWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val menaRepo: MenaRepository by inject()
    private val menaDataStore: MenaDataStore by inject()

    override suspend fun doWork(): Result {
        return try {
            val saved = menaDataStore.getLanguage().firstOrNull().orEmpty()
            // A blank or "system" code uses the default Locale's language, e.g. "ar" for ar-EG; an
            // explicit choice such as "en" is sent as stored.
            val language = if (saved.isBlank() || saved == LocaleManager.Languages.SYSTEM.value) {
                Locale.getDefault().language
            } else {
                saved
            }
            val result = menaRepo.userPreferredLanguage(language)
            if (result.data != null) {
                Result.success()
            } else {
                Timber.w("SendUserPreferredLanguageWorker: not confirmed: ${result.err}")
                Result.failure()
            }
        } catch (e: Exception) {
            Timber.e(e, "SendUserPreferredLanguageWorker failed")
            Result.failure()
        }
    }

    companion object {
        private const val WORK_NAME = "send_user_preferred_language"

        /**
         * A newer request replaces one still waiting, so only the latest language is sent.
         */
        fun run(context: Context) {
            val request = OneTimeWorkRequestBuilder<SendUserPreferredLanguageWorker>().build()
            // REPLACE also cancels a run already in progress, so a change made mid-send restarts
            // with the newer value.
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }
    }
}
