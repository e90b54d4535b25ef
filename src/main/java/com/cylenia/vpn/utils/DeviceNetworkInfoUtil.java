/*
 * Answers questions about the device's active network through ConnectivityManager. Each check
 * reads the capabilities of getActiveNetwork and treats a missing network, missing capabilities or
 * an exception as not connected, "none" or false. Some checks require the network to be validated
 * and others only look at the transport type. getConnectionStatusInfo combines vpnInUse, the
 * shared VpnController's description and getEnabledConnectivity into a multi-line report.
 */
package com.cylenia.vpn.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.items.VpnController;

public class DeviceNetworkInfoUtil {

    public static final String TAG = "DeviceNetworkInfoUtil";
    public Context context;

    public DeviceNetworkInfoUtil(Context context) {
        this.context = context;
    }

    /**
     * True only when the active network is cellular and validated; an active Wi-Fi network gives
     * false even when mobile data is also on.
     */
    public boolean isConnectedWithMobileData() {
        boolean connected = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
            try {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    connected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                }
            } catch (Exception e) {
            }
        }
        return connected;
    }

    /**
     * Counts only validated cellular, Wi-Fi or Ethernet networks; other transports, or an
     * unvalidated network such as one behind a captive portal, give false.
     */
    public static boolean connectedToInternet(Context context) {
        boolean connectedToInternet = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
            try {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    boolean hasMobileInternet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

                    boolean hasWifiInternet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

                    boolean hasEthernetInternet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);

                    connectedToInternet = hasMobileInternet || hasWifiInternet || hasEthernetInternet;
                }
            } catch (Exception e) {
            }
        }
        return connectedToInternet;
    }

    public static void printNetworkCapabilities(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
            try {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("printNetworkCapabilities: ");
                    builder.append(" ");
                    builder.append(networkCapabilities.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    public static String getConnectionStatusInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        boolean isVpnInUse = vpnInUse(context);
        // For example, with no VPN on Wi-Fi, the report is "Vpn enabled: false\nEnabled
        // connectivity: wifi".
        builder.append("Vpn enabled: " + isVpnInUse);
        builder.append("\n");
        if (isVpnInUse) {
            VpnController vpnController = AppClass.vpnController;
            // The controller line, or "Vpn not initialised.", is added only while a VPN transport
            // is active.
            if (vpnController != null) {
                builder.append(vpnController.toString());
            } else {
                builder.append("Vpn not initialised.");
            }
            builder.append("\n");
        }
        String enabledConnectivity = getEnabledConnectivity(context);
        builder.append("Enabled connectivity: " + enabledConnectivity);
        String infoMessage = builder.toString();
        return infoMessage;
    }

    public String getEnabledConnectivity() {
        return getEnabledConnectivity(context);
    }

    /**
     * Ignores validation and checks transports in the order mobile, Wi-Fi, Ethernet, so a network
     * with both cellular and Wi-Fi transports reports "mobile". An exception is logged, and the
     * method then returns "none".
     */
    public static String getEnabledConnectivity(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
            try {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    boolean hasMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    boolean hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    boolean hasEthernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    if (hasMobile) {
                        return "mobile";
                    } else if (hasWifi) {
                        return "wifi";
                    } else if (hasEthernet) {
                        return "ethernet";
                    }
                }
            } catch (Exception e) {
                AppLogger.log("Error getting connectivity status. " + e.getMessage());
            }
        }
        return "none";
    }

    /**
     * Same transports as getEnabledConnectivity but without the validation check, so an
     * unvalidated Wi-Fi network still counts as enabled.
     */
    public static boolean isAnyConnectivityEnabled(Context context) {
        boolean enabled = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
            try {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    boolean hasMobile = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    boolean hasWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    boolean hasEthernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                    enabled = hasMobile || hasWifi || hasEthernet;
                }
            } catch (Exception e) {

            }
        }

        return enabled;
    }

    /**
     * True when the active network carries the VPN transport; a missing ConnectivityManager
     * returns false.
     */
    public static boolean vpnInUse(Context context) {
        boolean vpnDeviceConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
            try {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    vpnDeviceConnected = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                }
            } catch (Exception e) {
                AppLogger.log("Error getting vpn usage status. " + e.getMessage());
                e.printStackTrace();
            }
        }
        return vpnDeviceConnected;
    }

    /**
     * A non-null result means the device has a mobile network type, whether or not it is
     * connected.
     */
    public boolean hasDeviceMobileDataCapability() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
    }
}
