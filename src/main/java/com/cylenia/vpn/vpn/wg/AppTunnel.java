/*
 * A minimal WireGuard Tunnel that only carries a settable name and ignores every state change.
 */
package com.cylenia.vpn.vpn.wg;

import com.wireguard.android.backend.Tunnel;

public class AppTunnel implements Tunnel {
    public String name = "";

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void onStateChange(State state) {
    }


}
