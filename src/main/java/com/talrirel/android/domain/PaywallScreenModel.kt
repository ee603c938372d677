/*
 * Bundles what a paywall screen shows: an image string plus localized title, reasons, packages and
 * button texts. Every field has a default, so calling PaywallScreenModel() with no arguments
 * yields a wholly empty screen.
 */
package com.talrirel.android.domain

data class PaywallScreenModel(
    val image: String = "",
    val title: PaywallTitleModel = PaywallTitleModel(),
    val reasons: PaywallReasonsModel = PaywallReasonsModel(),
    val packages: PaywallPackagesModel = PaywallPackagesModel(),
    val buttons: PaywallButtonsModel = PaywallButtonsModel(),
)
