/*
 * Immutable value holding two TextColorModel titles, image and video strings, date, message and a
 * TextLinkModel button.
 */
package com.talrirel.android.domain

data class ActivitiesModel(
    val title1: TextColorModel,
    val title2: TextColorModel,
    val image: String,
    val videoUrl: String,
    val date: String,
    val message: String,
    val button: TextLinkModel
)
