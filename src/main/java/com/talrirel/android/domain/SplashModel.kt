/*
 * Bundles the startup state: login flags, optional account and servers, texts, links, referral and
 * reseller data, and derives two booleans from raw fields.
 */
package com.talrirel.android.domain

data class SplashModel(
    val status: String,
    val isUserLogin: Boolean,
    val userId: Long? = null,
    val email: String? = null,
    val account: AccountModel? = null,
    val servers: ServersModel? = null,
    val activities: List<ActivitiesModel>,
    val premiumTexts: PremiumTextsModel,
    val whatsapp: String,
    val supportEnabled: Int,
    val privacyPolicyLink: String,
    val termsAndConditionsLink: String,
    val referral: ReferralModel,
    val reseller: ResellerModel?,
    val isAnonymous: Boolean? = null,
    val androidVersionControl: AndroidVersionControlModel? = null,
    val helpDesk: HelpDeskModel? = null,
) {
    /**
     * Only the exact value 1 counts, so 0, 2 or -1 all give false.
     */
    val isSupportEnabled: Boolean
        get() = supportEnabled == 1

    val isUserActive: Boolean
        get() {
            // The net result is true exactly when account is non-null and not expired, and isVip
            // never changes it; for example, a VIP unexpired account passes the outer check but
            // fails every inner condition.
            if (account == null
                || account.isVip
                || account.isExpired
            ) {
                if (account == null
                    || account.isVip.not()
                    || account.isExpired
                ) {
                    return false
                }
            }
            return true
        }
}
