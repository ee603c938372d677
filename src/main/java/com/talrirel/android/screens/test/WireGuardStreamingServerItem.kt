/*
 * Draws one WireGuardVpnModel row of a lazy list through TestServer with a ConnectWireGuard tap
 * handler. Apart from its name it behaves like WireGuardServerItem, and TestConfigScreen feeds it
 * the streaming WireGuard list.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_OR_CONTEXT_FUNCTION_TYPE")

package com.talrirel.android.screens.test

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.domain.WireGuardVpnModel
import com.talrirel.android.vpn.TalriRelViewModel

class WireGuardStreamingServerItem(
    private val items: List<WireGuardVpnModel>,
    private val vpn: TalriRelViewModel
): @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the list size given to the
        // lazy list must match items.
        val item = items[index]
        // Keying remember on vpn and item keeps one handler per server across recompositions.
        TestServer(
            location = item.location,
            flag = item.flag,
            uid = item.uid,
            onClick = remember(vpn, item) { ConnectWireGuard(vpn , item) }
        )

    }

}
