/*
 * Test driver for the Compose UI under Robolectric. waitFor pumps the paused main looper, and
 * runHost starts whatever activities and services the app asked the system for, so the other
 * helpers can find nodes by text and tap them as a user would. Navigation helpers build on each
 * other, from skipIntroToHome through reachHome to reachActiveHome, and signIn also waits on the
 * ignite worker. The rest reach app state through Koin, rewrite the cached splash, and start and
 * query a local Python backend whose address goes into the talrirel.api property.
 */
package com.talrirel.android

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.annotation.StringRes
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.dataStore.flowString
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.navigation.navigator.MenaRouter
import com.talrirel.android.worker.UserIgniteInitWorker
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.json.JSONObject
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

/** The started app; the tests drive it through the extensions below. */
typealias App = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** A phone-sized screen, so a list shows more than its first row. */
const val PHONE = "w360dp-h800dp"

fun App.str(id: Int): String = activity.getString(id)

/**
 * True as soon as any node in the semantics tree has the text, even one scrolled out of view.
 */
fun App.shown(text: String, substring: Boolean = false) = onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/** Waits for [condition]; the main looper runs paused, so it is pumped (and what the app asked the system for is run) while waiting. */
fun App.waitFor(what: String, timeout: Long = 20_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeout
    while (!condition()) {
        // On timeout every root's tree is printed first, so a failed wait shows what was on
        // screen.
        if (System.currentTimeMillis() > end) {
            val roots = onAllNodes(isRoot())
            for (i in 0 until roots.fetchSemanticsNodes().size) println("TREE$i " + roots[i].printToString(Int.MAX_VALUE))
            error("timed out waiting for $what")
        }
        // Compose is idled, and the loop sleeps 20 ms between checks so background threads such as
        // workers can move on.
        shadowOf(Looper.getMainLooper()).idle()
        runHost()
        waitForIdle()
        Thread.sleep(20)
    }
}

fun App.waitForText(text: String, substring: Boolean = false, timeout: Long = 20_000) = waitFor(text, timeout) { shown(text, substring) }

/** Waits for [text] and taps it; a node below the fold is scrolled into view first, as a user would. */
fun App.click(text: String) {
    waitForText(text)
    // Only the first match is tapped. A node with no scrollable parent makes performScrollTo
    // throw, which runCatching ignores.
    onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()
}

/**
 * Goes through the back dispatcher, so the app's own back handlers run.
 */
fun App.back() = runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/**
 * Keyed weakly by Application, so each test's app keeps its own controllers and a finished one can
 * be collected.
 */
private val hosted = WeakHashMap<Application, MutableMap<String, ServiceController<out Service>>>()
private val App.services get() = hosted.getOrPut(activity.application) { mutableMapOf() }

/** Runs services the way the system does: one instance each, bound through its own binder. */
fun App.hostServices(vararg classes: Class<out Service>) = classes.forEach {
    // The same controller later receives the start commands that runHost delivers, so a bound
    // client and a started one see one instance.
    val controller = Robolectric.buildService(it).create()
    val name = ComponentName(activity.applicationContext, it)
    shadowOf(activity.application).setComponentNameAndServiceForBindService(name, controller.get().onBind(Intent()))
    services[it.name] = controller
}

/** Starts the activities and services the app asked the system for. */
@Suppress("UNCHECKED_CAST")
fun App.runHost() {
    val app = shadowOf(activity.application)
    while (true) {
        // Started activities are drained before each service start; one with no component class is
        // skipped.
        val started = app.nextStartedActivity
        if (started != null) {
            val cls = Class.forName(started.component?.className ?: continue)
            // The activity under test is already running, so an Intent for it is not built again.
            if (cls != activity.javaClass) Robolectric.buildActivity(cls as Class<Activity>, started).setup()
            continue
        }
        val service = app.nextStartedService ?: break
        // Only services hosted through hostServices run; a start for any other service is dropped.
        services[service.component?.className]?.withIntent(service)?.startCommand(0, 1)
    }
}

/** The paywall's close button: a button with neither text nor description. */
private val closeButton = SemanticsMatcher("unlabelled button") {
    it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
        it.config.getOrNull(SemanticsProperties.Text) == null && it.config.getOrNull(SemanticsProperties.ContentDescription) == null
}

/**
 * First launch: splash, intro, Skip, the paywall opened from "userIgnite", its close, Home. RevenueCat can't
 * reach its service here, so its paywall may first answer with an error dialog, whose OK is its dismiss request.
 */
fun App.skipIntroToHome() {
    click(str(R.string.skipTitle))
    // Exactly one unlabelled button must be present, so a screen with none or several doesn't
    // count.
    waitFor("the paywall's close") { shown("OK") || onAllNodes(closeButton).fetchSemanticsNodes().size == 1 }
    (if (shown("OK")) onNodeWithText("OK") else onNode(closeButton)).performClick()
    // The More tab's label marks the bottom bar as shown.
    waitForText(str(R.string.more))
}

