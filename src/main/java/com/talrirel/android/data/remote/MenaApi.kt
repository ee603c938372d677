/*
 * Declares the backend's v3 HTTP endpoints as Retrofit suspend functions for auth, tickets, logs,
 * chat, purchases, account and user-ignite calls. Each returns retrofit2.Response, so a non-2xx
 * status comes back as a Response for the caller to check, while transport failures still throw.
 * Several methods share one path and differ only in how the data travels: headers, query
 * parameters, JSON body or multipart. Callers pick the variant that fits what they hold. Paths
 * without a leading slash resolve under the base URL's path; the few with a leading slash resolve
 * from the host root.
 */
package com.talrirel.android.data.remote

import com.talrirel.android.data.remote.dto.ActionLogConnectDto
import com.talrirel.android.data.remote.dto.ChatResponseDto
import com.talrirel.android.data.remote.dto.CodeDto
import com.talrirel.android.data.remote.dto.CreateTicketRequestDto
import com.talrirel.android.data.remote.dto.CreateTicketResponseDto
import com.talrirel.android.data.remote.dto.IntroMessageDto
import com.talrirel.android.data.remote.dto.LogUserIgniteNoParamRequestDto
import com.talrirel.android.data.remote.dto.LogUserIgniteRequestDto
import com.talrirel.android.data.remote.dto.LoginVerifiedRequest
import com.talrirel.android.data.remote.dto.LoginWithEmailRequest
import com.talrirel.android.data.remote.dto.OTPRequest
import com.talrirel.android.data.remote.dto.RcIdDto
import com.talrirel.android.data.remote.dto.ReferralValidateResponseDto
import com.talrirel.android.data.remote.dto.ReportProblemRequestDto
import com.talrirel.android.data.remote.dto.RestorePurchaseRequestDto
import com.talrirel.android.data.remote.dto.RestorePurchaseResponseDto
import com.talrirel.android.data.remote.dto.SplashDto
import com.talrirel.android.data.remote.dto.StatusCodeDto
import com.talrirel.android.data.remote.dto.StatusDto
import com.talrirel.android.data.remote.dto.StatusMessageDto
import com.talrirel.android.data.remote.dto.StatusTokenDto
import com.talrirel.android.data.remote.dto.TicketDetailsResponseDto
import com.talrirel.android.data.remote.dto.TicketsResponseDto
import com.talrirel.android.data.remote.dto.UnseenCountsDto
import com.talrirel.android.data.remote.dto.UserIgniteInitDto
import com.talrirel.android.data.remote.dto.UserLanguageDto
import com.talrirel.android.data.remote.dto.UserMetaRequestDto

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface MenaApi
{


    // Takes no body; the device identity, if any, must travel in headers added outside this
    // interface.
    @POST("api/v3/registerWithDevice")
    suspend fun registerAnonymous(): Response<StatusTokenDto>

    // Returns only a status message, unlike verifyEmailOTP and loginWithVerifiedEmail, which
    // return StatusTokenDto.
    @POST("api/v3/login")
    suspend fun loginWithEmail(
        @Body email: LoginWithEmailRequest
    ): Response<StatusMessageDto>

    @POST("api/v3/verifyOtp")
    suspend fun verifyEmailOTP(
        @Body otp: OTPRequest
    ): Response<StatusTokenDto>

    @POST("api/v3/login-with-verified-email")
    suspend fun loginWithVerifiedEmail(
        @Body req: LoginVerifiedRequest
    ): Response<StatusTokenDto>

    @GET("api/v3/splash")
    suspend fun getSplash(): Response<SplashDto>

    @GET("api/v3/intro-message")
    suspend fun getIntroMessage(): Response<IntroMessageDto>

    // ==== Tickets ====

    @GET("api/v3/tickets")
    suspend fun getAllTickets(): Response<TicketsResponseDto>

    // When lastId is null, Retrofit leaves last_id out of the URL, so the default asks without
    // that filter.
    @GET("api/v3/tickets/{id}")
    suspend fun getTicketById(
        @Path("id") id: Int,
        @Query("last_id") lastId: Int? = null
    ): Response<TicketDetailsResponseDto>

    @POST("api/v3/tickets")
    suspend fun createTicket(
        @Body request: CreateTicketRequestDto
    ): Response<CreateTicketResponseDto>

    // The id goes into the path, e.g. ticketId 42 posts to api/v3/tickets/seen/42.
    @POST("api/v3/tickets/seen/{ticket_id}")
    suspend fun seenTicket(
        @Path("ticket_id") ticketId: Int
    ): Response<StatusMessageDto>


    // ===== Logs =====
    @POST("api/v3/action_log")
    suspend fun actionLogs(
        @Header("action") action: String,
        @Header("meta") meta: String?
    ): Response<StatusMessageDto>


    // Same path as actionLogs, but it sends a JSON body instead of the action and meta headers.
    @POST("api/v3/action_log")
    suspend fun actionLogConnect(
        @Body req: ActionLogConnectDto
    ): Response<StatusMessageDto>

    @POST("api/v3/server-report")
    suspend fun serverReport(
        @Body req: ReportProblemRequestDto
    ): Response<StatusMessageDto>


    @POST("api/v3/user-meta")
    suspend fun sendUserMeta(
        @Body req: UserMetaRequestDto
    ): Response<StatusDto>

    @POST("api/v3/user-preferred-language")
    suspend fun sendUserLanguage(@Body req: UserLanguageDto): Response<StatusMessageDto>


    // ===== Chat & Notifications =====

    @GET("api/v3/chat/unseenCount")
    suspend fun getUnseenCounts(): Response<UnseenCountsDto>


    @POST("api/v3/chat/seen/all")
    suspend fun seenAllChats(): Response<StatusMessageDto>

    // The page number is sent as a request header, not as a query parameter.
    @GET("api/v3/chat/all")
    suspend fun getAllChats(
        @Header("page") page: Int
    ): Response<ChatResponseDto>

    // Shares sendMessage with sendMessagePost and differs only in carrying a file part instead of
    // a text body.
    @Multipart
    @POST("api/v3/chat/sendMessage")
    suspend fun sendMessageMultipart(
        @Query("type") type: String,
        @Part attachedFile: MultipartBody.Part,

    ): Response<StatusMessageDto>

    // The message text goes into the URL query as body, URL-encoded, not in the request body.
    @POST("api/v3/chat/sendMessage")
    suspend fun sendMessagePost(
        @Query("type") type: String,
        @Query("body") body: String,

    ): Response<StatusMessageDto>

    // Ticket variant of sendMessageMultipart: the same path, with ticket_id added as a query
    // parameter.
    @Multipart
    @POST("api/v3/chat/sendMessage")
    suspend fun sendTicketMessageMultipart(
        @Query("ticket_id") ticketId: Int,
        @Query("type") type: String,
        @Part attachedFile: MultipartBody.Part

    ): Response<StatusMessageDto>

    // Ticket variant of sendMessagePost; the text again travels in the query string.
    @POST("api/v3/chat/sendMessage")
    suspend fun sendTicketMessagePost(
        @Query("ticket_id") ticketId: Int,
        @Query("type") type: String,
        @Query("body") body: String
    ): Response<StatusMessageDto>


    // The push token is sent in a header named token, and the reply is read as StatusTokenDto.
    @POST("api/v3/token")
    suspend fun pushToken(
        @Header("token") token: String
    ): Response<StatusTokenDto>


    // Which modal was seen is passed in the type header.
    @POST("api/v3/modalNotificationSeen")
    suspend fun modalNotificationSeen(
        @Header("type") type: String
    ): Response<StatusMessageDto>


    @POST("api/v3/activitiesSeen")
    suspend fun activitiesSeen(): Response<StatusMessageDto>


    // ===== Subscriptions, Coupons & Purchase =====
    @POST("api/v3/verify")
    suspend fun verifyPurchase(
        @Body data: String
    ): Response<StatusMessageDto>

    // Sends a RestorePurchaseRequestDto as JSON to the Google receipt endpoint.
    @POST("api/v3/store_google_iap_receipt")
    suspend fun restorePurchaseGoogle(
        @Body req: RestorePurchaseRequestDto
    ): Response<StatusMessageDto>

    // The leading slash makes this path resolve from the host root and ignore any path in the base
    // URL.
    @POST("/api/v3/restore_purchase")
    suspend fun restorePurchase(
        @Body req: RcIdDto
    ): Response<RestorePurchaseResponseDto>

    // The RevenueCat id is sent as the rc_id query parameter, with no body.
    @POST("api/v3/store-revenuecat-id")
    suspend fun syncRevenueCatId(
        @Query("rc_id") id: String
    ): Response<StatusMessageDto>

    // Also rooted at the host because of the leading slash.
    @POST("/api/v3/enable-trial")
    suspend fun requestTrial(): Response<StatusMessageDto>

    @POST("api/v3/referralCode")
    suspend fun referralCode(
        @Body codeDto: CodeDto
    ): Response<ReferralValidateResponseDto>


    @GET("api/v3/generate-desktop-linker-code")
    suspend fun generateDesktopLinkerCode(): Response<StatusCodeDto>

    @POST("api/v3/logout")
    suspend fun logout(): Response<StatusDto>

    @POST("api/v3/delete_account")
    suspend fun deleteAccount(): Response<StatusCodeDto>

    // Kotlin callers that omit arguments send both *_enabled flags as 1 and leave out the forced
    // values and the browser flag, since Retrofit skips null query parameters.
    @GET("api/v3/user-ignite/init")
    suspend fun initUserIgnite(
        @Query("ab_test_login_enabled") abTestLoginEnabled: Int = 1,
        @Query("ab_test_login_forced_value") abTestLoginForcedValue: Int? = null,
        @Query("ab_test_paywall_screen_enabled") abTestPaywallScreenEnabled: Int = 1,
        @Query("ab_test_paywall_screen_forced_value") abTestPaywallScreenForcedValue: Int? = null,
        @Query("ab_test_browser_enabled_enabled") abTestBrowserEnabledEnabled: Int? = null
    ): Response<UserIgniteInitDto>

    // Shares its path with logUserIgnite; the two differ only in the body type.
    @POST("api/v3/user-ignite/log")
    suspend fun logUserIgniteNoParam(
        @Body request: LogUserIgniteNoParamRequestDto
    ): Response<StatusDto>

    @POST("api/v3/user-ignite/log")
    suspend fun logUserIgnite(
        @Body request: LogUserIgniteRequestDto
    ): Response<StatusDto>

}
