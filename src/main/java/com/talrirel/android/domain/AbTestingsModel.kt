package com.talrirel.android.domain

/**
 * The server's A/B test values; each defaults to 0 like the DTO.
 */
data class AbTestingsModel(
    val login: Int = 0,
    val paywallScreen: Int = 0,
    val browserEnabled: Int = 0
)
