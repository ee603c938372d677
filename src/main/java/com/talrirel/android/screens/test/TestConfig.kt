/*
 * Builds the test-config screen, which lists every stored server and lets each one be connected
 * with a tap. TestConfigScreen reads the server lists from its view model and wraps each list,
 * together with the VPN view model, in a per-protocol row holder. It hands those holders to a
 * LazyColumn one section at a time, and each holder draws its rows through TestServer with its
 * protocol's Connect handler. The holders are remembered against the server lists and the VPN view
 * model, so a new set of lists rebuilds all of them together.
 */
package com.talrirel.android.screens.test

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.rememberAsyncImagePainter
import com.talrirel.android.viewModel.viewModelByFactory
import com.talrirel.android.vpn.rememberVpnViewModel

/**
 * One server row of the test-config screen: flag, location and uid. A tap calls [onClick], which
 * the rows fill with the Connect* handler of their protocol.
 */
@Composable
fun TestServer(location: String, flag: String, uid: String, onClick: () -> Unit) {
    // clickable comes before padding in the chain, so the padded margin around the flag and text
    // also takes taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // flag is handed to Coil as the image source and loaded asynchronously; location doubles
        // as the content description, and the circle clip crops the 32 dp image round.
        Image(
            painter = rememberAsyncImagePainter(flag),
            contentDescription = location,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
        )
        // The start padding spaces the text away from the flag; uid sits below location in the
        // smaller style.
        Column(modifier = Modifier.padding(start = 12.dp)) {
            Text(text = location, style = MaterialTheme.typography.bodyLarge)
            Text(text = uid, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Lists every server of the stored splash, protocol by protocol (each regular list followed by its
 * streaming list, separated by dividers), so any one of them can be tried: a tap connects to it
 * unless a connection is up, and the button on top disconnects.
 */
@Composable
fun TestConfigScreen(model: TestConfigViewModel = viewModelByFactory { TestConfigViewModel() }) {
    // vpn is both the connection target of every row and the target of the disconnect button.
    val vpn = rememberVpnViewModel()
    // servers is read on every composition; a value not equal to the last one changes the remember
    // keys below.
    val servers = model.viewState.value.servers

    // The row holders are rebuilt only when the server lists or the VPN view model change.
    val v2ray = remember(servers, vpn) { V2rayServerItem(servers.v2ray, vpn) }
    val v2rayStreaming = remember(servers, vpn) { V2rayStreamingServerItem(servers.v2rayStreaming, vpn) }
    val wireGuard = remember(servers, vpn) { WireGuardServerItem(servers.wireguard, vpn) }
    val wireGuardStreaming = remember(servers, vpn) { WireGuardStreamingServerItem(servers.wireguardStreaming, vpn) }
    val cisco = remember(servers, vpn) { CiscoServerItem(servers.cisco, vpn) }
    // These holders are cast to the composable item function type so they can go straight into
    // items as itemContent below.
    val ciscoStreaming = remember(servers, vpn) {
        CiscoStreamingServerItem(servers.ciscoStreaming, vpn) as @Composable LazyItemScope.(Int) -> Unit
    }
    val openVpnUdp = remember(servers, vpn) {
        OpenVpnUdpServerItem(servers.openvpnUdpAndroid, vpn) as @Composable LazyItemScope.(Int) -> Unit
    }
    val openVpnUdpStreaming = remember(servers, vpn) {
        OpenVpnUdpStreamingServerItem(servers.openvpnUdpAndroidStreaming, vpn) as @Composable LazyItemScope.(Int) -> Unit
    }
    val openVpnTcp = remember(servers, vpn) {
        OpenVpnTcpServerItem(servers.openvpnTcpAndroid, vpn) as @Composable LazyItemScope.(Int) -> Unit
    }
    // These three are Kotlin classes that implement the composable function type directly, so no
    // cast is needed; their sections call invoke inside a lambda.
    val openVpnTcpStreaming = remember(servers, vpn) { OpenVpnTcpStreamingServerItem(servers.openvpnTcpAndroidStreaming, vpn) }
    val shadowSocks = remember(servers, vpn) { ShadowSocksServerItem(servers.shadowsocks, vpn) }
    // The streaming ShadowSocks list uses the same row class as the regular one; only the list
    // differs.
    val shadowSocksStreaming = remember(servers, vpn) { ShadowSocksServerItem(servers.shadowsocksStreaming, vpn) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The disconnect button sits outside the LazyColumn, so it stays in place while the list
        // scrolls.
        Button(
            onClick = { vpn.disconnect() },
            modifier = Modifier.padding(top = 32.dp, bottom = 8.dp),
            content = ComposableSingletonsTestConfig.disconnectButtonContent
        )
        // weight(1f) gives the list all the height left under the button inside the full-size
        // Column, so the list scrolls within that space.
        LazyColumn(modifier = Modifier
            .fillMaxWidth()
            .weight(1f)) {
            // Each section passes a list's size as the count and resolves each index back into
            // that same list, so count and list must come from the same servers value.
            items(
                servers.v2ray.size,
                contentType = LazyItemsContentType(NoContentType, servers.v2ray)
            ) { index -> with(v2ray) { invoke(index) } }
            // A divider item follows every section, including the last, so an empty list still
            // leaves its divider.
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.v2rayStreaming.size,
                contentType = ItemContentType(DefaultContentType, servers.v2rayStreaming)
            ) { index -> v2rayStreaming.invoke(this, index) }
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.wireguard.size,
                contentType = ItemContentType(DefaultContentType, servers.wireguard)
            ) { index -> wireGuard.invoke(this, index) }
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.wireguardStreaming.size,
                contentType = LazyItemsContentType(NoContentType, servers.wireguardStreaming)
            ) { index -> wireGuardStreaming.invoke(this, index) }
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.cisco.size,
                contentType = NullableItemContentType(NoContentType, servers.cisco)
            ) { index -> cisco.invoke(this, index) }
            item(content = ComposableSingletonsTestConfig.dividerItem)
            // ServerListContentType with ServerListNoContentType maps every row of this section to
            // a null content type; the holder is passed as itemContent without a wrapping lambda.
            items(
                servers.ciscoStreaming.size,
                contentType = ServerListContentType(ServerListNoContentType, servers.ciscoStreaming),
                itemContent = ciscoStreaming
            )
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.openvpnUdpAndroid.size,
                contentType = ServerListContentType(ServerListNoContentType, servers.openvpnUdpAndroid),
                itemContent = openVpnUdp
            )
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.openvpnUdpAndroidStreaming.size,
                contentType = ServerListContentType(ServerListNoContentType, servers.openvpnUdpAndroidStreaming),
                itemContent = openVpnUdpStreaming
            )
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.openvpnTcpAndroid.size,
                contentType = ServerListContentType(ServerListNoContentType, servers.openvpnTcpAndroid),
                itemContent = openVpnTcp
            )
            item(content = ComposableSingletonsTestConfig.dividerItem)
            // This section keeps a lambda because the Kotlin holder is called with the item scope
            // as this; it still uses the null content type.
            items(
                servers.openvpnTcpAndroidStreaming.size,
                contentType = ServerListContentType(ServerListNoContentType, servers.openvpnTcpAndroidStreaming)
            ) { index -> openVpnTcpStreaming.invoke(this, index) }
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.shadowsocks.size,
                contentType = ItemContentType(DefaultContentType, servers.shadowsocks)
            ) { index -> shadowSocks.invoke(this, index) }
            item(content = ComposableSingletonsTestConfig.dividerItem)
            items(
                servers.shadowsocksStreaming.size,
                contentType = ItemContentType(DefaultContentType, servers.shadowsocksStreaming)
            ) { index -> shadowSocksStreaming.invoke(this, index) }
            item(content = ComposableSingletonsTestConfig.dividerItem)
        }
    }
}
