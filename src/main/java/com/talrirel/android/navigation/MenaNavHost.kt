/*
 * Builds the app's Compose navigation graph: a single NavHost keyed by type-safe MenaScreens route
 * objects, starting at Splash and using 250 ms fades for every push and pop. RouterHandler
 * receives the same controller before the graph is declared. Some destinations reuse prebuilt
 * content lambdas from ComposableSingletonsMenaNavHost, while others build their screen inline
 * with a shared fill-max-size modifier. Routes with arguments decode them through toRoute, and a
 * few screen callbacks call navController directly.
 */
package com.talrirel.android.navigation

import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.talrirel.android.navigation.navigator.RouterHandler
import com.talrirel.android.screens.about.AboutScreen
import com.talrirel.android.screens.browser.BrowserScreen
import com.talrirel.android.screens.createPassword.CreatePasswordScreen
import com.talrirel.android.screens.createPassword.SetNewPasswordDoneScreen
import com.talrirel.android.screens.faq.FAQScreen
import com.talrirel.android.screens.forgetPassword.ForgotPasswordScreen
import com.talrirel.android.screens.getStart.GetStartScreen
import com.talrirel.android.screens.home.HomeScreen
import com.talrirel.android.screens.introSingle.IntroSingleScreen
import com.talrirel.android.screens.login.LoginScreen
import com.talrirel.android.screens.otherDevices.OtherDevicesScreen
import com.talrirel.android.screens.otp.OTPScreen
import com.talrirel.android.screens.paywall.MenaPaywall
import com.talrirel.android.screens.protocol.ProtocolScreen
import com.talrirel.android.screens.referral.ReferralScreen
import com.talrirel.android.screens.register.RegisterScreen
import com.talrirel.android.screens.settings.SettingsScreen

