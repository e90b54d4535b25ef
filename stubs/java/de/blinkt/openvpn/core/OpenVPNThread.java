// Stand-in for the OpenVPN engine's process thread, not the real engine: stopping it ends the
// running stand-in service, if any.
package de.blinkt.openvpn.core;

public class OpenVPNThread {

    public void stop() {
        OpenVPNService service = OpenVPNService.instance;
        if (service != null) {
            service.stopVpn();
        }
    }
}
