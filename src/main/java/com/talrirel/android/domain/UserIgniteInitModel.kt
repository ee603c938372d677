/*
 * Pairs a status string with A/B testing settings, defaulting to a fresh AbTestingsModel.
 */
package com.talrirel.android.domain

data class UserIgniteInitModel(val status: String, val abTestings: AbTestingsModel = AbTestingsModel())
