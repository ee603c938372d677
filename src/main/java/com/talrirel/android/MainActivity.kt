/*
 * Hosts the app's startup side effects and its Compose UI in one activity. onCreate asks for GDPR
 * consent and, in one coroutine, handles an activation-code deep link before fetching the install
 * referrer. It also starts two collectors. One turns the stored activation code state into
 * dialogs; the other passes splash data's version-control fields to the update dialog manager.
 * Both managers' DialogContent sits in the composition above the scaffold. onNewIntent handles
 * later links through the same handler.
 */
package com.talrirel.android

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.domain.usecase.ActivationCodeState
import com.talrirel.android.domain.usecase.ActivationCodeUseCase
import com.talrirel.android.navigation.MenaNavHost
import com.talrirel.android.navigation.bottomNavigation.MenaBottomBar
import com.talrirel.android.navigation.bottomNavigation.showBottomBar
import com.talrirel.android.ui.theme.TalriRelTheme
import com.talrirel.android.utils.ActivationCodeDialogManager
import com.talrirel.android.utils.ActivationCodeHandler
import com.talrirel.android.utils.GdprConsentManager
import com.talrirel.android.utils.UpdateDialogManager
import com.talrirel.android.worker.splashFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.compose.koinInject

/**
 * The app's only activity: TalriRelTheme around the navigation host, with the bottom bar on the
 * destinations that showBottomBar() names. The browser tab follows the browser A/B flag that
 * UserIgniteInitWorker stores (1 = on).
 */
class MainActivity : ComponentActivity() {
    /**
     * Resolved lazily from Koin on first access, which happens in onCreate after MenaApp has
     * started Koin; the handler, the consent manager and the state collector all share this one
     * instance.
     */
    private val dataStore: MenaDataStore by inject()
    /**
     * Built on first use with a fresh ActivationCodeUseCase and the same dataStore whose
     * activation state the collector below watches.
     */
    private val activationCodeHandler by lazy { ActivationCodeHandler(ActivationCodeUseCase(), dataStore) }
    /**
     * Lazy so the activity is passed as context only once onCreate runs.
     */
    private val activationCodeDialogManager by lazy { ActivationCodeDialogManager(this) }
    private val updateDialogManager by lazy { UpdateDialogManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Consent runs its own work in lifecycleScope, so it is cancelled with the activity like
        // the coroutines below.
        GdprConsentManager(this, dataStore, lifecycleScope).requestConsent(this)
        // The deep link is handled first and the referrer fetch starts only after it returns, so
        // the two never run at the same time.
        lifecycleScope.launch {
            activationCodeHandler.handleDeepLink(intent)
            activationCodeHandler.fetchInstallReferrerWithRetry(this@MainActivity)
        }
        lifecycleScope.launch {
            // Every stored preference re-emits the state: a dialog is shown once per change.
            dataStore.getActivationCodeState().distinctUntilChanged().collect { state ->
                val reset: () -> Unit = { lifecycleScope.launch { dataStore.saveActivationCodeState(ActivationCodeState.Nothing) } }
                // The reset given to the success and error dialogs saves Nothing; the collector
                // then receives Nothing and dismisses the dialog.
                when (state) {
                    // Loading has no message of its own, so the dialog text comes from the
                    // redeemCode string resource.
                    ActivationCodeState.Loading -> activationCodeDialogManager.showLoadingDialog(getString(R.string.redeemCode))
                    is ActivationCodeState.Success -> activationCodeDialogManager.showActivationSuccessDialog(state.message, reset)
                    is ActivationCodeState.Error -> activationCodeDialogManager.showErrorDialog(state.message, reset)
                    ActivationCodeState.Nothing -> activationCodeDialogManager.dismissDialog()
                }
            }
        }
        lifecycleScope.launch {
            // Null values are skipped until splash data exists; when androidVersionControl is
            // null, evaluate gets null for both force and optional.
            splashFlow.filterNotNull().collect { updateDialogManager.evaluate(it.androidVersionControl?.force, it.androidVersionControl?.optional) }
        }
        setContent {
            TalriRelTheme {
                // The empty lambda gives the activation dialog no extra content.
                activationCodeDialogManager.DialogContent {}
                updateDialogManager.DialogContent()
                val navController = rememberNavController()
                val backStackEntry by navController.currentBackStackEntryAsState()
                // Injected again inside the composition so produceState can be keyed on it; a
                // different instance would restart the collection.
                val dataStore = koinInject<MenaDataStore>()
                // Starts false until the first stored value arrives; a stored 1 gives true, and 0
                // or any other number gives false. The same value goes to the bottom bar and the
                // nav host so both agree on the browser tab.
                val browserFlag by produceState(false, dataStore) {
                    dataStore.getUserIgniteBrowserABTest().collect { value = it == 1 }
                }
                Scaffold(
                    bottomBar = {
                        if (backStackEntry?.destination?.showBottomBar() == true) {
                            // A null back-stack entry, as before the graph is set, also hides the
                            // bar, because the check needs exactly true.
                            MenaBottomBar(navController, browserFlag) { route ->
                                // A tab opens on its own screen: what was above it (a route a
                                // link opened) is not brought back.
                                navController.navigate(route) {
                                    popUpTo(navController.graph.id)
                                    // Selecting the tab already on top does not push a second copy
                                    // of it.
                                    launchSingleTop = true
                                }
                            }
                        }
                    }
                ) { padding ->
                    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                        // Scaffold padding keeps the host's content clear of the bottom bar.
                        MenaNavHost(navController, browserFlag)
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the new link is handled here; the install referrer is fetched once, in onCreate.
        lifecycleScope.launch { activationCodeHandler.handleDeepLink(intent) }
    }
}

/**
 * Preview with an empty TalriRelTheme block, so the theme is applied but no content is drawn.
 */
@Composable
fun GreetingPreview() {
    TalriRelTheme {
    }
}
