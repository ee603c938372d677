/*
 * Takes activation codes from a talrirel deep link or from the Google Play install referrer and
 * passes each non-empty one to ActivationCodeUseCase. The referrer path is gated by a flag in
 * MenaDataStore. fetchInstallReferrerWithRetry checks the flag, then fetchInstallReferrer connects
 * to the referrer service. Its callback parses an activationCode query parameter, launches
 * processing on GlobalScope and sets the flag. The flag stays unset when the service is
 * unavailable, disconnects or returns an unlisted code, so a later call connects again.
 */
package com.talrirel.android.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.usecase.ActivationCodeUseCase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Handles processing of activation codes from various sources:
 * - Deeplinks
 * - Install Referrer (Google Play)
 */
class ActivationCodeHandler(
    private val activationCodeUseCase: ActivationCodeUseCase,
    private val menaDataStore: MenaDataStore
) {

    /**
     * Process an activation code (from any source)
     * @param activationCode The activation code to process
     */
    suspend fun processActivationCode(activationCode: String) {
        // An empty string is dropped without calling the use case; no other check is made on the
        // code.
        if (activationCode.isNotEmpty()) {
            Timber.d("Processing activation code")
            activationCodeUseCase.execute(activationCode)
        }
    }

    /**
     * Handle deeplink intent if it contains a code parameter
     * Expected format: a talrirel:// link containing code=<activation_code>
     */
    suspend fun handleDeepLink(intent: Intent) {
        // intent.data may be null; the safe call then yields a null scheme and nothing happens.
        val uri = intent.data
        if (uri?.scheme == "talrirel") {
            val deepLinkUrl = uri.toString()
            if (deepLinkUrl.contains("code=")) {
                val activationCode = deepLinkUrl.substring(deepLinkUrl.indexOf("code=") + "code=".length)
                processActivationCode(activationCode)
            }
        }
    }


    /**
     * Fetch install referrer and process activation code
     * Only processes if not already done before
     */
    suspend fun fetchInstallReferrerWithRetry(context: Context) {
        // The flag is persisted, so once it is set every later call returns here without
        // connecting.
        if (menaDataStore.hasProcessedInstallReferrer()) {
            Timber.d("Install referrer already processed, skipping")
            return
        }

        // This returns as soon as the connection starts; the result is handled later in the
        // listener callback.
        fetchInstallReferrer(context)
    }

    /**
     * Fetch install referrer and process activation code
     */
    private suspend fun fetchInstallReferrer(context: Context) {
        // A fresh client is built per call and closed in both callbacks.
        val referrerClient = InstallReferrerClient.newBuilder(context).build()
        referrerClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                when (responseCode) {
                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                        try {
                            // Any exception from reading the referrer lands in the outer catch,
                            // which still sets the flag.
                            val response = referrerClient.installReferrer
                            val referrer = response.installReferrer
                            Timber.d("Referrer received")

                            // Parse the referrer parameter
                            val params = Uri.parse("http://dummy?$referrer").getQueryParameter("activationCode")
                            // Prefixing a placeholder URL lets Uri parse the referrer as a query
                            // string, so "utm_source=x&activationCode=ABC" gives "ABC".
                            Timber.d("ActivationCode parsed")

                            if (!params.isNullOrEmpty()) {
                                // The callback is not a suspend function, so processing runs in
                                // its own coroutine, with errors caught and logged.
                                GlobalScope.launch {
                                    try {
                                        processActivationCode(params)
                                    } catch (e: Exception) {
                                        Timber.e(e, "Error processing activation code")
                                    }
                                }
                            }

                            // Mark as processed regardless
                            GlobalScope.launch {
                                // This runs in a separate coroutine with no ordering against
                                // processing, so the flag is set even when no code was found or
                                // processing fails.
                                try {
                                    menaDataStore.setInstallReferrerProcessed(true)
                                } catch (e: Exception) {
                                    Timber.e(e, "Error setting install referrer processed flag")
                                }
                            }

                        } catch (e: Exception) {
                            Timber.e(e, "Error processing install referrer")
                            // Mark as processed
                            GlobalScope.launch {
                                try {
                                    menaDataStore.setInstallReferrerProcessed(true)
                                } catch (ex: Exception) {
                                    Timber.e(ex, "Error setting install referrer processed flag on error")
                                }
                            }
                        }
                    }

                    // Unsupported devices are marked processed, so they are never queried again.
                    InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                        Timber.w("Install Referrer API not supported on this device")
                        // Mark as processed
                        GlobalScope.launch {
                            try {
                                menaDataStore.setInstallReferrerProcessed(true)
                            } catch (e: Exception) {
                                Timber.e(e, "Error setting install referrer processed flag for unsupported feature")
                            }
                        }
                    }

                    // The flag is left unset so the next fetchInstallReferrerWithRetry call tries
                    // again.
                    InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                        Timber.w("Install Referrer service temporarily unavailable")
                        // Don't mark as processed
                    }
                }
                // The connection is closed after every response code, including ones not matched
                // above.
                referrerClient.endConnection()
            }

            override fun onInstallReferrerServiceDisconnected() {
                Timber.w("Install Referrer service disconnected unexpectedly")
                // The flag stays unset here, so a later call will reconnect.
                referrerClient.endConnection()
                // Don't mark as processed
            }
        })
    }
}
