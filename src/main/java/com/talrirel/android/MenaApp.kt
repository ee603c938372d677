/*
 * Sets up process-wide services before any activity runs: Timber logging, the OpenVPN and V2rayNG
 * libraries, Koin, purchases and the app language. Koin must start before resetActivationCodeState
 * and initLanguage, because their inject() delegates resolve MenaDataStore from it. The class also
 * gives WorkManager its configuration through Configuration.Provider.
 */
package com.talrirel.android

import android.app.Application

import androidx.work.Configuration

import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.remote.menaRepositoryModule
import com.talrirel.android.db.databaseModule
import com.talrirel.android.domain.usecase.ActivationCodeState
import com.talrirel.android.domain.usecase.useCaseModule
import com.talrirel.android.navigation.navigator.routerModule
import com.talrirel.android.utils.LocaleManager
import com.talrirel.v2ray.V2rayNG
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesAreCompletedBy
import com.revenuecat.purchases.PurchasesConfiguration

import de.blinkt.openvpn.core.OpenVpnLib

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.firstOrNull

import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import timber.log.Timber

class MenaApp : Application(), Configuration.Provider {
    /**
     * SupervisorJob keeps one failed child from cancelling the others; nothing here cancels the
     * scope, so it lives as long as the process.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        OpenVpnLib.initialize(this)
        V2rayNG.init(this)
        GlobalContext.startKoin {
            androidContext(this@MenaApp)
            modules(routerModule, menaRepositoryModule, databaseModule, useCaseModule)
        }


        resetActivationCodeState()
        initRevenueCat()
        initLanguage()
    }

    /**
     * Default WorkManager configuration, with no custom worker factory or executor.
     */
    override val workManagerConfiguration: Configuration = Configuration.Builder().build()

    // Clears any activation code kept from a previous run and returns the state to Nothing
    private fun resetActivationCodeState() {
        val dataStore: MenaDataStore by inject()

        GlobalScope.launch {

            // Reads the stored state once; when nothing is stored, nothing is changed.
            val activationCodeState = dataStore.getActivationCodeState().firstOrNull() ?: return@launch
            // After a Success, only the code is cleared; the Success state itself is kept.
            if (activationCodeState is ActivationCodeState.Success) {
                dataStore.saveActivationCode("")

                return@launch
            }

            if (activationCodeState is ActivationCodeState.Nothing)
                return@launch

            // Loading or Error left from the last run is cleared back to Nothing, so
            // MainActivity's collector does not reopen a loading or error dialog for it.
            dataStore.saveActivationCode("")
            dataStore.saveActivationCodeState(ActivationCodeState.Nothing)


        }
    }

    private fun initLanguage() {
        val dataStore: MenaDataStore by inject()
        applicationScope.launch {
            // A missing stored language falls back to the SYSTEM value.
            val language = dataStore.getLanguage().firstOrNull()
            LocaleManager.setAppLanguage(language ?: LocaleManager.Languages.SYSTEM.value)
        }
    }

    private fun initRevenueCat() {
        // Configures the Purchases singleton; with REVENUECAT, the library completes purchases
        // itself rather than leaving that to app code.
        Purchases.configure(
            PurchasesConfiguration.Builder(this, "goog_YOUR_REVENUECAT_API_KEY")
                .purchasesAreCompletedBy(PurchasesAreCompletedBy.REVENUECAT)
                .build()
        )
        // Must follow configure, since sharedInstance needs a configured instance.
        Purchases.sharedInstance.collectDeviceIdentifiers()
    }
}
