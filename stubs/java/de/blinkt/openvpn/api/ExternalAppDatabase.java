// Stand-in for the OpenVPN engine's list of apps allowed to use its API, not the real engine.
package de.blinkt.openvpn.api;

import android.content.Context;

public class ExternalAppDatabase {

    public ExternalAppDatabase(Context context) {
    }

    /**
     * The stand-in engine has no API and keeps no such list, so there is nothing to clear.
     */
    public void clearAllApiApps() {
    }
}
