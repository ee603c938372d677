/*
 * Declares the suspend operations for splash data, sign-in, account, purchases, usage logging, and
 * support tickets and chats. Every one returns its payload inside BaseResult, so callers must run
 * in a coroutine and unwrap that wrapper. The imported request and splash DTO types tie this
 * domain contract to the remote data layer.
 */
package com.talrirel.android.domain

import android.net.Uri

import com.talrirel.android.data.remote.dto.LoginWithEmailRequest
import com.talrirel.android.data.remote.dto.OTPRequest
import com.talrirel.android.data.remote.dto.SplashDto

interface MenaRepository {
    /**
     * Returns the raw SplashDto from the data layer, whereas getSplash hands back the domain
     * SplashModel.
     */
    suspend fun getSplashDto(): BaseResult<SplashDto>
    
    suspend fun getUnseenCounts(): BaseResult<UnseenCountsModel>
    suspend fun seenAllChats(): BaseResult<StatusMessageModel>
    suspend fun seenTicket(ticketId: Int): BaseResult<StatusMessageModel>
    suspend fun getIntroMessage(): BaseResult<IntroMessageModel>
    suspend fun registerAnonymous(): BaseResult<StatusTokenModel>
    suspend fun logout(): BaseResult<StatusTokenModel>
    suspend fun getSplash(): BaseResult<SplashModel>
    /**
     * The payload type is a nullable String, so callers must handle a success that carries no
     * value; generateDeviceLinkerCode follows the same rule.
     */
    suspend fun deleteAccount(): BaseResult<String?>
    /**
     * Yields only a status message; a StatusTokenModel comes from the verifyEmailOTP call with an
     * OTPRequest.
     */
    suspend fun loginWithEmail(request: LoginWithEmailRequest): BaseResult<StatusMessageModel>
    suspend fun verifyEmailOTP(request: OTPRequest): BaseResult<StatusTokenModel>
    suspend fun syncRevenueCatId(id: String): BaseResult<StatusMessageModel>
    suspend fun restorePurchase(): BaseResult<RestorePurchaseResponseModel>
    suspend fun restorePurchaseGoogle(token: String, productId: String): BaseResult<StatusMessageModel>
    suspend fun generateDeviceLinkerCode(): BaseResult<String?>
    suspend fun referralCode(code: String): BaseResult<ReferralValidateResponse>
    suspend fun pushToken(token: String): BaseResult<StatusTokenModel>
    suspend fun loginWithVerifiedEmail(email: String, token: String): BaseResult<StatusTokenModel>
    suspend fun userPreferredLanguage(preferredLanguage: String): BaseResult<StatusMessageModel>
    suspend fun initUserIgnite(): BaseResult<UserIgniteInitModel>
    suspend fun logUserIgnite(method: String, action: String): BaseResult<StatusTokenModel>
    suspend fun logUserIgniteNoParam(action: String): BaseResult<StatusTokenModel>
    suspend fun actionLogs(action: String, meta: String): BaseResult<StatusMessageModel>
    suspend fun sendActionLogConnect(protocol: String, server: String, uid: String): BaseResult<StatusMessageModel>
    suspend fun serverReport(uid: String): BaseResult<StatusMessageModel>
    suspend fun verifyPurchase(receiptData: String, provider: String, itemId: String): BaseResult<StatusMessageModel>
    suspend fun requestTrial(): BaseResult<StatusMessageModel>
    suspend fun createTicket(subject: String): BaseResult<CreateTicketResponse>
    suspend fun getAllTickets(): BaseResult<TicketsResponse>
    suspend fun getAllChats(page: Int): BaseResult<ChatResponse>
    /**
     * lastId defaults to null in the interface, so callers who omit it pass null; implementations
     * inherit this default and cannot redeclare it.
     */
    suspend fun getTicketById(id: Int, lastId: Int? = null): BaseResult<TicketDetailsResponse>
    /**
     * fileUri and fileName are nullable, so a text-only message can be sent; sendChatMessage below
     * takes the same pair without a ticket id.
     */
    suspend fun sendTicketMessage(ticketId: Int, messageText: String, fileUri: Uri?, fileName: String?): BaseResult<StatusMessageModel>
    suspend fun sendChatMessage(messageText: String, fileUri: Uri?, fileName: String?): BaseResult<StatusMessageModel>
    suspend fun activitiesSeen(): BaseResult<StatusMessageModel>
    suspend fun modalNotificationSeen(type: String): BaseResult<StatusMessageModel>
}
