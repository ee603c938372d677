/*
 * Row content for a lazy list of Cisco servers, written as a class: it reads the model at the
 * given index and draws TestServer with a remembered ConnectCiscoVpn click handler. The Suppress
 * lets a class implement a composable extension function type.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_OR_CONTEXT_FUNCTION_TYPE")

package com.talrirel.android.screens.test

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.domain.CiscoVpnModel
import com.talrirel.android.vpn.TalriRelViewModel

class CiscoServerItem(
    private val items: List<CiscoVpnModel>,
    private val vpn: TalriRelViewModel
): @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // remember keyed on vpn and item keeps one ConnectCiscoVpn per item, rebuilt only when either
        // key changes.
        val item = items[index]
        TestServer(
            location = item.location,
            flag = item.flag,
            uid = item.uid,
            onClick = remember(vpn, item) { ConnectCiscoVpn(vpn , item) }
        )

    }

}
