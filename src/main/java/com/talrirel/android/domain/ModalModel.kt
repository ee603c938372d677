/*
 * Holds a modal's trigger event, texts, media URLs and type, all required.
 */
package com.talrirel.android.domain

data class ModalModel(
    val triggerEventName: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val videoUrl: String,
    val type: String
)
