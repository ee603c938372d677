package com.talrirel.android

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
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.navigation.MenaNavHost
import com.talrirel.android.navigation.bottomNavigation.MenaBottomBar
import com.talrirel.android.navigation.bottomNavigation.showBottomBar
import com.talrirel.android.ui.theme.TalriRelTheme
import org.koin.compose.koinInject

/**
 * The app's only activity: TalriRelTheme around the navigation host, with the bottom bar on the
 * destinations that showBottomBar() names. The browser tab follows the browser A/B flag that
 * UserIgniteInitWorker stores (1 = on).
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            TalriRelTheme {
                val navController = rememberNavController()
                val backStackEntry by navController.currentBackStackEntryAsState()
                val dataStore = koinInject<MenaDataStore>()
                val browserFlag by produceState(false, dataStore) {
                    dataStore.getUserIgniteBrowserABTest().collect { value = it == 1 }
                }
                Scaffold(
                    bottomBar = {
                        if (backStackEntry?.destination?.showBottomBar() == true) {
                            MenaBottomBar(navController, browserFlag) { route ->
                                // Each tab keeps its own back stack: the current one is saved
                                // and the chosen tab's saved stack, if any, comes back.
                                navController.navigate(route) {
                                    popUpTo(navController.graph.id) { saveState = true }
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                        }
                    }
                ) { padding ->
                    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                        MenaNavHost(navController, browserFlag)
                    }
                }
            }
        }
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
