/*
 * Groups title, reasons and buttons; each part defaults to its no-argument instance.
 */
package com.talrirel.android.domain

data class NotSureScreenModel(
    val title: NotSureTitleModel = NotSureTitleModel(),
    val reasons: NotSureReasonsModel = NotSureReasonsModel(),
    val buttons: NotSureButtonsModel = NotSureButtonsModel()
)
