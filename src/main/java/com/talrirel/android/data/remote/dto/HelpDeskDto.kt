package com.talrirel.android.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Help desk configuration.
 *
 *   {
 *     "enabled": true,
 *     "faq_type": "...",
 *     "faqs": [ { ... } ],
 *     "support_email": null
 *   }
 */
@Serializable
data class HelpDeskDto(
    val enabled: Boolean = false,
    @SerialName("faq_type") val faqType: String = "",
    val faqs: List<FaqItemDto> = emptyList(),
    @SerialName("support_email") val supportEmail: String? = null,
)
