/*
 * Holds a WireGuard peer's keys, endpoint and allowed IPs as plain strings.
 */
package com.talrirel.android.domain

data class WireGuardPeerModel(
    val publicKey: String,
    val preSharedKey: String,
    val endpoint: String,
    val allowedIps: String
)
