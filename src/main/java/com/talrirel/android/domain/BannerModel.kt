/*
 * Immutable value pairing an Int show field with a banner path string.
 */
package com.talrirel.android.domain

data class BannerModel (
        val show: Int,
        val bannerPath: String
)
