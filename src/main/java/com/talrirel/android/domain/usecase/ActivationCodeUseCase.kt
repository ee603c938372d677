/*
 * Saves an activation code, sends it to the repository and records a Loading, Success or Error
 * state in the data store for the rest of the app to observe. One mutex shared by every instance
 * lets only one execute run at a time, and a call made while another holds it returns at once.
 * processStoredActivationCode reads a previously saved code and passes it to execute. A code saved
 * while no splash data exists stays stored, so it can be retried later that way.
 */
package com.talrirel.android.domain.usecase

import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.worker.GetSplashWorker
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.Mutex
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class ActivationCodeUseCase : KoinComponent {
    private val menaDataStore: MenaDataStore by inject()
    private val menaRepository: MenaRepository by inject()

    // Mutex to prevent race conditions
    companion object {
        // Lives in the companion object, so all instances share it; tryLock drops overlapping
        // calls instead of queuing them.
        private val mutex = Mutex()
    }

    /**
     * Check if there's a stored activation code
     * and process it if found
     */
    suspend fun processStoredActivationCode() {
        Timber.d("Already processing an activation code, execute from splash worker")
        try {
            // A missing value becomes an empty string, which skips execute.
            val storedCode = menaDataStore.getActivationCode().firstOrNull() ?: ""
            Timber.d("Already processing an activation code, execute from splash worker, code:$storedCode")
            if (storedCode.isNotEmpty()) {
                Timber.d("Found stored activation code, processing it")
                execute(storedCode)
            }
        } catch (e: Exception) {
            Timber.e(e, "Error processing stored activation code")
        }
    }

    /**
     * Save and process an activation code
     * @param activationCode The activation code to process
     */
    suspend fun execute(activationCode: String) {
        // Ignore empty codes and prevent duplicate processing
        if (activationCode.isEmpty()) {
            return
        }
        // This return sits outside the try, so the finally block never unlocks a mutex this call
        // did not acquire.
        if (!mutex.tryLock()) {
            Timber.d("Already processing an activation code, ignoring request")
            return
        }

        try {
            Timber.d("Starting activation code processing. $activationCode")
            // Save the activation code
            menaDataStore.saveActivationCode(activationCode)

            val splash = menaDataStore.getSplash().firstOrNull()
            // Returns with the code still saved and no state written, so a later
            // processStoredActivationCode can pick it up; finally still releases the lock.
            if (splash === null) {
                Timber.d("Starting activation code processing. splash is null returned $activationCode");
                return;
            }

            // Update state to processing
            menaDataStore.saveActivationCodeState(ActivationCodeState.Loading)
            Timber.d("Starting activation code processing. set loading $activationCode")

            val response = menaRepository.referralCode(activationCode)
            Timber.d("Starting activation code processing. called $response $activationCode")

            val data = response.data
            // Check if successful
            if (data != null && data.isSuccess) {
                GetSplashWorker.run("deeplink_activation")

                // An empty or null server message falls back to the default text.
                val successMessage = data.message.takeIf { !it.isNullOrEmpty() }
                    ?: "Activation code applied successfully"
                menaDataStore.saveActivationCodeState(
                    ActivationCodeState.Success(successMessage)
                )
                Timber.d("Starting activation code processing. success done $activationCode")
            } else {
                // Error from API
                val errorMessage = data?.message.takeIf { !it.isNullOrEmpty() }
                    ?: (response.err as? BaseResult.Error.Mena)?.message.takeIf { !it.isNullOrEmpty() }
                    ?: "Failed to apply activation code"

                menaDataStore.saveActivationCodeState(
                    ActivationCodeState.Error(errorMessage)
                )
                Timber.d("Starting activation code processing. error done $activationCode")

            }

            // Clear the stored activation code
            menaDataStore.clearActivationCode()

        } catch (e: Exception) {
            Timber.e(e, "Error processing activation code")
            // Any exception after locking, including one from saving, ends in this generic Error
            // state, and the stored code is cleared.
            menaDataStore.saveActivationCodeState(
                ActivationCodeState.Error("An error occurred. Please try again.")
            )
            menaDataStore.clearActivationCode()
            Timber.d("Starting activation code processing. exception done $activationCode")

        } finally {
            // Runs on every path past tryLock, including the early return when splash data is
            // missing.
            mutex.unlock()
            Timber.d("Activation code processing completed")
            Timber.d("Starting activation code processing. finally called $activationCode")

        }
    }
}
