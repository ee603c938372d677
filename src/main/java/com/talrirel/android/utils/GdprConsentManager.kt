/*
 * Runs the GDPR consent flow and turns its outcome into attribution data-sharing settings and a
 * stored consent flag. requestConsent refreshes the consent information, and
 * loadAndShowConsentForm may show the form. handleConsentResult then reads the final status,
 * limits or enables sharing and persists the flag. Every method reads the same lazily created
 * ConsentInformation, so each status check sees the latest update. Storage writes run on the
 * injected scope on the IO dispatcher. Load or update failures are only logged, so the stored flag
 * keeps its previous value.
 */
package com.talrirel.android.utils

import android.app.Activity
import android.content.Context

import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.worker.AdsIdSyncWorker
import com.singular.sdk.Singular

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class GdprConsentManager(
    private val context: Context,
    private val menaDataStore: MenaDataStore,
    private val coroutineScope: CoroutineScope,
) {
    /**
     * Created on first use and reused afterwards, so the update callback and later status checks
     * read the same object.
     */
    private val consentInformation: ConsentInformation by lazy {
        UserMessagingPlatform.getConsentInformation(context)
    }

    fun requestConsent(activity: Activity) {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                Timber.d("Consent info update successful: isConsentFormAvailable=${consentInformation.isConsentFormAvailable}")
                // With no form available, consent counts as granted and only the stored flag is
                // set to true; the Singular sharing setting is left as it was.
                if (consentInformation.isConsentFormAvailable) {
                    loadAndShowConsentForm(activity)
                } else {
                    Timber.d("Consent not required")
                    coroutineScope.launch(Dispatchers.IO) {
                        menaDataStore.setGdprConsent(true)
                    }
                }
            },
            { error ->
                Timber.e("Consent info update failed: ${error.message}")
            }
        )
    }

    private fun loadAndShowConsentForm(activity: Activity) {
        UserMessagingPlatform.loadConsentForm(
            context,
            { consentForm ->
                Timber.d("Consent form loaded")
                // Outside REQUIRED, for example when consent was already given, the form is
                // skipped but the result is still handled, so the stored flag follows the current
                // status.
                if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                    // Runs only after the user dismisses the form, so the status read afterwards
                    // reflects their choice.
                    consentForm.show(activity) {
                        handleConsentResult()
                    }
                } else {
                    handleConsentResult()
                }
            },
            { error ->
                Timber.e("Failed to load consent form: ${error.message}")
            }
        )
    }

    private fun handleConsentResult() {
        Timber.d("Consent status: ${consentInformation.consentStatus}")
        coroutineScope.launch(Dispatchers.IO) {
            // Every status except OBTAINED, including NOT_REQUIRED and UNKNOWN, goes to the else
            // branch, which limits sharing and stores false.
            if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                Timber.d("User consent obtained")
                // Enable data for Singular
                Singular.limitDataSharing(false)
                menaDataStore.setGdprConsent(true)
                // The advertising-ID sync is started only on this branch, after the stored flag
                // has been set to true.
                AdsIdSyncWorker.checkToSync()
            } else {
                Timber.d("User consent NOT obtained")
                // Disable ALL data for Singular
                Singular.limitDataSharing(true)
                menaDataStore.setGdprConsent(false)
            }
        }
    }

    fun resetConsent() {
        // Clears the SDK's consent state and stores false, so the next requestConsent starts again
        // from an undecided state.
        consentInformation.reset()
        coroutineScope.launch(Dispatchers.IO) {
            menaDataStore.setGdprConsent(false)
        }
    }
}
