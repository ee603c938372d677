/*
 * Declares the contract for the app's stored settings, covering login state, token, language,
 * splash, protocol and server choices, one-time visit markers, consent, rating-dialog tracking,
 * ads id, activation code and install-referrer status. Reads come in three shapes: plain Boolean
 * getters, suspend one-shot checks, and Flow streams that a caller collects to observe values.
 * Most writes are suspend functions. Many flags pair an is… query with a set… call, so a caller
 * checks first and then marks the flag.
 */
package com.talrirel.android.data.dataStore

import com.talrirel.android.domain.ActivitiesModel
import com.talrirel.android.domain.ServersModel
import com.talrirel.android.domain.SplashModel
import com.talrirel.android.domain.usecase.ActivationCodeState
import com.talrirel.android.screens.protocol.viewmodel.ProtocolType
import com.talrirel.android.screens.servers.composable.ServerItemData
import kotlinx.coroutines.flow.Flow

interface MenaDataStore {

    // Flag State Functions
    @Throws(InterruptedException::class)
    fun isFirstLogin(): Boolean
    /**
     * Like isFirstLogin, this reader declares InterruptedException, so Java callers must catch it;
     * only the reader declares it, not setUserLogin.
     */
    @Throws(InterruptedException::class)
    fun isUserLogin(): Boolean
    fun setUserLogin(isLogin: Boolean)
    /**
     * Not suspend, so it and its setter can be called outside a coroutine.
     */
    fun isUserMustBeForceLogin(): Boolean
    fun setUserMustBeForceLogin(mustForceLogin: Boolean)
    fun getLastToken(): String

    /**
     * It takes no argument, so through this interface the first-login marker can only be set,
     * never cleared.
     */
    fun setIsFirstLoginPassed()

    /**
     * A missing value reads as false.
     */
    suspend fun isUserLoginFlow(): Flow<Boolean>

    suspend fun userMustBeForceLoginFlow(): Flow<Boolean>

    suspend fun saveToken(newToken: String)

    /**
     * The caller chooses the key, so any string constant, such as those in the companion, can be
     * used; flowOfInt reads by the same key.
     */
    suspend fun saveInt(key: String, value: Int)

    suspend fun flowOfInt(key: String): Flow<Int>

    suspend fun saveLanguage(language: String)

    suspend fun getLanguage(): Flow<String>

    /**
     * The splash goes in as a raw JSON string but comes back from getSplash as a nullable
     * SplashModel.
     */
    suspend fun saveSplash(json: String)

    suspend fun saveUserIgniteBrowserABTest(abValue: Int)

    suspend fun getUserIgniteBrowserABTest(): Flow<Int>

    /**
     * It takes no version argument, so the implementation decides what value is stored.
     */
    suspend fun saveLastVersionUserIgniteUpdate()

    suspend fun getLastVersionUserIgniteUpdate(): Flow<Int>

    suspend fun selectProtocol(json: String)

    suspend fun getSelectedProtocol(): Flow<ProtocolType>

    /**
     * The server is saved per ProtocolType, while getLastSelectedServer also has an overload
     * without a protocol.
     */
    suspend fun selectLastServer(json: String, protocolType: ProtocolType)

    suspend fun getSplash(): Flow<SplashModel?>

    suspend fun getAllServers(): Flow<ServersModel?>

    suspend fun getActivities(): Flow<List<ActivitiesModel>>

    suspend fun getLastSelectedServer(): Flow<ServerItemData>

    suspend fun getLastSelectedServer(protocolType: ProtocolType): Flow<ServerItemData>

    /**
     * These suspend checks return a single Boolean rather than a Flow, so they do not report later
     * changes.
     */
    suspend fun isFirstRestoreCalled(): Boolean

    suspend fun setFirstRestoreCalled()

    suspend fun isFirstBrowserVisit(): Boolean

    suspend fun setFirstBrowserVisitDone()

    suspend fun isFirstHomeVisit(): Boolean

    suspend fun setFirstHomeVisitDone()

    suspend fun isFirstTimeLaunchAfterInstall(): Boolean

    suspend fun setFirstTimeLaunchAfterInstall()

    /**
     * Returning a Flow needs no suspend, because no work runs until the flow is collected.
     */
    fun hasGdprConsent(): Flow<Boolean>

    suspend fun setGdprConsent(hasConsented: Boolean)

    fun hasRatingDialogShown(): Flow<Boolean>

    /**
     * A count never stored reads as zero.
     */
    fun getRatingDialogAttemptCount(): Flow<Int>
    
    /**
     * It takes no value, so the count can only go up through this interface.
     */
    suspend fun incrementRatingDialogAttemptCount()

    suspend fun setRatingDialogShown()

    /**
     * A null value means no ads id is available.
     */
    fun getLastSyncedAdsId(): Flow<String?>
    
    suspend fun setLastSyncedAdsId(adsId: String)
    
    suspend fun getActivationCode(): Flow<String?>
    
    suspend fun saveActivationCode(code: String)
    
    suspend fun clearActivationCode()
    
    fun getActivationCodeState(): Flow<ActivationCodeState>
    
    suspend fun saveActivationCodeState(state: ActivationCodeState)
    
    suspend fun hasProcessedInstallReferrer(): Boolean
    
    /**
     * This setter takes a Boolean, so the processed mark can also be turned back to false.
     */
    suspend fun setInstallReferrerProcessed(processed: Boolean)
    
    companion object {
        const val LANGUAGE_KEY = "APP_LANGUAGE_KEY"
        const val PAYWALL_USER_IGNITE_AB_TEST_KEY = "PAYWALL_USER_IGNITE_AB_TEST_KEY"
        const val BROWSER_USER_IGNITE_AB_TEST_KEY = "BROWSER_USER_IGNITE_AB_TEST_KEY"
        const val LAST_VERSION_USER_IGNITE_UPDATE_KEY = "LAST_VERSION_USER_IGNITE_UPDATE_KEY"
        const val GDPR_CONSENT_KEY = "GDPR_CONSENT_KEY"
        const val RATING_DIALOG_SHOWN_KEY = "RATING_DIALOG_SHOWN_KEY"
        const val RATING_DIALOG_ATTEMPT_COUNT_KEY = "RATING_DIALOG_ATTEMPT_COUNT_KEY"
        const val UNSEEN_NOTIFICATIONS = "UNSEEN_NOTIFICATIONS_KEY"
        const val UNSEEN_SUPPORTS = "UNSEEN_SUPPORTS_KEY"
        const val LAST_SYNCED_ADS_ID_KEY = "LAST_SYNCED_ADS_ID_KEY"
        const val ACTIVATION_CODE_KEY = "ACTIVATION_CODE_KEY"
        const val ACTIVATION_CODE_STATE_KEY = "ACTIVATION_CODE_STATE_KEY"
        const val INSTALL_REFERRER_PROCESSED_KEY = "INSTALL_REFERRER_PROCESSED_KEY"
    }
}
