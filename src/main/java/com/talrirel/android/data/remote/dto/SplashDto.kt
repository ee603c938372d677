package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Top-level splash response: login state, user identity, account, servers,
 * activities, premium texts, support contacts, legal links and referral info.
 */
@Serializable
data class SplashDto(
    val status: String,
    @SerialName("is_user_login") val isUserLogin: Boolean,
    @SerialName("user_id") val userId: Long? = null,
    val email: String? = null,
    val account: AccountDto? = null,
    val servers: ServersDto? = null,
    val activities: List<ActivitiesDto> = emptyList(),
    @SerialName("premium_texts") val premiumTexts: PremiumTextsDto,
    val whatsapp: String,
    @SerialName("support_enabled") val supportEnabled: Int,
    @SerialName("privacy_policy_link") val privacyPolicyLink: String,
    @SerialName("terms_and_conditions_link") val termsAndConditionsLink: String,
    val referral: ReferralDto,
    val reseller: ResellerDto? = null,
    @SerialName("is_anonymous") val isAnonymous: Boolean? = null,
    @SerialName("version_control") val versionControl: VersionControlDto? = null,
    @SerialName("help_desk") val helpDesk: HelpDeskDto? = null
)
