/*
 * Pairs a host with either a display name or a ping value. getName returns the host whenever the
 * name is empty.
 */
package com.cylenia.vpn.vpn.wg;

public class VpnEndpoint {

    public VpnEndpoint(String host, String name){
        this.host = host;
        this.name = name;
    }

    public VpnEndpoint(String host, long ping){
        this.host = host;
        this.ping = ping;
    }

    public String name = "";
    public String host = "";
    public long ping = 0;

    public String getName(){

        if(!name.isEmpty()){
            return name;
        }

        return host;
    }

}
