package com.talrirel.android.start

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.navigation.navigator.MenaRouter
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

typealias App = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

fun App.text(id: Int): String = activity.getString(id)

fun App.waitForText(text: String) = waitUntil(10_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

fun App.tap(text: String) {
    waitForText(text)
    // A row below the fold is scrolled into view first, as a user would.
    onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()
}

/** Waits until a run of [worker] has ended in success (each worker returns failure when its request fails). */
fun App.waitForWorkSuccess(worker: KClass<*>) = waitUntil(15_000) {
    WorkManager.getInstance(activity).getWorkInfosByTag(worker.java.name).get().any { it.state == WorkInfo.State.SUCCEEDED }
}

/** The paywall's close button: the one clickable node with neither text nor test tag. */
private val closeButton = hasClickAction() and SemanticsMatcher("has no text or tag") {
    SemanticsProperties.Text !in it.config && SemanticsProperties.TestTag !in it.config
}

/** First launch: splash, intro, Skip, the paywall, its close, Home. */
fun App.skipIntroToHome() {
    waitForText(text(R.string.intro_title_1))
    tap(text(R.string.skipTitle))
    waitUntil(10_000) { onAllNodes(closeButton).fetchSemanticsNodes().size == 1 }
    onNode(closeButton).performClick()
    waitForText(text(R.string.more))
}

/** From the first launch to the login screen, the way a user gets there: More, Login. */
fun App.openLogin() {
    skipIntroToHome()
    tap(text(R.string.more))
    tap(text(R.string.login))
    waitForText(text(R.string.signIn))
    mainClock.advanceTimeBy(1_000)
}

/** Opens [screen] the way the app's view models do, through the router (for screens no route leads to). */
fun goto(screen: MenaScreens) {
    CoroutineScope(Dispatchers.Main).launch { GlobalContext.get().get<MenaRouter>().goto(screen) }
}
