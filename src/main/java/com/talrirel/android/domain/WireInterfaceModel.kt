/*
 * Holds one WireGuard interface's private key, address and endpoint as strings.
 */
package com.talrirel.android.domain

data class WireInterfaceModel(
    val privateKey: String,
    val address: String,
    val endpoint: String
)
