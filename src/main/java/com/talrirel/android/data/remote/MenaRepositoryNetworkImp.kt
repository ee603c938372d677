/*
 * Turns each MenaRepository call into a MenaApi request and folds the Retrofit Response into a
 * BaseResult holding either data or an error, so exceptions do not reach callers. Each public
 * method builds any request DTO, then passes handleApiResponse a lambda that makes the call and a
 * transform from DTO to domain model. handleApiResponse runs the call, checks the HTTP status,
 * checks the status field of status-carrying bodies, and maps the result. No mutable state is
 * shared between calls; the Context is used only to turn a picked image Uri into a multipart part.
 */
package com.talrirel.android.data.remote

import android.content.Context
import android.net.Uri
import com.talrirel.android.data.mapper.toModel
import com.talrirel.android.data.remote.dto.ActionConnectMetaDto
import com.talrirel.android.data.remote.dto.ActionLogConnectDto
import com.talrirel.android.data.remote.dto.CodeDto
import com.talrirel.android.data.remote.dto.CreateTicketRequestDto
import com.talrirel.android.data.remote.dto.LogUserIgniteNoParamRequestDto
import com.talrirel.android.data.remote.dto.LogUserIgniteParamsDto
import com.talrirel.android.data.remote.dto.LogUserIgniteRequestDto
import com.talrirel.android.data.remote.dto.LoginVerifiedRequest
import com.talrirel.android.data.remote.dto.LoginWithEmailRequest
import com.talrirel.android.data.remote.dto.OTPRequest
import com.talrirel.android.data.remote.dto.RcIdDto
import com.talrirel.android.data.remote.dto.ReportProblemRequestDto
import com.talrirel.android.data.remote.dto.RestorePurchaseRequestDto
import com.talrirel.android.data.remote.dto.SplashDto
import com.talrirel.android.data.remote.dto.StatusMessageDto
import com.talrirel.android.data.remote.dto.StatusTokenDto
import com.talrirel.android.data.remote.dto.UserLanguageDto
import com.talrirel.android.domain.BaseResult
import com.talrirel.android.domain.ChatResponse
import com.talrirel.android.domain.CreateTicketResponse
import com.talrirel.android.domain.IntroMessageModel
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.domain.ReferralValidateResponse
import com.talrirel.android.domain.RestorePurchaseResponseModel
import com.talrirel.android.domain.SplashModel
import com.talrirel.android.domain.StatusMessageModel
import com.talrirel.android.domain.StatusTokenModel
import com.talrirel.android.domain.TicketDetailsResponse
import com.talrirel.android.domain.TicketsResponse
import com.talrirel.android.domain.UnseenCountsModel
import com.talrirel.android.domain.UserIgniteInitModel
import com.talrirel.android.utils.compressAndPrepareImageForMultipartBody
import com.revenuecat.purchases.Purchases
import retrofit2.Response

/**
 * Holds only the API client and a Context; the Context is read solely by the two message senders
 * when they compress an attached image.
 */
