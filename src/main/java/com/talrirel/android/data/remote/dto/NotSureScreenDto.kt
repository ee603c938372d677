/*
 * Bundles the title, reasons and buttons sections; any section absent from the input decodes as
 * its no-argument instance.
 */
package com.talrirel.android.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class NotSureScreenDto(
    val title: NotSureTitleDto = NotSureTitleDto(),
    val reasons: NotSureReasonsDto = NotSureReasonsDto(),
    val buttons: NotSureButtonsDto = NotSureButtonsDto()
)
