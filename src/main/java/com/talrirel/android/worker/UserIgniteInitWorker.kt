/*
 * Runs a one-time background job that asks the repository for the user ignite setup, stores its
 * browser A/B test value in the data store and then saves a last-version marker. Callers start it
 * through run in the companion, which packs a caller tag and a force flag into the work input that
 * doWork reads back. Any failed or empty response sets the stored A/B value to 0 and ends the work
 * as failed.
 */
package com.talrirel.android.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.talrirel.android.BuildConfig
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.MenaRepository
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class UserIgniteInitWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val menaRepo: MenaRepository by inject()
    private val menaDataStore: MenaDataStore by inject()

    override suspend fun doWork(): Result {
        val callerTag = inputData.getString(CALLER_TAG_KEY) ?: "unknown"
        val forceOverride = inputData.getBoolean(FORCE_OVERRIDE_KEY, false)
        Timber.d("UserIgniteInitWorker started (caller=$callerTag)")

        return try {
            // ✅ التحقق من الإصدار الأخير
            val lastVersion = menaDataStore.getLastVersionUserIgniteUpdate().firstOrNull() ?: 0
            if (!forceOverride) {
                // Skips the network call once this build's version code is stored, unless the
                // caller forced a refresh.
                if (lastVersion == BuildConfig.VERSION_CODE) {
                    Timber.d("User Ignite already initialized for version=$lastVersion. Skipping network call.")
                    return Result.success()
                }
            } else {
                Timber.d("User Ignite initialized force override call.")
            }

            // 🔹 الاتصال بالسيرفر
            val result = menaRepo.initUserIgnite()
            val data = result.data
            val error = result.err

            // Only non-null data counts as success, and err is not looked at in that case.
            if (data != null) {
                // حفظ بيانات A/B testing
                menaDataStore.saveUserIgniteBrowserABTest(data.abTestings.browserEnabled)
                // The marker is written only after the A/B value is saved, so if saving throws,
                // the version stays unmarked and a later run calls the server again.
                menaDataStore.saveLastVersionUserIgniteUpdate()

                Timber.d("User Ignite Init response: $data (version=${BuildConfig.VERSION_CODE})")
                Result.success()
            } else {
                // فشل الاتصال أو البيانات غير صحيحة
                menaDataStore.saveUserIgniteBrowserABTest(0)

                when (error) {
                    is BaseResult.Error.Unknown -> {
                        Timber.e(error.exception, "User Ignite Init error (Unknown)")
                    }

                    is BaseResult.Error.Mena -> {
                        Timber.e("User Ignite Init error (Mena): ${error.message}")
                    }

                    null -> {
                        // لا data و لا error
                        Timber.w("User Ignite Init returned neither data nor error")
                    }
                }
                // Failure rather than retry, so WorkManager does not reschedule this request, and
                // another run call is needed to try again.
                Result.failure()
            }
        } catch (e: Throwable) {
            // A stop by WorkManager is no failure: it ends the run and leaves the flag as it is.
            if (e is CancellationException) throw e
            // يضمن أن الـ ABTest flag يتصفّر حتى عند خطأ غير متوقّع (مثلاً Out of Memory).
            runCatching { menaDataStore.saveUserIgniteBrowserABTest(0) }
            Timber.e(e, "UserIgniteInitWorker crashed")
            Result.failure()
        }
    }

    /**
     * The companion is a KoinComponent so the overload without a context can get one from Koin.
     */
    companion object : KoinComponent {
        private const val CALLER_TAG_KEY = "CALLER_TAG_KEY"
        private const val FORCE_OVERRIDE_KEY = "FORCE_OVERRIDE_KEY"

        fun run(
            context: Context,
            callerTag: String,
            forceOverride: Boolean = false,
        ) {
            val data = Data.Builder()
                .putString(CALLER_TAG_KEY, callerTag)
                .putBoolean(FORCE_OVERRIDE_KEY, forceOverride)
                .build()

            val request = OneTimeWorkRequest.Builder(UserIgniteInitWorker::class.java)
                .setInputData(data)
                .build()

            // Each call enqueues a separate, unnamed request, and the stored version check is what
            // lets later runs return early.
            WorkManager.getInstance(context).enqueue(request)
        }

        fun run(
            callerTag: String,
            forceOverride: Boolean = false,
        ) {
            // The lazy delegate is read on the next line, so the Context is fetched from Koin on
            // each call.
            val appContext: Context by inject()
            run(appContext, callerTag, forceOverride)
        }
    }
}
