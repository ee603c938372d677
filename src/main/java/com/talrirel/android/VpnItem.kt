/*
 * Holds one VPN entry as a protocol string and a name.
 */
package com.talrirel.android

data class VpnItem(
    val protocol: String,
    val name: String
)