/** From the app's start to Home, not active. */
fun App.reachHome() {
    skipIntroToHome()
    waitForText(str(R.string.subscribeToday))
}

/** From the app's start (skipping the intro and closing the paywall) or from a tab: taps the bottom bar's [tab]. */
fun App.openTab(@StringRes tab: Int) {
    waitFor("the intro or the tabs") { shown(str(R.string.skipTitle)) || shown(str(tab)) }
    // Works both on a first launch and when the tabs already show.
    if (shown(str(R.string.skipTitle))) skipIntroToHome()
    click(str(tab))
}

fun App.openMore() {
    openTab(R.string.more)
    waitForText(str(R.string.about))
}

/** From the first launch to the login screen, the way a user gets there: More, Login. */
fun App.openLogin() {
    openTab(R.string.more)
    click(str(R.string.login))
    waitForText(str(R.string.signIn))
    mainClock.advanceTimeBy(1_000)
}

/**
 * From the app's start to Home with an active account, the host's consent to VPNs given once (the app still
 * asks through VpnService.prepare), [services] run as the system runs them and the splash's [servers] edited.
 */
fun App.reachActiveHome(vararg services: Class<out Service>, servers: MutableMap<String, JsonElement>.() -> Unit = {}) {
    // Hosted first: a bind before that would get no binder, where the system would create the service.
    hostServices(*services)
    reachHome()
    // A null prepare result makes VpnService.prepare return null, as after consent, so
    // TalriRelV2rayImp.connect goes straight to starting the service.
    ShadowVpnService.setPrepareResult(null)
    // Runs after Home because saveSplash rewrites the splash the app has already cached.
    saveSplash(servers = servers)
}

/** Taps the circle to connect, waits for Connected, taps it again and waits for Disconnected. */
fun App.connectAndDisconnect() {
    // The circle is found by its state text: Disconnected to connect, Connected to disconnect.
    click(str(R.string.disconnected))
    waitForText(str(R.string.connected))
    click(str(R.string.connected))
    waitForText(str(R.string.disconnected))
}

/** From the app's start: the Support tab, then its New ticket form. */
fun App.openNewTicket() {
    openTab(R.string.support)
    click(str(R.string.new_ticket))
    waitForText("Description")
}

/** On the Login screen: [email], the one-time code the server sent, Home, then the More tab. */
fun App.signIn(email: String) {
    // Ignite runs are counted before sign-in so the wait below can tell which run this sign-in
    // started.
    val igniteRuns = { WorkManager.getInstance(activity).getWorkInfosByTag(UserIgniteInitWorker::class.java.name).get() }
    val before = igniteRuns().size
    onNode(hasSetTextAction()).performTextInput(email)
    click(str(R.string.signIn))
    waitForText(str(R.string.OtpTitle))
    onNode(hasSetTextAction()).performTextInput(Backend.otpFor(email))
    click(str(R.string.continueTitle))
    // The tabs are shown on the code's screen too: Home counts once the code is accepted.
    waitFor("the code accepted") { !shown(str(R.string.OtpTitle)) }
    waitForText(str(R.string.home))
    // The sign-in's UserIgniteInitWorker stores the browser flag, which adds or drops the Browser tab: the tabs move.
    waitFor("the tabs as the browser flag says") {
        val runs = igniteRuns()
        val browser = runBlocking { dataStore.getUserIgniteBrowserABTest().first() } == 1
        // Ready once a new run exists, all runs have finished, and the Browser tab is shown
        // exactly when the stored flag is 1.
        runs.size > before && runs.all { it.state.isFinished } && shown(str(R.string.browser)) == browser
    }
    click(str(R.string.more))
}

/** Opens [screen] the way the app's view models do, through the router (for screens no route leads to). */
fun goto(screen: MenaScreens) {
    // The router is called on the main dispatcher, and goto returns before the navigation happens.
    CoroutineScope(Dispatchers.Main).launch { GlobalContext.get().get<MenaRouter>().goto(screen) }
}

/** Waits until a run of [worker] has ended in success (each worker returns failure when its request fails). */
fun App.waitForWorkSuccess(worker: KClass<*>) = waitFor("${worker.simpleName} succeeded") {
    // Any earlier successful run of the worker also satisfies this.
    WorkManager.getInstance(activity).getWorkInfosByTag(worker.java.name).get().any { it.state == WorkInfo.State.SUCCEEDED }
}

/** Answers the photo picker the way the system would, with a small JPEG. */
fun App.answerPhotoPicker() {
    val file = File(activity.cacheDir, "pick.jpg")
    // An 8x8 bitmap at JPEG quality 90 keeps the file tiny.
    file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    runOnUiThread {
        val shadow = shadowOf(activity)
        // The last activity started for a result is taken as the picker and is answered with the
        // file's Uri.
        val request = shadow.nextStartedActivityForResult
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }
}

