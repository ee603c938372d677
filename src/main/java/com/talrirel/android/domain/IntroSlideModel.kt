/*
 * One intro slide with id, text and image strings, none of which has a default.
 */
package com.talrirel.android.domain

data class IntroSlideModel(
    val id: String,
    val text: String,
    val image: String,
)
