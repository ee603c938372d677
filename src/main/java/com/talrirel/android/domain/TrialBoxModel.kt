/*
 * Holds whether a trial box should be shown, plus its message text.
 */
package com.talrirel.android.domain

data class TrialBoxModel(
    val show: Boolean,
    val message: String
)
