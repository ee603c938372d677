package com.talrirel.android.vpn

import android.app.Activity
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.android.controller.ServiceController
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import com.talrirel.android.Backend
import com.talrirel.android.R
import com.talrirel.android.start.App
import com.talrirel.android.start.skipIntroToHome
import com.talrirel.android.data.dataStore.MenaDataStore
import com.talrirel.android.data.dataStore.flowString
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/** Drives the started app; the main looper runs paused, so it is pumped while waiting. */
class AppDriver(val compose: App) {
    fun str(id: Int): String = compose.activity.getString(id)

    fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    fun waitFor(what: String, timeout: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeout
        while (!condition()) {
            if (System.currentTimeMillis() > end) {
                val roots = compose.onAllNodes(isRoot())
                for (i in 0 until roots.fetchSemanticsNodes().size) println("TREE$i " + roots[i].printToString(Int.MAX_VALUE))
                error("timed out waiting for $what")
            }
            shadowOf(Looper.getMainLooper()).idle()
            runHost()
            compose.waitForIdle()
            Thread.sleep(20)
        }
    }

    fun waitForText(text: String, timeout: Long = 15_000) = waitFor(text, timeout) { shown(text) }

    fun click(text: String) {
        waitForText(text)
        compose.onAllNodesWithText(text).onFirst().performClick()
    }

    private val services = mutableMapOf<String, ServiceController<out Service>>()

    /** Runs services the way the system does: one instance each, bound through its own binder. */
    fun hostServices(vararg classes: Class<out Service>) = classes.forEach {
        val controller = Robolectric.buildService(it).create()
        val name = ComponentName(compose.activity.applicationContext, it)
        shadowOf(compose.activity.application).setComponentNameAndServiceForBindService(name, controller.get().onBind(Intent()))
        services[it.name] = controller
    }

    /** Starts the activities and services the app asked the system for. */
    @Suppress("UNCHECKED_CAST")
    fun runHost() {
        val app = shadowOf(compose.activity.application)
        while (true) {
            val activity = app.nextStartedActivity
            if (activity != null) {
                val cls = Class.forName(activity.component?.className ?: continue)
                if (cls != compose.activity.javaClass) Robolectric.buildActivity(cls as Class<Activity>, activity).setup()
                continue
            }
            val service = app.nextStartedService ?: break
            services[service.component?.className]?.withIntent(service)?.startCommand(0, 1)
        }
    }

    fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /** From the app's start (splash, intro skipped, paywall closed) to Home, not active. */
    fun reachHome() {
        compose.skipIntroToHome()
        waitForText(str(R.string.subscribeToday))
    }

    val dataStore: MenaDataStore get() = GlobalContext.get().get()

    /** The splash the app cached from the backend, as JSON. */
    fun cachedSplash(): JsonObject = runBlocking {
        Json.parseToJsonElement(compose.activity.applicationContext.flowString("splash").first()).jsonObject
    }

    /**
     * Saves the cached splash back with [account] fields changed and [servers] edited: the way past
     * the subscription check that the tests of the active Home begin behind.
     */
    fun saveSplash(
        account: Map<String, JsonElement> = ACTIVE,
        servers: MutableMap<String, JsonElement>.() -> Unit = {},
    ) = runBlocking {
        val splash = cachedSplash().toMutableMap()
        splash["account"] = JsonObject(splash["account"]!!.jsonObject + account)
        splash["servers"] = JsonObject(splash["servers"]!!.jsonObject.toMutableMap().apply(servers))
        dataStore.saveSplash(JsonObject(splash).toString())
    }

    companion object {
        const val REMAIN = "29 days left"
        val ACTIVE = mapOf("is_expired" to JsonPrimitive(false), "is_vip" to JsonPrimitive(true), "remain_title" to JsonPrimitive(REMAIN))

        /** Sets [fields] on every server of the list [name]. */
        fun MutableMap<String, JsonElement>.edit(name: String, vararg fields: Pair<String, String>) {
            this[name] = JsonArray(this[name]!!.jsonArray.map { JsonObject(it.jsonObject + fields.map { (k, v) -> k to JsonPrimitive(v) }) })
        }

        /** A POST to the replacement backend outside the app (staff stand-in). */
        fun post(path: String, body: String): Int {
            val c = URL(Backend.url + path).openConnection() as HttpURLConnection
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
            return c.responseCode
        }
    }
}
