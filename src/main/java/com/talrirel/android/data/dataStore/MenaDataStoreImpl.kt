/*
 * Implements MenaDataStore on top of key/value preferences, using Context extension helpers to
 * write values (saveString, saveBoolean, saveInt) and to observe them as Flows (flowString,
 * flowBoolean, flowInt). Keys come from the private constants below, from MenaDataStore and
 * MenaDataStoreKeys, or from string literals. Getters either return the Flow or take its first
 * emission, and the non-suspend ones wrap that in runBlocking, which blocks the calling thread
 * until the read or write finishes. Activities and servers are not stored on their own but are
 * mapped out of the cached splash model. Activation code state is written as a prefixed string and
 * parsed back on read.
 */
package com.talrirel.android.data.dataStore

import android.content.Context
import com.talrirel.android.BuildConfig
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.domain.ActivitiesModel
import com.talrirel.android.domain.ServersModel
import com.talrirel.android.domain.SplashModel
import com.talrirel.android.screens.protocol.viewmodel.ProtocolType
import com.talrirel.android.screens.protocol.viewmodel.getProtocol
import com.talrirel.android.screens.servers.composable.ServerItemData
import com.talrirel.android.utils.accessTokenFlow
import com.talrirel.android.utils.getLastSelectedServer
import com.talrirel.android.utils.saveAccessToken
import com.talrirel.android.worker.splashFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class MenaDataStoreImpl(private val context: Context) : MenaDataStore {
    /**
     * These keys are private to this class, and each read site supplies its own default, so a
     * flag's meaning depends on whether its setter writes true or false.
     */
    companion object {
        private const val USER_MUST_BE_FORCE_LOGIN_KEY = "USER_MUST_BE_FORCE_LOGIN_KEY"
        private const val IS_USER_LOGIN_KEY = "IS_USER_LOGIN_KEY"
        private const val IS_FIRST_LOGIN_KEY = "IS_FIRST_LOGIN_KEY"
        private const val IS_FIRST_RESTORE_CALLED_KEY = "IS_FIRST_RESTORE_CALLED_KEY"
        private const val IS_FIRST_TIME_LAUNCH_AFTER_INSTALL_KEY = "IS_FIRST_TIME_LAUNCH_AFTER_INSTALL_KEY"
        private const val IS_FIRST_HOME_VISIT_KEY = "IS_FIRST_HOME_VISIT_KEY"
        private const val IS_FIRST_BROWSER_VISIT_KEY = "IS_FIRST_BROWSER_VISIT_KEY"
    }

    private val _activationCodeResult = MutableStateFlow<ActivationCodeResult?>(null)

    override suspend fun setLastSyncedAdsId(adsId: String) {
        context.saveString(MenaDataStore.LAST_SYNCED_ADS_ID_KEY, adsId)
    }

    override fun getLastSyncedAdsId(): Flow<String?> {
        return context.flowString(MenaDataStore.LAST_SYNCED_ADS_ID_KEY)
    }
    
    /**
     * Takes only the first emission. A missing key gives the false default, and an empty flow also
     * falls back to false.
     */
    override fun isUserLogin(): Boolean {
        return runBlocking {
            (context.flowBoolean(IS_USER_LOGIN_KEY, false)).firstOrNull() ?: false
        }
    }

    /**
     * Observes the same key that isUserLogin reads once and setUserLogin writes.
     */
    override suspend fun isUserLoginFlow(): Flow<Boolean> {
        return context.flowBoolean(IS_USER_LOGIN_KEY, false)
    }
    
    /**
     * runBlocking makes the setter return only after saveBoolean has finished suspending, so
     * callers can treat the write as done.
     */
    override fun setUserLogin(isLogin: Boolean) {
        runBlocking {
            context.saveBoolean(IS_USER_LOGIN_KEY, isLogin)
        }
    }

    override fun isUserMustBeForceLogin(): Boolean {
        return runBlocking {
            context.flowBoolean(USER_MUST_BE_FORCE_LOGIN_KEY, false).firstOrNull() ?: false
        }
    }

    override suspend fun userMustBeForceLoginFlow(): Flow<Boolean> {
        return context.flowBoolean(USER_MUST_BE_FORCE_LOGIN_KEY, false)
    }

    override fun setUserMustBeForceLogin(mustForceLogin: Boolean) {
        runBlocking {
            context.saveBoolean(USER_MUST_BE_FORCE_LOGIN_KEY, mustForceLogin)
        }
    }

    /**
     * getSplash does not read this string back directly. It returns context.splashFlow instead.
     */
    override suspend fun saveSplash(json: String) {
        context.saveString(MenaDataStoreKeys.SPLASH, json)
    }

    override suspend fun getSplash(): Flow<SplashModel?> {
        return context.splashFlow
    }

    /**
     * Falls back to an empty string when the token flow emits nothing.
     */
    override fun getLastToken(): String = runBlocking {
            context.accessTokenFlow.firstOrNull() ?: ""
    }

    /**
     * The API client gets the new token before the write to storage, so requests use it even while
     * persistence is still in progress.
     */
    override suspend fun saveToken(newToken: String) {
        // Update the API client's token immediately
        MenaApiProvider.accessToken = newToken
        // Save to persistent storage
        context.saveAccessToken(newToken)
    }

    /**
     * Defaults to true, so a fresh install counts as a first login until setIsFirstLoginPassed
     * stores false.
     */
    override fun isFirstLogin(): Boolean {
        return runBlocking {
            context.flowBoolean(IS_FIRST_LOGIN_KEY, true).firstOrNull() ?: true
        }
    }

    override fun setIsFirstLoginPassed() {
        runBlocking {
            context.saveBoolean(IS_FIRST_LOGIN_KEY, false)
        }
    }

    /**
     * filterNotNull drops null splash emissions, so this flow stays silent until a splash model is
     * available.
     */
    override suspend fun getActivities(): Flow<List<ActivitiesModel>> {
        return getSplash().filterNotNull().map {
            it.activities
        }
    }

    /**
     * Only null splash models are filtered out. The mapped servers value can itself still be null.
     */
    override suspend fun getAllServers(): Flow<ServersModel?> {
        return getSplash().filterNotNull().map {
            it.servers
        }
    }

    override suspend fun selectProtocol(json: String) {
        context.saveString(MenaDataStoreKeys.PROTOCOL, json)
    }

    override suspend fun getSelectedProtocol(): Flow<ProtocolType> {
        return context.getProtocol()
    }

    /**
     * The server JSON is written twice, under the protocol's own key and under the shared SERVER
     * key. This way both getLastSelectedServer overloads see the latest choice.
     */
    override suspend fun selectLastServer(json: String, protocolType: ProtocolType) {
        context.saveString(protocolType.key, json)
        selectLastServer(json)
    }

    private suspend fun selectLastServer(json: String) {
        context.saveString(MenaDataStoreKeys.SERVER, json)
    }

    override suspend fun getLastSelectedServer(): Flow<ServerItemData> {
        return context.getLastSelectedServer()
    }

    override suspend fun getLastSelectedServer(protocolType: ProtocolType): Flow<ServerItemData> {
        return context.getLastSelectedServer(protocolType)
    }

    /**
     * Defaults to false and the setter stores true, so this returns true only after
     * setFirstRestoreCalled has run.
     */
    override suspend fun isFirstRestoreCalled(): Boolean {
        return (context.flowBoolean(IS_FIRST_RESTORE_CALLED_KEY, false).firstOrNull() ?: false)
    }

    override suspend fun setFirstRestoreCalled() {
        context.saveBoolean(IS_FIRST_RESTORE_CALLED_KEY, true)
    }

    /**
     * The polarity is the reverse of the first-visit flags. It is false until
     * setFirstTimeLaunchAfterInstall stores true.
     */
    override suspend fun isFirstTimeLaunchAfterInstall(): Boolean {
        return (context.flowBoolean(IS_FIRST_TIME_LAUNCH_AFTER_INSTALL_KEY, false).firstOrNull() ?: false)
    }

    override suspend fun setFirstTimeLaunchAfterInstall() {
        context.saveBoolean(IS_FIRST_TIME_LAUNCH_AFTER_INSTALL_KEY, true)
    }

    /**
     * A pass-through for caller-chosen keys, which share one namespace with every other key
     * written here.
     */
    override suspend fun saveInt(key: String, value: Int) {
        context.saveInt(key, value)
    }

    override suspend fun flowOfInt(key: String): Flow<Int> {
        return context.flowInt(key)
    }

    override suspend fun saveLanguage(language: String) {
        context.saveString(MenaDataStore.LANGUAGE_KEY, language)
    }

    override suspend fun getLanguage(): Flow<String> {
        return context.flowString(MenaDataStore.LANGUAGE_KEY)
    }

    /**
     * Defaults to true and setFirstHomeVisitDone stores false. A missing key therefore still
     * counts as the first visit.
     */
    override suspend fun isFirstHomeVisit(): Boolean {
        return (context.flowBoolean(IS_FIRST_HOME_VISIT_KEY, true).firstOrNull() ?: true)
    }

    override suspend fun setFirstHomeVisitDone() {
        context.saveBoolean(IS_FIRST_HOME_VISIT_KEY, false)
    }

    /**
     * The same literal key is used by saveActivationCode, getActivationCode and
     * clearActivationCode, so all three must change together.
     */
    override suspend fun saveActivationCode(code: String) {
        context.saveString("ACTIVATION_CODE_KEY", code)
    }

    override suspend fun getActivationCode(): Flow<String?> {
        return context.flowString("ACTIVATION_CODE_KEY")
    }

    /**
     * Clearing stores an empty string rather than removing the key. Readers of getActivationCode
     * should treat "" as no code.
     */
    override suspend fun clearActivationCode() {
        context.saveString("ACTIVATION_CODE_KEY", "")
    }

    override suspend fun saveUserIgniteBrowserABTest(abValue: Int) {
        context.saveInt(MenaDataStore.BROWSER_USER_IGNITE_AB_TEST_KEY, abValue)
    }

    override suspend fun getUserIgniteBrowserABTest(): Flow<Int> {
        return context.flowInt(MenaDataStore.BROWSER_USER_IGNITE_AB_TEST_KEY)
    }

    override suspend fun saveLastVersionUserIgniteUpdate() {
        // Stores the version code of this build.
        context.saveInt(MenaDataStore.LAST_VERSION_USER_IGNITE_UPDATE_KEY, BuildConfig.VERSION_CODE)
    }

    override suspend fun getLastVersionUserIgniteUpdate(): Flow<Int> {
        return context.flowInt(MenaDataStore.LAST_VERSION_USER_IGNITE_UPDATE_KEY)
    }

    override suspend fun setGdprConsent(hasConsented: Boolean) {
        context.saveBoolean(MenaDataStore.GDPR_CONSENT_KEY, hasConsented)
    }

    /**
     * Defaults to false, so no consent is assumed until setGdprConsent(true) is called.
     */
    override fun hasGdprConsent(): Flow<Boolean> {
        return context.flowBoolean(MenaDataStore.GDPR_CONSENT_KEY, false)
    }

    override fun hasRatingDialogShown(): Flow<Boolean> {
        return context.flowBoolean(MenaDataStore.RATING_DIALOG_SHOWN_KEY, false)
    }

    override suspend fun setRatingDialogShown() {
        context.saveBoolean(MenaDataStore.RATING_DIALOG_SHOWN_KEY, true)
    }

    override fun getRatingDialogAttemptCount(): Flow<Int> {
        return context.flowInt(MenaDataStore.RATING_DIALOG_ATTEMPT_COUNT_KEY)
    }

    /**
     * This is a read-then-write. A stored 2 becomes 3. When the flow emits nothing, the count
     * falls back to 0 and 1 is saved.
     */
    override suspend fun incrementRatingDialogAttemptCount() {
        val currentCount = context.flowInt(MenaDataStore.RATING_DIALOG_ATTEMPT_COUNT_KEY).firstOrNull() ?: 0
        context.saveInt(MenaDataStore.RATING_DIALOG_ATTEMPT_COUNT_KEY, currentCount + 1)
    }

    /**
     * Encodes the state as a prefixed string. For example, Success("ok") is stored as "success:ok"
     * and Error("x") as "error:x".
     */
    override suspend fun saveActivationCodeState(state: com.talrirel.android.domain.usecase.ActivationCodeState) {
        val value = when (state) {
            is com.talrirel.android.domain.usecase.ActivationCodeState.Nothing -> "nothing"
            is com.talrirel.android.domain.usecase.ActivationCodeState.Loading -> "loading"
            is com.talrirel.android.domain.usecase.ActivationCodeState.Success -> "success:${state.message}"
            is com.talrirel.android.domain.usecase.ActivationCodeState.Error -> "error:${state.message}"
        }
        context.saveString("ACTIVATION_CODE_STATE_KEY", value)
    }

    /**
     * Parsing mirrors saveActivationCodeState. A null, empty or unrecognised value maps to
     * Nothing.
     */
    override fun getActivationCodeState(): Flow<com.talrirel.android.domain.usecase.ActivationCodeState> {
        return context.flowString("ACTIVATION_CODE_STATE_KEY").map { value ->
            when {
                value.isNullOrEmpty() -> com.talrirel.android.domain.usecase.ActivationCodeState.Nothing
                value == "nothing" -> com.talrirel.android.domain.usecase.ActivationCodeState.Nothing
                value == "loading" -> com.talrirel.android.domain.usecase.ActivationCodeState.Loading
                // substringAfter splits at the first "success:" only, so "success:a:b" yields the
                // message "a:b" and messages containing colons survive the round trip.
                value.startsWith("success:") -> com.talrirel.android.domain.usecase.ActivationCodeState.Success(value.substringAfter("success:"))
                value.startsWith("error:") -> com.talrirel.android.domain.usecase.ActivationCodeState.Error(value.substringAfter("error:"))
                else -> com.talrirel.android.domain.usecase.ActivationCodeState.Nothing
            }
        }
    }

    /**
     * Defaults to false. Unlike the other flag setters, setInstallReferrerProcessed can write
     * either value, so the flag can be reset.
     */
    override suspend fun hasProcessedInstallReferrer(): Boolean {
        return (context.flowBoolean("INSTALL_REFERRER_PROCESSED_KEY", false).firstOrNull() ?: false)
    }

    override suspend fun setInstallReferrerProcessed(processed: Boolean) {
        context.saveBoolean("INSTALL_REFERRER_PROCESSED_KEY", processed)
    }

    /**
     * Follows the same pattern as isFirstHomeVisit: true until setFirstBrowserVisitDone stores
     * false.
     */
    override suspend fun isFirstBrowserVisit(): Boolean {
        return (context.flowBoolean(IS_FIRST_BROWSER_VISIT_KEY, true).firstOrNull() ?: true)
    }

    override suspend fun setFirstBrowserVisitDone() {
        context.saveBoolean(IS_FIRST_BROWSER_VISIT_KEY, false)
    }
}
