/*
 * Carries premium screen texts, a type, a video URL and reasons to buy; no field has a default, so
 * every one must be passed.
 */
package com.talrirel.android.domain

data class PremiumTextsModel(
    val headTitle: String,
    val ctaTitle: String,
    val secondTitle: String,
    val type: String,
    val videoUrl: String,
    val reasonsToBuy: List<String>
)
