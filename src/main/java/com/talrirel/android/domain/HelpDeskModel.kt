/*
 * Holds help desk settings, all defaulted, and derives flags from the FAQ type.
 */
package com.talrirel.android.domain

data class HelpDeskModel(
    val enabled: Boolean = false,
    val faqType: String = "",
    val faqs: List<FaqItemModel> = listOf(),
    val supportEmail: String? = null,
) {
    /**
     * The match ignores case, so "NORMAL" also sets this true; the default empty faqType leaves
     * both flags false.
     */
    val isFaqNormal = faqType.equals("normal", true)
    val isFaqEdenred = faqType.equals("edenred", true)
}
