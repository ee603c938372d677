/*
 * Turns navigation requests into NavController calls from inside composition. One effect watches
 * the data store's forced-login flag and resets the stack onto the login screen. The other
 * collects the router's flow and maps each screen value to a navigate, popBackStack or
 * clear-and-navigate call. Both effects are keyed on Unit, so they start when RouterHandler enters
 * composition and are cancelled when it leaves.
 */
package com.talrirel.android.navigation.navigator

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.navigation.MenaScreens
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.compose.koinInject

@Composable
fun RouterHandler(navigator: NavController) {
    val router = koinInject<MenaRouter>()
    val dataStore = koinInject<MenaDataStore>()

    // Sends the user back to login, clearing the back stack, whenever a forced login is required.
    LaunchedEffect(key1 = Unit) {
        // Because of distinctUntilChanged, a flag that stays true triggers one redirect, not one
        // per emission; another redirect needs the value to change away from true and back.
        dataStore.userMustBeForceLoginFlow()
            .distinctUntilChanged()
            .collect {
                // The flag is compared with == true, so false and null leave navigation unchanged.
                if (it == true) {
                    navigator.navigate(MenaScreens.Login(true)) {
                        launchSingleTop = true
                        popUpTo(0) { inclusive = true }
                    }
                }
            }
    }

    // With MenaRouterImp, which keeps no replay, requests emitted before this collector starts, or
    // after RouterHandler leaves composition, are never delivered here.
    LaunchedEffect(key1 = Unit) {
        router.collector.collect { route ->
            when (route) {
                is MenaScreens.Login -> navigator.navigate(route)

                MenaScreens.Register -> navigator.navigate(MenaScreens.Register)

                MenaScreens.Splash -> navigator.navigate(MenaScreens.Splash)

                MenaScreens.CreatePassword -> navigator.navigate(MenaScreens.CreatePassword)

                MenaScreens.ForgetPassword -> navigator.navigate(MenaScreens.ForgetPassword)

                is MenaScreens.OTP -> navigator.navigate(route)
                is MenaScreens.IntroSingle -> navigator.navigate(MenaScreens.IntroSingle(route.boxesJson))

                MenaScreens.SetNewPasswordDone -> navigator.navigate(MenaScreens.SetNewPasswordDone)
                MenaScreens.Home -> navigator.navigate(MenaScreens.Home)
                MenaScreens.Servers -> navigator.navigate(MenaScreens.Servers)
                MenaScreens.Referral -> navigator.navigate(MenaScreens.Referral)
                MenaScreens.Notifications -> navigator.navigate(MenaScreens.Notifications)
                MenaScreens.Menu -> navigator.navigate(MenaScreens.Menu)
                MenaScreens.FAQ -> navigator.navigate(MenaScreens.FAQ)
                MenaScreens.GetStart -> navigator.navigate(MenaScreens.GetStart)
                MenaScreens.Intro -> navigator.navigate(MenaScreens.Intro)
                MenaScreens.Reward -> navigator.navigate(MenaScreens.Reward)

                is MenaScreens.TicketDetail -> navigator.navigate(
                    route = MenaScreens.TicketDetail(
                        title = route.title,
                        id = route.id
                    )
                )
                MenaScreens.About -> navigator.navigate(MenaScreens.About)
                MenaScreens.OtherDevices -> navigator.navigate(MenaScreens.OtherDevices)
                MenaScreens.TestConfig -> navigator.navigate(MenaScreens.TestConfig)
                is MenaScreens.Paywall -> navigator.navigate(MenaScreens.Paywall(openFrom = route.openFrom))
                MenaScreens.Language -> navigator.navigate(MenaScreens.Language)
                MenaScreens.Reseller -> navigator.navigate(MenaScreens.Reseller)
                MenaScreens.Protocols -> navigator.navigate(MenaScreens.Protocols)
                MenaScreens.TicketsList -> navigator.navigate(MenaScreens.TicketsList)
                MenaScreens.NewTicket -> navigator.navigate(MenaScreens.NewTicket)
                MenaScreens.Settings -> navigator.navigate(MenaScreens.Settings)
                MenaScreens.Browser -> navigator.navigate(MenaScreens.Browser)
                // PopBackStack is a marker value that pops one destination instead of navigating;
                // the Boolean popBackStack returns is ignored, so an empty stack passes without
                // notice.
                MenaScreens.PopBackStack -> navigator.popBackStack()
                is MenaScreens.ClearBackStack -> navigator.navigate(route.target) {
                    launchSingleTop = true
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }
}
