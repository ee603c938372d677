/*
 * Reseller text, prices and optional chat links; every field defaults to empty or null.
 */
package com.talrirel.android.domain

data class ResellerModel(
    val textLines: List<String> = emptyList(),
    val prices: List<String> = emptyList(),
    val whatsapp: TextLinkModel? = null,
    val telegram: TextLinkModel? = null,
)