class MenaRepositoryNetworkImp(
    private val api: MenaApi,
    private val context: Context
) : MenaRepository {

    // Helper function to handle API responses uniformly.
    // It introduces a 'transform' lambda to convert the DTO (T) into the domain model (R).
    private suspend fun <T : Any, R : Any> handleApiResponse(
        apiCall: suspend () -> Response<T>,
        transform: (T) -> R
    ): BaseResult<R> {
        // The whole body sits inside this try, so an exception from apiCall, from building a
        // request DTO inside the lambda, or from transform (such as a failed !!) becomes
        // Error.Unknown carrying that exception.
        return try {
            val response = apiCall()
            if (response.isSuccessful) {
                // A 2xx reply with no body, such as a 204, falls to the elvis branch and yields
                // Error.Unknown("Response body is null") instead of calling transform.
                response.body()?.let {
                    // Specific checks for StatusMessageDto and StatusTokenDto to propagate their internal error messages
                    when (it) {
                        is StatusMessageDto -> {
                            // The check is an exact, case-sensitive match, so "OK" fails it. A 200
                            // reply with status "fail" and message null gives Error.Mena("Unknown
                            // error"). These two status branches are the only places in this class
                            // that produce Error.Mena.
                            if (it.status == "ok") {
                                BaseResult(data = transform(it), err = null)
                            } else {
                                val errorMessage = it.message ?: "Unknown error"
                                BaseResult(data = null, err = BaseResult.Error.Mena(errorMessage))
                            }
                        }
                        is StatusTokenDto -> {
                            if (it.status == "ok") {
                                BaseResult(data = transform(it), err = null)
                            } else {
                                val errorMessage = it.message ?: "Unknown error"
                                BaseResult(data = null, err = BaseResult.Error.Mena(errorMessage))
                            }
                        }
                        else -> {
                            // Bodies of any other type have no status field checked here, so a
                            // successful HTTP reply is handed straight to transform.
                            BaseResult(data = transform(it), err = null)
                        }
                    }
                } ?: BaseResult(data = null, err = BaseResult.Error.Unknown(Exception("Response body is null")))
            } else {
                // Handle error responses
                val errorBodyString = response.errorBody()?.string() // Get error body as string once

                // On a non-2xx reply the error body is read into a string once, because an OkHttp
                // body stream can be consumed only a single time. Both decode attempts below reuse
                // that string.
                if (errorBodyString != null) {
                    try {
                        // Attempt to parse as StatusMessageDto
                        val errorResponse = MenaApiProvider.json.decodeFromString<StatusMessageDto>(errorBodyString)
                        // A readable server message on an HTTP failure is wrapped in
                        // Error.Unknown, not Error.Mena. For example, a 400 reply with a message
                        // field of "bad code" gives Unknown(Exception("bad code")).
                        BaseResult(data = null, err = BaseResult.Error.Unknown(Exception(errorResponse.message ?: "Unknown error")))
                    } catch (e: Exception) {
                        // If the body cannot be decoded as either DTO, for example an HTML page on
                        // a 502, the result is Unknown(Exception("Error: 502")). The same text
                        // appears when there is no error body at all.
                        try {
                            // If StatusMessageDto fails, try parsing as StatusTokenDto
                            val errorTokenResponse = MenaApiProvider.json.decodeFromString<StatusTokenDto>(errorBodyString)
                            BaseResult(data = null, err = BaseResult.Error.Unknown(Exception(errorTokenResponse.message ?: "Unknown error")))
                        } catch (e2: Exception) {
                            // If neither fits the expected error formats, return a generic error with the HTTP code
                            BaseResult(data = null, err = BaseResult.Error.Unknown(Exception("Error: ${response.code()}")))
                        }
                    }
                } else {
                    // Error body is null, return a generic error with the HTTP code
                    BaseResult(data = null, err = BaseResult.Error.Unknown(Exception("Error: ${response.code()}")))
                }
            }
        } catch (e: Exception) {
            // General exception handling for network/IO issues
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    /**
     * Uses the same endpoint as getSplashDto. This one maps to SplashModel, while getSplashDto
     * returns the raw DTO for callers that need fields the model may drop.
     */
    override suspend fun getSplash(): BaseResult<SplashModel> {
        return handleApiResponse(
            apiCall = { api.getSplash() },
            transform = { it.toModel() }
        )
    }


    override suspend fun getSplashDto(): BaseResult<SplashDto> {
        return handleApiResponse(
            apiCall = { api.getSplash() },
            transform = { it } // Return the DTO directly
        )
    }


    /**
     * The token-returning calls here, through logout, share one shape: a StatusTokenDto whose
     * status must be "ok" before toModel runs.
     */
    override suspend fun registerAnonymous(): BaseResult<StatusTokenModel> {
        return handleApiResponse(
            apiCall = { api.registerAnonymous() },
            transform = { it.toModel() }
        )
    }

    override suspend fun loginWithEmail(request: LoginWithEmailRequest): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.loginWithEmail(request) },
            transform = { it.toModel() }
        )
    }

    override suspend fun verifyEmailOTP(request: OTPRequest): BaseResult<StatusTokenModel> {
        return handleApiResponse(
            apiCall = { api.verifyEmailOTP(request) },
            transform = { it.toModel() }
        )
    }

    override suspend fun logout(): BaseResult<StatusTokenModel> {
        return handleApiResponse(
            apiCall = { api.logout() },
            transform = { it.toModel() }
        )
    }

    /**
     * The push token string is passed to the API call as given, with no wrapping DTO.
     */
    override suspend fun pushToken(token: String): BaseResult<StatusTokenModel> {
        return handleApiResponse(
            apiCall = { api.pushToken(token) },
            transform = { it.toModel() }
        )
    }

    /**
     * Only receiptData is passed to the API call.
     */
    override suspend fun verifyPurchase(
        receiptData: String,
        provider: String,
        itemId: String
    ): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.verifyPurchase(receiptData) },
            transform = { it.toModel() }
        )
    }

    /**
     * The notification type string is sent unchanged, and the reply is checked through the
     * StatusMessageDto "ok" rule.
     */
    override suspend fun modalNotificationSeen(type: String): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.modalNotificationSeen(type) },
            transform = { it.toModel() }
        )
    }

    override suspend fun activitiesSeen(): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.activitiesSeen() },
            transform = { it.toModel() }
        )
    }

    override suspend fun seenAllChats(): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.seenAllChats() },
            transform = { it.toModel() }
        )
    }

    /**
     * The raw code is wrapped in CodeDto before sending. The reply type is whatever the API
     * declares, and it is mapped to ReferralValidateResponse.
     */
    override suspend fun referralCode(code: String): BaseResult<ReferralValidateResponse> {
        return handleApiResponse(
            apiCall = { api.referralCode(CodeDto(code)) },
            transform = { it.toModel() }
        )
    }

    /**
     * action and meta are sent as two plain strings. sendActionLogConnect, by contrast, builds a
     * structured meta object.
     */
    override suspend fun actionLogs(
        action: String,
        meta: String
    ): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.actionLogs(action, meta) },
            transform = { it.toModel() }
        )
    }

    /**
     * The uid is wrapped in ReportProblemRequestDto, which is the request body for the problem
     * report.
     */
    override suspend fun serverReport(uid: String): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.serverReport(ReportProblemRequestDto(uid)) },
            transform = { it.toModel() }
        )
    }

    override suspend fun getUnseenCounts(): BaseResult<UnseenCountsModel> {
        return handleApiResponse(
            apiCall = { api.getUnseenCounts() },
            transform = { it.toModel() }
        )
    }

    /**
     * Sends the given id as it stands; restorePurchase reads the id from the purchases SDK itself.
     */
    override suspend fun syncRevenueCatId(id: String): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.syncRevenueCatId(id) },
            transform = { it.toModel() }
        )
    }

    override suspend fun requestTrial(): BaseResult<StatusMessageModel> {
        return handleApiResponse(
            apiCall = { api.requestTrial() },
            transform = { it.toModel() }
        )
    }

    /**
     * The restore request is keyed by the user id that the RevenueCat SDK currently holds, not by
     * a caller argument.
     */
    override suspend fun restorePurchase(): BaseResult<RestorePurchaseResponseModel> {
        return try {
            // The id is read here, outside handleApiResponse's own try. The surrounding catch is
            // what turns a failure to read Purchases.sharedInstance into Error.Unknown.
            val RcId = RcIdDto(Purchases.sharedInstance.appUserID)
            handleApiResponse(
                apiCall = { api.restorePurchase(RcId) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }

    }

    /**
     * The language string is wrapped in UserLanguageDto and sent through the sendUserLanguage
     * endpoint.
     */
    override suspend fun userPreferredLanguage(preferredLanguage: String): BaseResult<StatusMessageModel> {
        return try {
            val request = UserLanguageDto(preferredLanguage)
            handleApiResponse(
                apiCall = { api.sendUserLanguage(request) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    /**
     * The result is just the code string. If the reply's code is null, the !! throws inside
     * handleApiResponse and the caller gets Error.Unknown(NullPointerException).
     */
    override suspend fun generateDeviceLinkerCode(): BaseResult<String> {
        return try {
            handleApiResponse(
                apiCall = { api.generateDesktopLinkerCode() },
                transform = { it.code!! }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    // Method using handleApiResponse with transform
    override suspend fun getAllChats(page: Int): BaseResult<ChatResponse> {
        return try {
            handleApiResponse(
                apiCall = { api.getAllChats(page) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(null, BaseResult.Error.Unknown(e))
        }
    }


    // Method using handleApiResponse with transform
    override suspend fun loginWithVerifiedEmail(
        email: String,
        token: String
    ): BaseResult<StatusTokenModel> {
        return try {
            // Email and token travel together in one LoginVerifiedRequest, and the reply must pass
            // the StatusTokenDto "ok" check.
            val request = LoginVerifiedRequest(email, token)
            handleApiResponse(
                apiCall = { api.loginWithVerifiedEmail(request) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    // Sends a photo as multipart when an image is given, otherwise the text message
    override suspend fun sendChatMessage(
        messageText: String,
        fileUri: Uri?,
        fileName: String?
    ): BaseResult<StatusMessageModel> {
        return try {
            // A missing fileName falls back to "unknownFile.jpg". The part is built before any
            // request is made, so a failure while compressing skips the network call and lands in
            // the outer catch.
            val imagePart = fileUri?.let {
                it.compressAndPrepareImageForMultipartBody(
                    context = context, fileName = fileName ?: "unknownFile.jpg"
                )
            }
            // The photo path is taken only when a part was produced. If fileUri is null, or the
            // helper yields no part, the text path runs, and messageText is never sent alongside a
            // photo.
            if (imagePart != null) {
                handleApiResponse(
                    apiCall = { api.sendMessageMultipart("photo", imagePart) },
                    transform = { it.toModel() }
                )
            } else {
                // messageText is passed through unchanged.
                handleApiResponse(
                    apiCall = { api.sendMessagePost("text", messageText) },
                    transform = { it.toModel() }
                )
            }

        } catch (e: Exception) {
            // Only the two message senders print the stack trace before wrapping the exception;
            // the other methods return the error silently.
            e.printStackTrace()
            BaseResult(null, BaseResult.Error.Unknown(e))
        }
    }

    /**
     * Like generateDeviceLinkerCode, this returns the reply's code string, and a null code ends as
     * Error.Unknown through the !! in transform.
     */
    override suspend fun deleteAccount(): BaseResult<String> {
        return try {
            handleApiResponse(
                apiCall = { api.deleteAccount() },
                transform = { it.code!! }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }


    override suspend fun restorePurchaseGoogle(token: String, productId: String): BaseResult<StatusMessageModel> {
        return try {
            // The Google purchase token goes into the receiptData field and the product id into
            // itemId.
            val request = RestorePurchaseRequestDto(receiptData = token, itemId = productId)
            handleApiResponse(
                apiCall = { api.restorePurchaseGoogle(request) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    override suspend fun sendActionLogConnect(protocol: String, server: String, uid: String): BaseResult<StatusMessageModel> {
        return try {
            // The connect log carries protocol, uid and server as given.
            val connectMeta = ActionConnectMetaDto(
                protocol = protocol,
                uid = uid,
                server = server
            )
            // The action name is fixed to "connect". Only the meta fields come from the arguments.
            val actionLog = ActionLogConnectDto(
                action = "connect",
                meta = connectMeta
            )
            handleApiResponse(
                apiCall = { api.actionLogConnect(actionLog) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    override suspend fun getIntroMessage(): BaseResult<IntroMessageModel> {
        return try {
            handleApiResponse(
                apiCall = { api.getIntroMessage() },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }


    /**
     * The method argument is sent as the paywallScreen parameter of the ignite log, next to the
     * given action.
     */
    override suspend fun logUserIgnite(method: String, action: String): BaseResult<StatusTokenModel> {
        return try {
            handleApiResponse(
                apiCall = {
                    api.logUserIgnite(
                        LogUserIgniteRequestDto(
                            action = action,
                            params = LogUserIgniteParamsDto(paywallScreen = method)
                        )
                    )
                },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    override suspend fun initUserIgnite(): BaseResult<UserIgniteInitModel> {
        return try {
            // The flag values sent here are fixed in code and not taken from the caller, so every
            // init request carries the same settings.
            handleApiResponse(
                apiCall = {
                    api.initUserIgnite(
                        abTestLoginEnabled = 1,
                        abTestLoginForcedValue = null,
                        abTestPaywallScreenEnabled = 1,
                        abTestPaywallScreenForcedValue = null,
                        abTestBrowserEnabledEnabled = 1
                    )
                },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    /**
     * Same endpoint family as logUserIgnite, but the request body carries only the action, with no
     * params object.
     */
    override suspend fun logUserIgniteNoParam(
        action: String
    ): BaseResult<StatusTokenModel> {
        return try {
            handleApiResponse(
                apiCall = {
                    api.logUserIgniteNoParam(
                        LogUserIgniteNoParamRequestDto(action = action)
                    )
                },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(data = null, err = BaseResult.Error.Unknown(e))
        }
    }

    /**
     * Takes no arguments and maps the whole ticket list reply into TicketsResponse.
     */
    override suspend fun getAllTickets(): BaseResult<TicketsResponse> {
        return try {
            handleApiResponse(
                apiCall = { api.getAllTickets() },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(null, BaseResult.Error.Unknown(e))
        }
    }

    /**
     * lastId may be null and is passed through to the API call unchanged.
     */
    override suspend fun getTicketById(
        id: Int,
        lastId: Int?
    ): BaseResult<TicketDetailsResponse> {
        return try {
            handleApiResponse(
                apiCall = { api.getTicketById(id, lastId) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(null, BaseResult.Error.Unknown(e))
        }
    }

    override suspend fun createTicket(subject: String): BaseResult<CreateTicketResponse> {
        return try {
            handleApiResponse(
                apiCall = { api.createTicket(CreateTicketRequestDto(subject = subject)) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(null, BaseResult.Error.Unknown(e))
        }
    }

    override suspend fun sendTicketMessage(
        ticketId: Int,
        messageText: String,
        fileUri: Uri?,
        fileName: String?
    ): BaseResult<StatusMessageModel> {
        return try {
            // Mirrors sendChatMessage's image handling, with the ticketId also passed to both the
            // multipart and the text request.
            val imagePart = fileUri?.let {
                it.compressAndPrepareImageForMultipartBody(
                    context = context, fileName = fileName ?: "unknownFile.jpg"
                )
            }
            if (imagePart != null) {
                // ارسال پیام با تصویر (Multipart)
                handleApiResponse(
                    apiCall = { api.sendTicketMessageMultipart(ticketId, "photo", imagePart) },
                    transform = { it.toModel() }
                )
            } else {
                // ارسال پیام فقط متنی
                handleApiResponse(
                    apiCall = { api.sendTicketMessagePost(ticketId, "text", messageText) },
                    transform = { it.toModel() }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            BaseResult(null, BaseResult.Error.Unknown(e))
        }
    }

    /**
     * Reports a ticket as seen by id, and the reply is checked through the StatusMessageDto "ok"
     * rule.
     */
    override suspend fun seenTicket(ticketId: Int): BaseResult<StatusMessageModel> {
        return try {
            handleApiResponse(
                apiCall = { api.seenTicket(ticketId) },
                transform = { it.toModel() }
            )
        } catch (e: Exception) {
            BaseResult(null, BaseResult.Error.Unknown(e))
        }
    }


}
