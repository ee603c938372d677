/*
 * Fetches splash data from the API as one-off background work. On success it saves the response
 * body as JSON through MenaDataStore, processes any stored activation code, schedules the
 * preferred-language upload and sets the RevenueCat user id attribute. Callers start it through
 * the companion run functions, which pass a caller tag as input data.
 */
package com.talrirel.android.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.mapper.toModel
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.domain.usecase.ActivationCodeUseCase
import com.talrirel.android.manager.RevenueCatManager
import kotlinx.serialization.encodeToString
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GetSplashWorker(
    val context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {
    /**
     * Being a KoinComponent lets the single-argument run get the Context from Koin.
     */
    companion object : KoinComponent {
        private const val CALLER_TAG_KEY = "CALLER_TAG_KEY"

        fun run(
            context: Context,
            callerTag: String,
        ) {
            val inputData =
                Data
                    .Builder()
                    .putString(CALLER_TAG_KEY, callerTag)
                    .build()
            // Each call enqueues a new, independent request, so repeated calls run repeated
            // fetches.
            val getSplashWorker =
                OneTimeWorkRequestBuilder<GetSplashWorker>()
                    .setInputData(inputData)
                    .build()

            WorkManager.getInstance(context).enqueue(getSplashWorker)
        }

        fun run(callerTag: String) {
            val context: Context by inject()
            run(context, callerTag)
        }
    }

    private val menaDataStore: MenaDataStore by inject()
    private val activationCodeUseCase: ActivationCodeUseCase by inject()

    override suspend fun doWork(): Result =
        try {
            val workerTag = inputData.getString(CALLER_TAG_KEY) ?: "unknown"
            val response = MenaApiProvider.api.getSplash()

            // A non-2xx status or a missing body ends as failure, which WorkManager does not
            // retry.
            if (response.isSuccessful && response.body() != null) {
                // The follow-up steps run only after saving. If one of them throws, the catch
                // below reports failure even though the splash is already stored.
                menaDataStore.saveSplash(MenaApiProvider.json.encodeToString(response.body()))
                activationCodeUseCase.processStoredActivationCode()
                SendUserPreferredLanguageWorker.run(context)
                response.body()?.toModel()?.userId?.let { userId ->
                    RevenueCatManager.updateUserIdAttribute(userId)
                }
                Result.success()
            } else {
                Result.failure()
            }
        } catch (e: Exception) {
            Result.failure()
        }
}