@Composable
fun MenaNavHost(navController: NavHostController, browserFlag: Boolean = false) {
    // Every launch enters the graph at Splash, so any routing away from it has to be done by
    // navigation calls made after the graph is built.
    val startDestination: MenaScreens = MenaScreens.Splash

    // One stateless Modifier value is passed to every inline screen. Only screens that receive it
    // fill the available space.
    val modifier: Modifier = Modifier.fillMaxSize()

    // RouterHandler is composed in the same scope as NavHost and ahead of it, so it runs on every
    // composition of MenaNavHost with the same controller.
    RouterHandler(navController)

    // All four transitions are the same 250 ms fade, so forward and back navigation look
    // identical. Changing one direction means editing only that lambda.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        enterTransition = { fadeIn(tween(250)) },
        exitTransition = { fadeOut(tween(250)) },
        popEnterTransition = { fadeIn(tween(250)) },
        popExitTransition = { fadeOut(tween(250)) }
    ) {
        // Prebuilt content lambdas get nothing from this function, so they receive neither the
        // shared modifier nor navController.
        composable<MenaScreens.Splash>(content = ComposableSingletonsMenaNavHost.splash)
        composable<MenaScreens.TestConfig>(content = ComposableSingletonsMenaNavHost.testConfig)
        composable<MenaScreens.Intro>(content = ComposableSingletonsMenaNavHost.intro)
        composable<MenaScreens.Home> { HomeScreen(modifier = modifier) }
        composable<MenaScreens.Servers>(content = ComposableSingletonsMenaNavHost.servers)
        composable<MenaScreens.Notifications>(content = ComposableSingletonsMenaNavHost.notifications)
        composable<MenaScreens.TicketDetail>(content = ComposableSingletonsMenaNavHost.ticketDetail)
        composable<MenaScreens.TicketsList>(content = ComposableSingletonsMenaNavHost.ticketsList)
        composable<MenaScreens.NewTicket>(content = ComposableSingletonsMenaNavHost.newTicket)
        composable<MenaScreens.Referral> { ReferralScreen(modifier = modifier) }
        composable<MenaScreens.Menu>(content = ComposableSingletonsMenaNavHost.menu)
        composable<MenaScreens.Reward>(content = ComposableSingletonsMenaNavHost.reward)
        composable<MenaScreens.FAQ> { FAQScreen(modifier = modifier) }
        composable<MenaScreens.GetStart> {
            // Both callbacks push onto the stack without popping anything, so pressing back from
            // Login or Register returns to GetStart.
            GetStartScreen(
                modifier = modifier,
                onSignIn = {
                    navController.navigate(MenaScreens.Login())
                },
                onSignUp = {
                    navController.navigate(MenaScreens.Register)
                }
            )
        }
        composable<MenaScreens.Login> {
            // The route's isForceLogin value becomes hideBackButton. A forced login therefore
            // hides the back button.
            val route: MenaScreens.Login = it.toRoute()
            LoginScreen(
                modifier = modifier,
                hideBackButton = route.isForceLogin,
                openFromIntro = route.openFromIntro
            )
        }
        composable<MenaScreens.Register> { RegisterScreen(modifier = modifier) }
        composable<MenaScreens.ForgetPassword> { ForgotPasswordScreen(modifier = modifier) }
        composable<MenaScreens.OTP> {
            // The email and openFromIntro values are read from the typed route arguments that were
            // supplied when the screen was navigated to.
            val route: MenaScreens.OTP = it.toRoute()
            OTPScreen(
                modifier = modifier,
                email = route.email,
                openFromIntro = route.openFromIntro
            )
        }
        composable<MenaScreens.CreatePassword> { CreatePasswordScreen(modifier = modifier) }
        composable<MenaScreens.SetNewPasswordDone> {
            SetNewPasswordDoneScreen(modifier = modifier, onBackToLoginClick = {
                navController.navigate(MenaScreens.Login()) {
                    // Removes the existing Login entry and everything above it before the new
                    // Login is pushed, so pressing back cannot reopen the screens in between. If
                    // no Login entry is on the stack, nothing is popped.
                    popUpTo<MenaScreens.Login> { inclusive = true }
                }
            })
        }
        composable<MenaScreens.About> { AboutScreen(modifier = modifier) }
        composable<MenaScreens.OtherDevices> { OtherDevicesScreen(modifier = modifier) }
        composable<MenaScreens.Protocols> { ProtocolScreen(modifier = modifier) }
        composable<MenaScreens.Reseller>(content = ComposableSingletonsMenaNavHost.reseller)
        composable<MenaScreens.Language>(content = ComposableSingletonsMenaNavHost.language)
        composable<MenaScreens.Settings> { SettingsScreen(modifier = modifier) }
        composable<MenaScreens.Browser> {
            // browserFlag (the browser A/B flag) only decides whether MenaBottomBar offers this
            // tab; the screen itself takes no flag.
            BrowserScreen(modifier = modifier)
        }
        composable<MenaScreens.IntroSingle> {
            // boxesJson is passed to the screen as the raw string from the route, without changes.
            val boxes = it.toRoute<MenaScreens.IntroSingle>().boxesJson
            IntroSingleScreen(modifier = modifier, boxesJson = boxes)
        }
        composable<MenaScreens.Paywall> {
            // Decodes the typed arguments from this back-stack entry. openFrom is captured once
            // and read later inside onDismiss.
            val route: MenaScreens.Paywall = it.toRoute()
            MenaPaywall(onDismiss = {
                if (route.openFrom == "userIgnite") {
                    navController.navigate(MenaScreens.Home) {
                        // popUpTo(0) with inclusive clears the whole back stack, which leaves Home
                        // as the only entry.
                        popUpTo(0) { inclusive = true }
                    }
                } else {
                    // Returns to the entry that opened the paywall and keeps the rest of the
                    // stack.
                    navController.navigateUp()
                }

            }, openFrom = route.openFrom)

        }
    }
}
