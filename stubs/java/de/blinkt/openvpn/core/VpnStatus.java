// Stand-in for the OpenVPN engine's status log, not the real engine: it holds the states the
// stand-in service reported.
package de.blinkt.openvpn.core;

import java.util.ArrayList;
import java.util.List;

public class VpnStatus {

    static final List<String> logbuffer = new ArrayList<>();

    public static synchronized String[] getlogbuffer() {
        return logbuffer.toArray(new String[0]);
    }

    static synchronized void log(String state) {
        logbuffer.add(state);
    }
}
