/*
 * Combines the WireGuard interface settings with exactly one peer for a server.
 */
package com.talrirel.android.domain

data class WireGuardServerInfoModel(
    val wireGuardInterface: WireInterfaceModel,
    val peer: WireGuardPeerModel
)
