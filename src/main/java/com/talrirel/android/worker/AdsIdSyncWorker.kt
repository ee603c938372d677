package com.talrirel.android.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.data.remote.dto.UserMetaRequestDto
import kotlinx.coroutines.flow.firstOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Fetches the Advertising ID (GAID) and, **only after
 * server‑side confirmation**, persists it in DataStore so that future runs
 * skip the network trip while it is unchanged.
 */
@Suppress("unused")
class AdsIdSyncWorker(
    private val appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params), KoinComponent {

    private val dataStore: MenaDataStore by inject()

    override suspend fun doWork(): Result {
        return try {
            /* ── 0. make sure splash data is present ────────────────────── */
            val splash = dataStore.getSplash().firstOrNull()
            // Without splash data the run fails and WorkManager does not retry it.
            if (splash == null) return Result.failure()

            val consent = dataStore.hasGdprConsent().firstOrNull()
            // A missing consent value counts as not granted. Success is returned so WorkManager
            // does not rerun the work.
            if (consent != true) {
                Timber.i("AdsIdSyncWorker: GDPR consent not granted. Skipping GAID fetch.")
                return Result.success()
            }

            /* ── 1. fetch Advertising ID (may be null) ─────────────────── */
            val adsId = safeGetAdvertisingId(appContext)
            if (adsId.isNullOrBlank()) {
                Timber.i("AdsIdSyncWorker: GAID is null/blank or limited. Skipping.")
                return Result.success()
            }

            /* ── 2. Check if different from last synced GAID ─────────────── */
            val lastSyncedAdsId = dataStore.getLastSyncedAdsId().firstOrNull() ?: ""
            // When nothing has been synced yet, the stored value falls back to "", so a non-blank
            // GAID always syncs on the first run.
            if (adsId == lastSyncedAdsId) {
                Timber.d("AdsIdSyncWorker: GAID unchanged. No sync needed.")
                return Result.success()
            }

            /* ── 3. Call API. Only persist if server says OK. ────────────── */
            val response = MenaApiProvider.api.sendUserMeta(
                UserMetaRequestDto(
                    title = "aaid",
                    value = adsId,
                )
            )
            val status = response.body()?.status
            // A missing body or status makes `equals` false, so the sync counts as unconfirmed.
            if (response.isSuccessful && status.equals("ok", ignoreCase = true)) {
                Timber.i("AdsIdSyncWorker: GAID synced successfully. Persisting. GAID=$adsId")
                dataStore.setLastSyncedAdsId(adsId)
            } else {
                Timber.w("AdsIdSyncWorker: GAID sync not confirmed by server (code=${response.code()}). Will not persist.")
            }
            // Success even when the server did not confirm. Nothing is persisted, so the next run
            // sends the GAID again.
            Result.success()
        } catch (t: Throwable) {
            Timber.e(t, "AdsIdSyncWorker failed")
            Result.failure()
        }
    }

    /* ─────────────────────────────────── Helpers ──────────────────────── */

    private fun safeGetAdvertisingId(context: Context): String? = try {
        val info: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // A blank ID, or the placeholder of a user who limited ad tracking, becomes null, so callers
        // only need a null check.
        info.id?.takeIf { it.isNotBlank() && !info.isLimitAdTrackingEnabled }
    } catch (t: Throwable) {
        Timber.w(t, "Failed to obtain Advertising ID")
        null
    }


    companion object : KoinComponent {

        fun checkToSync() {
            val appContext by inject<Context>()
            // Not unique work: every call enqueues another independent run.
            val workRequest = OneTimeWorkRequestBuilder<AdsIdSyncWorker>().build()
            WorkManager.getInstance(appContext).enqueue(workRequest)
        }
    }
}
