/*
 * Collects one WireGuard tunnel's interface and peer settings as strings and turns them into the
 * library's Interface and Peer objects. Callers fill the fields through setters, then call
 * setupInterface and setupPeer. Most parse steps catch their own failure, so a bad value becomes
 * null or is skipped rather than stopping the build. toString renders the same values in the
 * wg-quick text layout.
 */
package com.cylenia.vpn.vpn.wg;

import android.content.Context;

import com.cylenia.vpn.utils.Preferences;
import com.wireguard.config.InetEndpoint;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;
import com.wireguard.crypto.Key;
import com.wireguard.crypto.KeyPair;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class VpnConnection {
    public final String TAG = getClass().getName();

    public String interfaceIpString = "";
    public String interfaceDnsString = "";
    public String interfaceDns2String = "";
    public String interfacePrivateKey = "";
    public int interfacePort = 0;

    public String peerAllowedIp = "";
    public String peerKey = "";
    public String peerEndpoint = "";

    public int mtu = 0;

    public VpnConnection() {
    }

    public String getInterfaceDns2String() {
        return interfaceDns2String;
    }

    public String getInterfaceDnsString() {
        return interfaceDnsString;
    }

    public String getInterfaceIpString() {
        return interfaceIpString;
    }

    public int getInterfacePort() {
        return interfacePort;
    }

    public String getInterfacePrivateKey() {
        return interfacePrivateKey;
    }

    public int getMtu() {
        return mtu;
    }

    public String getPeerAllowedIp() {
        return peerAllowedIp;
    }

    public String getPeerEndpoint() {
        return peerEndpoint;
    }

    public String getPeerKey() {
        return peerKey;
    }

    public void setInterfaceDns2String(String interfaceDns2String) {
        this.interfaceDns2String = interfaceDns2String;
    }

    public void setInterfaceDnsString(String interfaceDnsString) {
        this.interfaceDnsString = interfaceDnsString;
    }

    public void setInterfaceIpString(String interfaceIpString) {
        this.interfaceIpString = interfaceIpString;
    }

    public void setInterfacePort(int interfacePort) {
        this.interfacePort = interfacePort;
    }

    public void setInterfacePrivateKey(String interfacePrivateKey) {
        this.interfacePrivateKey = interfacePrivateKey;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setPeerAllowedIp(String peerAllowedIp) {
        this.peerAllowedIp = peerAllowedIp;
    }

    public void setPeerEndpoint(String peerEndpoint) {
        this.peerEndpoint = peerEndpoint;
    }

    public void setPeerKey(String peerKey) {
        this.peerKey = peerKey;
    }

    /**
     * Only an unreadable private key makes this return null at once. Other parse failures leave
     * nulls that reach the builder, where any exception is caught and null is returned.
     */
    public Interface setupInterface(Context context) {

        InetNetwork inetNetwork = null;
        try {
            inetNetwork = InetNetwork.parse(interfaceIpString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InetAddress inetAddressDns = null;
        try {
            inetAddressDns = InetAddress.getByName(interfaceDnsString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InetAddress inetAddressDns2 = null;
        try {
            inetAddressDns2 = InetAddress.getByName(interfaceDns2String);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Key privateKey = null;
        try {
            privateKey = Key.fromBase64(interfacePrivateKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // KeyPair derives the public key from the private key.
        KeyPair keyPair = new KeyPair(privateKey);

        List<String> apps = Preferences.getIncludedApps();
        List<String> excludedApps = Preferences.getExcludedApps();

        Interface vpnInterface = null;

        try {
            Interface.Builder builder = new Interface.Builder()
                    .addAddress(inetNetwork)
                    .setKeyPair(keyPair)
                    .setListenPort(interfacePort);

            // Included apps are used only when that list is non-empty and shorter than the
            // excluded list, for example 2 included against 5 excluded. Otherwise the excluded
            // list applies, including when both lists are empty.
            if (apps.size() > 0 && apps.size() < excludedApps.size()) {
                builder.includeApplications(apps);
            } else {
                builder.excludeApplications(excludedApps);
            }

            // The isEmpty checks matter because InetAddress.getByName("") returns the loopback
            // address instead of failing, so an unset server would otherwise be added.
            if (!interfaceDnsString.isEmpty() && inetAddressDns != null) {
                builder.addDnsServer(inetAddressDns);
            }
            if (!interfaceDns2String.isEmpty() && inetAddressDns2 != null) {
                builder.addDnsServer(inetAddressDns2);
            }
            // An MTU of 0 or below leaves the library default in place.
            if (mtu > 0) {
                builder.setMtu(mtu);
            }

            vpnInterface = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vpnInterface;
    }

    /**
     * A failed key or endpoint parse leaves null for the builder. Any exception from the builder
     * makes this return null.
     */
    public Peer setupPeer() {

        List<InetNetwork> allowedIps = new ArrayList<>();
        String[] allowedIpsStringArray = peerAllowedIp.split(",");

        for (int i = 0; i < allowedIpsStringArray.length; i++) {
            try {
                InetNetwork inetNetwork = InetNetwork.parse(allowedIpsStringArray[i].trim());
                allowedIps.add(inetNetwork);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Key publicKey = null;
        try {
            publicKey = Key.fromBase64(peerKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InetEndpoint inetEndpoint = null;
        try {
            inetEndpoint = InetEndpoint.parse(peerEndpoint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Peer peer = null;

        try {
            peer = new Peer.Builder()
                    .addAllowedIps(allowedIps)
                    .setPublicKey(publicKey)
                    .setEndpoint(inetEndpoint)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return peer;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");

        sb.append("[Interface]");
        sb.append("\n");
        sb.append("PrivateKey = " + interfacePrivateKey);
        sb.append("\n");
        sb.append("Address = " + interfaceIpString);
        sb.append("\n");

        String dns = "DNS = " + interfaceDnsString;
        if (!interfaceDns2String.isEmpty()) {
            dns += ", " + interfaceDns2String;
        }
        sb.append(dns);
        sb.append("\n");

        if (mtu > 0) {
            sb.append("MTU = " + mtu);
            sb.append("\n");
        }

        sb.append("\n");

        sb.append("[Peer]");
        sb.append("\n");
        sb.append("PublicKey = " + peerKey);
        sb.append("\n");
        sb.append("AllowedIPs = " + peerAllowedIp);
        sb.append("\n");
        sb.append("Endpoint = " + peerEndpoint);
        sb.append("\n");

        return sb.toString();
    }
}
