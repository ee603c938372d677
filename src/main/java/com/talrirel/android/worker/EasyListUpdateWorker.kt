/*
 * Downloads the filter list over HTTP in a WorkManager job and writes it to the file that
 * EasyListLoader reads. The data goes to a temp file that is then renamed into place, so an
 * interrupted download leaves the previous copy intact. run enqueues one unique job that needs a
 * network connection. doWork calls downloadAndSave on the IO dispatcher and maps its outcome onto
 * success, retry or failure. The new file timestamp then makes the loader reparse on its next
 * lookup.
 */
package com.talrirel.android.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Updates EasyList on disk once per app launch using WorkManager.
 * Uses plain OkHttp. Keeps last good file on errors and retries on transient failures.
 */
class EasyListUpdateWorker(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        return try {
            downloadAndSave()
            Result.success()
        } catch (e: CancellationException) {
            Timber.i("EasyList update cancelled")
            throw e
        } catch (e: IOException) {
            // Treat transient network issues as retryable
            Timber.w(e, "EasyList update transient failure, will retry")
            // Non-2xx replies, a missing body and a failed rename all throw IOException too, so
            // they are retried as well.
            Result.retry()
        } catch (t: Throwable) {
            Timber.e(t, "EasyList update failed, not retrying")
            Result.failure()
        }
    }

    private suspend fun downloadAndSave() = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(EASYLIST_URL)
            .get()
            .build()

        // A fresh client is built for each run. callTimeout caps the whole exchange at 30 seconds
        // on top of the per-phase limits.
        val client = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .callTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()

        val response = client.newCall(request).execute()
        // The response is closed before each throw so its connection is released.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("EasyList request failed with code ${response.code}")
        }
        val body = response.body ?: run {
            response.close()
            throw IOException("EasyList empty body")
        }

        val dstFile = EasyListStorage.getFile(appContext)
        val tmpFile = File(dstFile.parentFile, dstFile.name + ".tmp")
        // mkdirs creates filesDir/filters on the first run.
        dstFile.parentFile?.mkdirs()

        body.byteStream().use { input ->
            FileOutputStream(tmpFile).use { out ->
                input.copyTo(out)
                out.flush()
            }
        }
        response.close()

        // Move the temp file into place, replacing any existing file
        if (!tmpFile.renameTo(dstFile)) {
            // renameTo can fail while the destination exists, so the old file is deleted and the
            // rename is tried once more. Between those two steps no list file exists on disk.
            if (dstFile.exists()) dstFile.delete()
            if (!tmpFile.renameTo(dstFile)) throw IOException("Failed to move temp EasyList file to destination")
        }
        Timber.d("EasyList saved to: $dstFile")
    }

    companion object {
        // The system property "talrirel.easylist" points the update at another copy, such as a local one.
        private val EASYLIST_URL = System.getProperty("talrirel.easylist") ?: "https://easylist.to/easylist/easylist.txt"
        /**
         * With ExistingWorkPolicy.KEEP, a second run call while this job is queued or running is
         * ignored.
         */
        private const val UNIQUE_NAME = "easylist_update_on_launch"

        fun run(context: Context) {
            // runCatching discards any error from building or enqueueing the request, such as
            // WorkManager not being initialised, so callers never see it.
            runCatching {
                val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

                val req = OneTimeWorkRequest.Builder(EasyListUpdateWorker::class.java)
                    .setConstraints(constraints)
                    .build()

                WorkManager.getInstance(context).enqueueUniqueWork(
                    UNIQUE_NAME,
                    ExistingWorkPolicy.KEEP,
                    req
                )
            }
        }
    }
}
