/*
 * Turns an OpenVPN config text into a profile carrying the given credentials, makes it the stored
 * profile and starts the library's launch activity with it. Disconnecting starts the library's
 * disconnect activity, and the connected check reads the library's shared status.
 */
package com.talrirel.android.vpn.helper

import android.content.Context
import android.content.Intent
import de.blinkt.openvpn.LaunchVPN
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.activities.DisconnectVPN
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import java.io.IOException
import java.io.StringReader

class MenaOpenVPNController(private val context: Context) {

    /** Replaces all stored profiles with the given config and starts the VPN with it. */
    @Throws(ConfigParser.ConfigParseError::class, IOException::class)
    fun connect(
        config: String, user: String, password: String
    ) {
        val cp = ConfigParser()
        cp.parseConfig(StringReader(config))
        val vpnProfile: VpnProfile = cp.convertProfile()
        vpnProfile.mUsername = user
        vpnProfile.mPassword = password
        val mVPNManager = ProfileManager.getInstance(context)
        // Earlier profiles are removed before the new one is added and saved, so the stored list
        // does not keep old configs.
        mVPNManager.profiles.forEach { pro ->
            mVPNManager.removeProfile(context, pro)
        }
        mVPNManager.addProfile(vpnProfile)
        mVPNManager.saveProfileList(context)
        val start = Intent(context, LaunchVPN::class.java)
        start.putExtra(
            LaunchVPN.EXTRA_KEY, vpnProfile.uuid.toString()
        )
        start.action = Intent.ACTION_MAIN
        // Needed because the context passed in may be a non-Activity context, which cannot start
        // an activity without a new task.
        start.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(start)
    }

    fun disconnectVPN() {
        val disconnectVPN = Intent(context, DisconnectVPN::class.java)
        disconnectVPN.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(disconnectVPN)
    }

    fun isVPNConnected(): Boolean {
        return VpnStatus.isVPNActive()
    }
}