/**
 * Looked up in Koin on every access.
 */
val dataStore: MenaDataStore get() = GlobalContext.get().get()

/** The app's own repository, signed in as the app is. */
fun <T> api(call: suspend MenaRepository.() -> T): T = runBlocking { GlobalContext.get().get<MenaRepository>().call() }

/** The splash the app cached from the backend, as JSON. */
fun App.cachedSplash(): JsonObject = runBlocking { Json.parseToJsonElement(activity.flowString("splash").first()).jsonObject }

const val REMAIN = "29 days left"
/**
 * The account fields saveSplash merges by default: not expired, VIP, and REMAIN as the
 * remaining-time title.
 */
val ACTIVE = mapOf("is_expired" to JsonPrimitive(false), "is_vip" to JsonPrimitive(true), "remain_title" to JsonPrimitive(REMAIN))

/**
 * Saves the cached splash back with [account] fields changed and [servers] edited: the way past
 * the subscription check that the tests of the active Home begin behind.
 */
fun App.saveSplash(account: Map<String, JsonElement> = ACTIVE, servers: MutableMap<String, JsonElement>.() -> Unit = {}) = runBlocking {
    val splash = cachedSplash().toMutableMap()
    // The given fields override cached ones with the same key; a splash without account or servers
    // throws at !!.
    splash["account"] = JsonObject(splash["account"]!!.jsonObject + account)
    // servers edits a mutable copy of the lists map, e.g. with edit below.
    splash["servers"] = JsonObject(splash["servers"]!!.jsonObject.toMutableMap().apply(servers))
    dataStore.saveSplash(JsonObject(splash).toString())
}

/** Sets [fields] on every server of the list [name]. */
fun MutableMap<String, JsonElement>.edit(name: String, vararg fields: Pair<String, String>) {
    // Each server object gets the fields as JSON strings, replacing same-named ones; a list that
    // doesn't exist throws.
    this[name] = JsonArray(this[name]!!.jsonArray.map { JsonObject(it.jsonObject + fields.map { (k, v) -> k to JsonPrimitive(v) }) })
}

/** What the replacement backend recorded of [kind] for its users (from its saved state). */
fun records(kind: String): List<JSONObject> {
    // Without a users section the result is empty; otherwise all users' log entries are joined and
    // filtered on kind.
    val users = JSONObject(Backend.state()).optJSONObject("users") ?: return emptyList()
    return users.keys().asSequence().flatMap { id ->
        val log = users.getJSONObject(id).getJSONArray("log")
        (0 until log.length()).map { log.getJSONObject(it) }
    }.filter { it.getString("kind") == kind }.toList()
}

/** A POST of [json] to the backend the app uses, from outside the app (staff, store stand-in); its response code. */
fun post(path: String, json: String): Int {
    // The base URL is the one backendWith set, which ends in a slash, so paths are given without a
    // leading one.
    val c = URL(System.getProperty("talrirel.api") + path).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("content-type", "application/json")
    c.outputStream.use { it.write(json.toByteArray()) }
    // Reading responseCode sends the request and waits for the answer.
    return c.responseCode
}

/** Acts as support staff (the backend's POST /staff/reply with [json]). */
fun staffReply(json: String) = check(post("staff/reply", json) == 200) { "staff reply refused" }

/**
 * Sends {"ticket_id": ticketId, "body": body}; the test fails unless the backend answers 200.
 */
fun staffReply(ticketId: Int, body: String) = staffReply(JSONObject().put("ticket_id", ticketId).put("body", body).toString())

/** Starts a replacement backend of its own on [port] whose data.json [edit] changes, and points the app at it. */
fun backendWith(port: Int = 0, edit: JSONObject.() -> Unit = {}): Process {
    // Walks up from the working directory to the first folder that holds stubs/backend.
    val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs/backend").isDirectory }
    val data = File.createTempFile("data", ".json")
    // The stub's data.json is copied to a temp file with edit applied, so the checked-in file
    // stays unchanged.
    data.writeText(JSONObject(File(root, "stubs/backend/data.json").readText()).apply(edit).toString())
    val process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "$port", "--data", data.path)
        .directory(root).redirectError(ProcessBuilder.Redirect.DISCARD).start()
    // The shutdown hook ends the server with the JVM if a test doesn't destroy it.
    Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
    // The first line the server prints, minus "LISTENING ", is the port put into talrirel.api.
    val listening = process.inputStream.bufferedReader().readLine().removePrefix("LISTENING ").trim()
    System.setProperty("talrirel.api", "http://127.0.0.1:$listening/")
    return process
}
