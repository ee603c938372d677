/*
 * Defines a VPN engine contract together with the configuration and status types it uses. A caller
 * wraps one protocol's model in a VPNConfig subtype and passes it to connect, while status exposes
 * Status values as a Flow. The VPNConfig accessors give an identifier, a protocol label and an
 * address without the caller branching on the protocol.
 */
package com.talrirel.android.vpn.core

import com.talrirel.android.domain.CiscoVpnModel
import com.talrirel.android.domain.OpenVpnModel
import com.talrirel.android.domain.ShadowSocksVpnModel
import com.talrirel.android.domain.V2rayVpnModel
import com.talrirel.android.domain.WireGuardVpnModel
import kotlinx.coroutines.flow.Flow

object TalriRel {
    interface TalriRelCore {
        /**
         * Java callers must handle InterruptedException because of this annotation.
         */
        @Throws(InterruptedException::class)
        fun isConnected(): Boolean
        fun status(): Flow<Status>
        fun connect(config: VPNConfig)
        fun disconnect()
        fun registerEvent()
        fun unregisterEvent()
    }



    sealed class VPNConfig{
        data class OpenVPN(val config : OpenVpnModel) : VPNConfig()
        data class WireGuard(val config : WireGuardVpnModel) : VPNConfig()
        data class V2ray(val config : V2rayVpnModel) : VPNConfig()
        data class ShadowSocks(val config: ShadowSocksVpnModel) : VPNConfig()
        data class Cisco(val config: CiscoVpnModel) : VPNConfig()

        /**
         * Each when is exhaustive over the sealed subtypes, so adding a subtype will not compile
         * until every accessor covers it.
         */
        val uid : String
            get() = when(this){
                is OpenVPN -> config.uid
                is ShadowSocks -> config.uid
                is Cisco -> config.uid
                is V2ray -> config.uid
                is WireGuard -> config.uid
            }

        /**
         * Fixed lowercase label per subtype, regardless of the wrapped model's contents.
         */
        val protocol : String
            get() = when(this) {
                is OpenVPN -> "openvpn"
                is ShadowSocks -> "shadowsocks"
                is Cisco -> "cisco"
                is V2ray -> "v2ray"
                is WireGuard -> "wireguard"
            }

        /**
         * V2ray supplies its link here, and WireGuard supplies the address nested in serverInfo's
         * wireGuardInterface.
         */
        val address : String
            get() = when(this){
                is OpenVPN -> config.address
                is ShadowSocks -> config.address
                is Cisco -> config.address
                is V2ray -> config.link
                is WireGuard -> config.serverInfo.wireGuardInterface.address
            }
    }

    enum class Status{
        NOT_CONNECTED,
        CONNECTED,
        CONNECTING
    }
}
