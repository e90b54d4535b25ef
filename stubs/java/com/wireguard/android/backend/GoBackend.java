// Stand-in for the WireGuard tunnel library's GoBackend, not the real class: the real one runs the
// native wg-go behind a VpnService. This one builds no tunnel and loads no native code; it keeps
// the tunnel state in memory, and an up tunnel reports one handshake's worth of traffic per peer.
package com.wireguard.android.backend;

import android.content.Context;

import com.wireguard.config.Config;
import com.wireguard.config.Peer;

import java.util.Collections;
import java.util.Set;

public final class GoBackend implements Backend {

    private Tunnel currentTunnel;
    private Config currentConfig;
    private long upSince;

    public GoBackend(Context context) {
    }

    @Override
    public synchronized Set<String> getRunningTunnelNames() {
        return currentTunnel != null ? Collections.singleton(currentTunnel.getName()) : Collections.emptySet();
    }

    @Override
    public synchronized Tunnel.State getState(Tunnel tunnel) {
        return tunnel == currentTunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public synchronized Statistics getStatistics(Tunnel tunnel) {
        Statistics statistics = new Statistics();
        if (tunnel == currentTunnel) {
            for (Peer peer : currentConfig.getPeers()) {
                // 92 bytes in (handshake response), 148 out (handshake initiation)
                statistics.add(peer.getPublicKey(), 92, 148, upSince);
            }
        }
        return statistics;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        if (state == Tunnel.State.UP) {
            if (config == null) {
                throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            }
            currentTunnel = tunnel;
            currentConfig = config;
            upSince = System.currentTimeMillis();
        } else if (tunnel == currentTunnel) {
            currentTunnel = null;
            currentConfig = null;
        }
        Tunnel.State newState = getState(tunnel);
        tunnel.onStateChange(newState);
        return newState;
    }
}
