/*
 * Coordinates the app's VPN backends: a shared WireGuard GoBackend and tunnel, an OpenVPN thread,
 * and the SSTP service. The constructor calls setupVpns, which creates the static tunnel and
 * backend only while they are null, so later instances reuse them. connectWireguard and
 * disconnectVpn do their blocking backend work on a new thread. Connect reports its result through
 * a listener. Disconnect stops WireGuard, OpenVPN, WireguardService and SSTP, clears expiration
 * work, and then notifies the controller or broadcasts state. The status methods combine the
 * device's VPN-in-use check with WireGuard's running tunnels and the OpenVPN status string.
 */
package com.cylenia.vpn.vpn;

import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.ApiQueue;
import com.cylenia.vpn.services.ConnectionExpirationWorker;
import com.cylenia.vpn.services.WireguardService;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.DeviceNetworkInfoUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.VpnConnectStateListener;
import com.cylenia.vpn.vpn.wg.AppTunnel;
import com.wireguard.android.backend.BackendException;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.Set;

import melvizo.osc.service.SstpVpnServiceCylenia;

public class VpnStatusUtil
{
    /**
     * Shared by every instance, and stays null if the native WireGuard library fails to load in
     * setupVpns.
     */
    public static GoBackend goBackend;
    public static AppTunnel appTunnel;

    public static OpenVPNThread vpnThread = new OpenVPNThread();

    public Context context;
    public final String TAG = getClass().getName();

    /**
     * Set before the disconnect thread starts and cleared only inside the waitForDisconnect
     * callback, so a second disconnect in that window returns early. Volatile so the worker
     * thread's reset is seen by later callers.
     */
    public static volatile boolean DISCONNECTING = false;

    public static final String WIREGUARD_TUNNEL_NAME = "cylenia_vpn";

    public VpnStatusUtil(Context context)
    {
        this.context = context;
        setupVpns();
    }

    /**
     * Runs on a new thread, stopping any OpenVPN thread before bringing the WireGuard tunnel up
     * with the given config. The listener may be null.
     */
    public void connectWireguard(Config config, final WireguardStartListener wireguardStartListener)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    vpnThread.stop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                boolean isUp;

                try
                {
					// setState returns the resulting state, and isUp is true only when it equals
					// UP. Any exception, logged with its BackendException reason when there is
					// one, counts as a failed start.
					isUp = goBackend.setState(appTunnel, Tunnel.State.UP, config).equals(Tunnel.State.UP);
                }
                catch (Exception e)
                {
                	AppLogger.log("Start wireguard exception " + e.getMessage() + " " + e.getLocalizedMessage());
                	if ( e instanceof BackendException ) {
                		com.wireguard.android.backend.BackendException backendException = (com.wireguard.android.backend.BackendException) e;
	                    AppLogger.log("Start wireguard exception " + backendException.getReason());
                	}
                    e.printStackTrace();
                    isUp = false;
                }

