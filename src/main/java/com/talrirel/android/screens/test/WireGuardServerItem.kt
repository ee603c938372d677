/*
 * Draws one WireGuardVpnModel row of a lazy list through TestServer, with a tap running
 * ConnectWireGuard on the held view model.
 */
@file:Suppress("SUPERTYPE_IS_EXTENSION_OR_CONTEXT_FUNCTION_TYPE")

package com.talrirel.android.screens.test

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.talrirel.android.domain.WireGuardVpnModel
import com.talrirel.android.vpn.TalriRelViewModel

class WireGuardServerItem(
 private val items: List<WireGuardVpnModel>,
 private val vpn: TalriRelViewModel
): @Composable LazyItemScope.(Int) -> Unit {

   @Composable
   override fun invoke(scope: LazyItemScope, index: Int) {
       // The list is typed, so no cast is needed, but an index past its end throws
       // IndexOutOfBoundsException; the row count given to the lazy list must be items.size.
       val item = items[index]
     // remember keyed on vpn and item keeps one ConnectWireGuard per item across recompositions
     // and rebuilds it when either changes.
     TestServer(
         location = item.location,
         flag = item.flag,
         uid = item.uid,
         onClick = remember(vpn, item) { ConnectWireGuard(vpn , item) }
     )

   }

}
