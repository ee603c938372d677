/*
 * Turns the intro message DTO into its domain model, mapping each box through the box mapper and
 * assigning status and type as they are.
 */
package com.talrirel.android.data.mapper

import com.talrirel.android.data.remote.dto.IntroMessageBoxDto
import com.talrirel.android.data.remote.dto.IntroMessageDto
import com.talrirel.android.domain.IntroMessageBoxModel
import com.talrirel.android.domain.IntroMessageModel

fun IntroMessageDto.toModel(): IntroMessageModel {
    return IntroMessageModel(
        status = status,
        boxes = boxes.map {
            it.toModel()
        },
        type = type
    )
}

fun IntroMessageBoxDto.toModel(): IntroMessageBoxModel {
    return IntroMessageBoxModel(
        message = message,
        icon = icon
    )
}
