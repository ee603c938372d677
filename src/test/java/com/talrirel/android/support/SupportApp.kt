package com.talrirel.android.support

import androidx.annotation.StringRes
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.talrirel.android.MainActivity
import com.talrirel.android.R
import com.talrirel.android.domain.MenaRepository
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.koin.core.context.GlobalContext

/** A phone-sized screen, so a list shows more than its first row. */
const val PHONE = "w360dp-h800dp"

typealias App = AndroidComposeTestRule<*, MainActivity>

fun App.has(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

fun App.waitFor(text: String, substring: Boolean = false) =
    waitUntil(timeoutMillis = 10_000) { has(text, substring) }

/** An icon button with no label, the paywall's close button. */
private val unlabelledButton = SemanticsMatcher("unlabelled button") {
    it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
        it.config.getOrNull(SemanticsProperties.Text) == null &&
        it.config.getOrNull(SemanticsProperties.ContentDescription) == null
}

/**
 * Goes from the app's start the way a new user does: skips the intro, closes the paywall (its
 * unpaid stand-in may first show an error to confirm) and taps the bottom bar's [tab].
 */
fun App.openTab(@StringRes tab: Int) {
    val label = activity.getString(tab)
    val skip = activity.getString(R.string.skipTitle)
    waitUntil(timeoutMillis = 20_000) { has(skip) || has(label) }
    if (has(skip)) onNodeWithText(skip).performClick()
    waitUntil(timeoutMillis = 20_000) {
        if (has("OK")) onNodeWithText("OK").performClick()
        if (!has(label)) runCatching { onAllNodes(unlabelledButton)[0].performClick() }
        has(label)
    }
    onNodeWithText(label).performClick()
}

/** The app's own repository, signed in as the app is. */
fun <T> api(call: suspend MenaRepository.() -> T): T = runBlocking { GlobalContext.get().get<MenaRepository>().call() }

/** Acts as support staff (the backend's POST /staff/reply). */
fun staffReply(ticketId: Int, body: String) {
    val c = URL(System.getProperty("talrirel.api") + "staff/reply").openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("content-type", "application/json")
    c.outputStream.use { it.write(JSONObject().put("ticket_id", ticketId).put("body", body).toString().toByteArray()) }
    check(c.responseCode == 200) { "staff reply: ${c.responseCode}" }
}

/** Starts a replacement backend of its own whose data.json [edit] changes; call before the app is created. */
fun backendWith(edit: JSONObject.() -> Unit): Process {
    val root = generateSequence(File("").absoluteFile) { it.parentFile }.first { File(it, "stubs/backend").isDirectory }
    val data = File.createTempFile("data", ".json")
    data.writeText(JSONObject(File(root, "stubs/backend/data.json").readText()).apply(edit).toString())
    val process = ProcessBuilder("python3", "stubs/backend/server.py", "--port", "0", "--data", data.path)
        .directory(root).redirectError(ProcessBuilder.Redirect.DISCARD).start()
    Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
    val port = process.inputStream.bufferedReader().readLine().removePrefix("LISTENING ").trim()
    System.setProperty("talrirel.api", "http://127.0.0.1:$port/")
    return process
}
