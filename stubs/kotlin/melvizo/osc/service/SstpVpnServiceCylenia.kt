// Stand-in for the SSTP client library's VPN service, not the real library: it builds no tunnel.
// It reads the settings SSTPConfigurationUtil wrote and reports the states the app listens for
// (LocalBroadcast "sstpConnectionState", extras "state" and "message").
package melvizo.osc.service

import android.content.Intent
import android.net.VpnService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import melvizo.osc.SSTPConfigurationUtil
import melvizo.osc.VpnSstpNotificationHelper
import melvizo.osc.preference.OscPreference

class SstpVpnServiceCylenia : VpnService() {
    private var connectionState = "DISCONNECTED"

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        instance = this
        VpnSstpNotificationHelper().showNotification(this, VpnSstpNotificationHelper.STRING_STATE_CONNECTING, this)
        if (intent?.action == "melvizo.osc.connect") {
            val prefs = SSTPConfigurationUtil.getAppSharePreferences(this)
            val host = prefs.getString(OscPreference.HOME_HOSTNAME.name, "")
            report("CONNECTING", "")
            if (host.isNullOrEmpty()) {
                report("ERROR", "No hostname to connect to")
            } else {
                report("CONNECTED", host + ":" + prefs.getInt(OscPreference.SSL_PORT.name, 443))
                VpnSstpNotificationHelper().showNotification(this, VpnSstpNotificationHelper.STRING_STATE_CONNECTED_TO + " " + host, this)
            }
        }
        return START_NOT_STICKY
    }

    /** Sends the current state again and returns it. */
    fun getConnectionState(): String {
        report(connectionState, "")
        return connectionState
    }

    fun stopService() {
        report("DISCONNECTED", "")
        stopSelf()
    }

    override fun onDestroy() {
        instance = null
        VpnSstpNotificationHelper().hideAllNotifications(this)
        super.onDestroy()
    }

    private fun report(state: String, message: String) {
        connectionState = state
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("sstpConnectionState").putExtra("state", state).putExtra("message", message)
        )
    }

    companion object {
        var instance: SstpVpnServiceCylenia? = null
            private set
    }
}
