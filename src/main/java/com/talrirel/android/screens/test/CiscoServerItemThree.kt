package com.talrirel.android.screens.test

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.domain.CiscoVpnModel
import com.talrirel.android.vpn.TalriRelViewModel

class CiscoServerItemThree(
    private val items: List<CiscoVpnModel>,
    private val vpn: TalriRelViewModel
): @Composable LazyItemScope.(index: Int) -> Unit {

    @Composable
    override fun invoke(scop: LazyItemScope, index: Int) {
        // remember keyed on vpn and item keeps one ConnectCisco per item, rebuilt only when either
        // key changes.
        val item = items[index]
        TestServer(
            location = item.location,
            flag = item.flag,
            uid = item.uid,
            connect = remember(vpn, item) { ConnectCisco(vpn , item) }
        )

    }

}
