/*
 * Checks the backend's rules through the MenaRepository from the app's Koin graph, so each request
 * passes through the app's own network stack. Most tests start a fresh anonymous user with
 * newDevice and make every call through call, which keeps the paused main looper turning while the
 * request runs on Dispatchers.IO. Outcomes are checked by their data or by the error's message
 * text.
 */
package com.talrirel.android.backend

import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import com.talrirel.android.*
import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.data.remote.dto.LoginWithEmailRequest
import com.talrirel.android.data.remote.dto.OTPRequest
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.MenaRepository
import java.io.IOException
import java.net.ServerSocket
import kotlin.concurrent.thread
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The replacement backend's rules, each reached through the app's own MenaRepositoryNetworkImp (or its HTTP client). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class BackendRulesTest {
    /**
     * Starts the server and sets talrirel.api before the compose rule launches MainActivity.
     */
    init {
        Backend.url
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(InstalledApp()).around(compose)

    /** Runs a repository call off the main thread, as the app's view models do, while the main looper keeps going. */
    @OptIn(DelicateCoroutinesApi::class)
    private fun <T> call(block: suspend MenaRepository.() -> T): T {
        // This works only while Koin is running, that is, inside a test after the Application has
        // started it.
        val repo = GlobalContext.get().get<MenaRepository>()
        val result = GlobalScope.async(Dispatchers.IO) { repo.block() }
        // compose's waitUntil does not always run the paused main looper; this wait does.
        val end = System.currentTimeMillis() + 30_000
        while (!result.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return runBlocking { result.await() }
    }

    /** A new device user whose token the app holds. */
    private fun newDevice() {
        // The saved token makes the later calls in the test act as this user; !! fails the test if
        // registration returned no data or no token.
        val token = call { registerAnonymous() }.data!!.token!!
        call { dataStore.saveToken(token) }
    }

    /**
     * Both error kinds become their message text and a success's null err stays null, so
     * assertions can compare plain strings.
     */
    private fun message(err: BaseResult.Error?) = when (err) {
        is BaseResult.Error.Mena -> err.message
        is BaseResult.Error.Unknown -> err.exception.message
        null -> null
    }

    @Test
    fun aTokenOpensTheApiAndAnEndedOneForcesLogin() {
        newDevice()
        val splash = call { getSplash() }.data!!
        assertFalse(splash.isUserLogin)
        assertFalse(splash.isUserActive)
        assertFalse(dataStore.isUserMustBeForceLogin())

        assertNull(call { logout() }.err)
        // After logout the saved token is refused. The forced-login flag is set asynchronously, so
        // waitUntil polls for it rather than asserting once.
        assertEquals("Unauthenticated", message(call { getSplash() }.err))
        compose.waitUntil(timeoutMillis = 10_000) { dataStore.isUserMustBeForceLogin() }
    }

    @Test
    fun emailLoginTakesOnlyTheCodeTheServerSent() {
        newDevice()
        assertEquals("Please enter a valid email address", message(call { loginWithEmail(LoginWithEmailRequest("not-an-email")) }.err))
        val email = "otp-rule@example.test"
        assertNull(call { loginWithEmail(LoginWithEmailRequest(email)) }.err)
        val code = Backend.otpFor(email)
        // Picks a code sure to differ from the real one: 0000, or 1111 when the server sent 0000.
        val wrong = if (code == "0000") "1111" else "0000"
        assertEquals("Invalid code", message(call { verifyEmailOTP(OTPRequest(email, wrong)) }.err))

        val token = call { verifyEmailOTP(OTPRequest(email, code)) }.data!!.token!!
        call { dataStore.saveToken(token) }
        val splash = call { getSplash() }.data!!
        assertTrue(splash.isUserLogin)
        assertEquals(email, splash.email)
        // The correct code is refused a second time, so a code works only once.
        assertEquals("Invalid code", message(call { verifyEmailOTP(OTPRequest(email, code)) }.err))
    }

    @Test
    fun aBodyCutOffMidwayIsTheCallsNetworkError() {
        // The app's own HTTP client, against a server that promises 100 bytes of JSON, sends 10 and hangs up.
        val client = MenaApiProvider::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.get(null) as OkHttpClient
        ServerSocket(0).use { server ->
            thread { server.accept().use { it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"servers\"".toByteArray()) } }
            val call = client.newCall(Request.Builder().url("http://127.0.0.1:${server.localPort}/").build())
            assertThrows(IOException::class.java) { call.execute().body.string() }
        }
    }

    @Test
    fun ticketChatsComePageByPageFromLastId() {
        newDevice()
        assertEquals("Subject is required", message(call { createTicket("") }.err))
        val id = call { createTicket("Pages") }.data!!.ticket.id
        repeat(12) { n -> assertNull(call { sendTicketMessage(id, "message $n", null, null) }.err) }

        val first = call { getTicketById(id) }.data!!.ticket.chats
        // Twelve messages give a first page of the newest ten, 11 down to 2, newest first. Its
        // lastChatId then fetches the older two, and hasMorePage turns false.
        assertEquals((11 downTo 2).map { "message $it" }, first.data.map { it.body })
        assertTrue(first.pagination.hasMorePage)
        val rest = call { getTicketById(id, first.pagination.lastChatId) }.data!!.ticket.chats
        assertEquals(listOf("message 1", "message 0"), rest.data.map { it.body })
        assertFalse(rest.pagination.hasMorePage)
        assertTrue(id in call { getAllTickets() }.data!!.data.tickets.map { it.id })
    }

    @Test
    fun unseenCountsFollowRepliesAndSeenMarks() {
        newDevice()
        val userId = call { getSplash() }.data!!.userId
        val id = call { createTicket("Unseen") }.data!!.ticket.id
        val start = call { getUnseenCounts() }.data!!
        assertEquals(0, start.supportsCount)
        // A new user starts with some notifications but no unseen support replies.
        assertTrue(start.notificationsCount > 0)

        staffReply("""{"ticket_id": $id, "body": "ticket answer"}""")
        staffReply("""{"user_id": $userId, "body": "chat answer"}""")
        // One reply on the ticket and one in the user's chat make a count of 2; the three seen
        // calls then clear both counts.
        assertEquals(2, call { getUnseenCounts() }.data!!.supportsCount)
        assertNull(call { seenTicket(id) }.err)
        assertNull(call { seenAllChats() }.err)
        assertNull(call { activitiesSeen() }.err)
        val end = call { getUnseenCounts() }.data!!
        assertEquals(0 to 0, end.supportsCount to end.notificationsCount)
    }

    @Test
    fun noCodePurchaseOrTrialMakesTheAccountActive() {
        newDevice()
        // An unknown code is a successful call whose data reports failure, whereas the purchase,
        // restore and trial calls come back as server errors. None of them activates the user.
        val referral = call { referralCode("GIFT2024") }
        assertFalse(referral.data!!.isSuccess)
        assertEquals("Code not found", referral.data!!.message)
        assertTrue(call { verifyPurchase("receipt", "android", "com.talrirel.android") }.err is BaseResult.Error.Mena)
        assertTrue(call { restorePurchaseGoogle("purchase-token", "yearly") }.err is BaseResult.Error.Mena)
        assertTrue(call { requestTrial() }.err is BaseResult.Error.Mena)
        val restore = call { restorePurchase() }.data!!
        assertFalse(restore.isOk)
        assertEquals(0, restore.reloadSplash)
        assertFalse(call { getSplash() }.data!!.isUserActive)
    }
}