                if (wireguardStartListener != null)
                {
                	final boolean isUpFinal = isUp;
                    // The result goes through Statics.mainThread rather than being delivered on
                    // this worker thread.
                    Statics.mainThread(() -> wireguardStartListener.onWireguardStarted(isUpFinal));
                }
            }
        }.start();
    }

    /**
     * The synchronized check and set of DISCONNECTING together stop two callers from both starting
     * a teardown thread.
     */
    public synchronized void disconnectVpn()
    {
        if (DISCONNECTING)
        {
            AppLogger.log("disconnectVpn: Disconnect in progress");
            return;
        }
        DISCONNECTING = true;

        new Thread()
        {
            @Override
            public void run()
            {
                DISCONNECTING = true;
                AppLogger.log("Disconnecting. " + DeviceNetworkInfoUtil.getConnectionStatusInfo(AppClass.instance));
                Preferences.setInt("auto_region_id", 0);

                try
                {
					// DOWN needs no config, so null is passed. A failure here is only logged, and
					// the remaining teardown steps still run.
					goBackend.setState(appTunnel, Tunnel.State.DOWN, null);
                }
                catch (Exception e)
                {
                	if ( e instanceof BackendException ) {
                		com.wireguard.android.backend.BackendException backendException = (com.wireguard.android.backend.BackendException) e;
                		AppLogger.debug("setupConfig: " + backendException.getReason());
                	}
                    e.printStackTrace();
                }

                try
                {
                    vpnThread.stop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Wenn WireguardVpnService-Dienst irgendwann laufen sollte, solange kein Wireguard-Tunnel aktiv ist, so wird das hier stoppen.
                Intent wgIntent = new Intent(context, WireguardService.class);
                context.stopService(wgIntent);


                // SSTP
                if (SstpVpnServiceCylenia.Companion.getInstance() != null) {
                    SstpVpnServiceCylenia.Companion.getInstance().stopService();
                }

                // Cancels the expiration worker and clears the stored expiration time and hash so
                // a later connection starts without them.
                resetExpiration();

                VpnConnectStateListener listener = new VpnConnectStateListener();
                listener.waitForDisconnect(context, () -> {
                    DISCONNECTING = false;

                    // The disconnect API action is queued only when a controller exists and a VPN
                    // network IP was recorded. The IP is cleared right after, so a repeated
                    // disconnect queues nothing more.
                    if (AppClass.vpnController != null && ! Preferences.getString("vpn_network_ip").isEmpty()) {
                        AppClass.instance.apiQueue.addAction(ApiQueue.ACTION_DISCONNECT);
                    }
                    Preferences.setString("vpn_network_ip", "");

                    VpnController vpnController = AppClass.vpnController;
                    if (vpnController != null)
                    {
                        vpnController.updateConnectionState(VpnController.STATE_DISCONNECTED);
                    }
                    else
                    {
                        // With no controller, two package-limited broadcasts are sent in order:
                        // DISCONNECTED, then IDLE.
                        Intent intent = new Intent("action_update_connection_state");
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("state", VpnController.STATE_DISCONNECTED);
                        context.sendBroadcast(intent);

                        Intent intent2 = new Intent("action_update_connection_state");
                        intent2.setPackage(context.getPackageName());
                        intent2.putExtra("state", VpnController.STATE_IDLE);
                        context.sendBroadcast(intent2);
                    }
                });
            }
        }.start();
    }

    public OpenVPNService getOvpnService()
    {
        return OpenVPNService.instance;
    }

    /**
     * Returns an empty string when no OpenVPN service instance exists, which never matches
     * "CONNECTED" in isConnected.
     */
    public String getOvpnServiceStatus()
    {
        if (OpenVPNService.instance != null)
        {
            return OpenVPNService.getStatus();
        }
        return "";
    }

    /**
     * True only if a running tunnel has exactly the name WIREGUARD_TUNNEL_NAME. A null or empty
     * set gives false.
     */
    public boolean hasRunningTunnel()
    {
        AppLogger.log("getTunnels: Version " + goBackend.getVersion());
        Set<String> tunnels = goBackend.getRunningTunnelNames();
        if (tunnels != null && tunnels.size() != 0)
        {
            for (String name : tunnels)
            {
                if (name.equals(WIREGUARD_TUNNEL_NAME))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The device must report a VPN in use first. Then either the named WireGuard tunnel running or
     * an OpenVPN status of "CONNECTED" is enough.
     */
    public boolean isConnected()
    {

        if ( (DeviceNetworkInfoUtil.vpnInUse(context))  )
        {
            if ( hasRunningTunnel() )
            {
                return true;
            }
            else if ( getOvpnServiceStatus().equals("CONNECTED") ) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnectedToWireguard()
    {
        // The null checks short-circuit before getState, so a backend that failed to load simply
        // yields false.
        return   (goBackend != null && appTunnel != null) && (DeviceNetworkInfoUtil.vpnInUse(context) && goBackend.getState(appTunnel).equals(Tunnel.State.UP));
    }

    public void resetExpiration() {
        WorkManager.getInstance(context).cancelAllWorkByTag(ConnectionExpirationWorker.TAG);
        Preferences.setLong("connection_expiration_config_time", 0L);
        Preferences.setString("connection_expiration_config_hash", "");
    }

    /**
     * Final because the constructor calls it, so a subclass cannot override it. Each static field
     * is created only while null.
     */
    public final void setupVpns()
    {
        if (appTunnel == null)
        {
            appTunnel = new AppTunnel();
            appTunnel.setName(WIREGUARD_TUNNEL_NAME);
        }

        if (goBackend == null) {
            // The native WireGuard library may fail to load.
            try
            {
                goBackend = new GoBackend(context);
            } catch (UnsatisfiedLinkError e) {
                AppLogger.logException(e);
                AppClass.LIB_ERROR = true;
                if ( MainActivity.instance != null && MainActivity.IS_RUNNING ) {
                    MainActivity.instance.recreate();
                }
            }
        }
    }

    /**
     * Receives true only when the backend reported the tunnel UP without throwing.
     */
    public interface WireguardStartListener
    {
        void onWireguardStarted(boolean isUp);
    }
}
