/*
 * Draws one ShadowSocksVpnModel row of a lazy list. An instance holds a server list and the VPN
 * view model, and the lazy list calls it with a row index. It shows that server through
 * TestServer, and a tap runs ConnectShadowSocks. TestConfigScreen builds one instance for each
 * ShadowSocks list, regular and streaming.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_OR_CONTEXT_FUNCTION_TYPE")

package com.talrirel.android.screens.test

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.domain.ShadowSocksVpnModel
import com.talrirel.android.vpn.TalriRelViewModel

internal class ShadowSocksServerItem(
    private val items: List<Any>,
    private val vpn: TalriRelViewModel,
): @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ): Unit = with(scope) {
        // Throws ClassCastException unless every entry in items is a ShadowSocksVpnModel.
        val item = items[index] as ShadowSocksVpnModel
        // The click lambda is remembered per vpn and item, so it is rebuilt only when either
        // changes.
        TestServer(
            location = item.location,
            flag = item.flag,
            uid = item.uid,
            onClick = remember(vpn, item) { ConnectShadowSocks(vpn, item) },
        )
    }
}
