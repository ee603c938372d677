/*
 * A FAQ entry: the question and its answer text.
 */
package com.talrirel.android.domain

data class FaqItemModel(
    val question: String,
    val answer: String,
)
