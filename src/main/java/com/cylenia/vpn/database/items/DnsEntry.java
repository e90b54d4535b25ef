/*
 * Room row for a DNS server, built blank or from a server JSON object; the DAO treats serverId 0
 * as a custom entry, and active is never read from JSON, only changed by the DAO.
 */
package com.cylenia.vpn.database.items;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.json.JSONObject;

@Entity
public class DnsEntry {

    @PrimaryKey(autoGenerate = true)
    public int id = 0;

    public int serverId = 0;
    public String name = "";
    public String description = "";

    public String address = "";
    public String addressAlt = "";

    public boolean isDefault = false;
    public boolean active = false;
    public boolean isCustom = false;

    public DnsEntry() {
    }

    public DnsEntry(JSONObject dns) {

        if (dns != null) {
            // Missing keys fall back to 0, "" or false through the opt getters; id stays 0, so
            // Room generates it on insert.
            serverId = dns.optInt("id");
            name = dns.optString("name");
            description = dns.optString("description");
            address = dns.optString("address");
            addressAlt = dns.optString("address_alt");

            isDefault = dns.optBoolean("isdefault");
            isCustom = dns.optBoolean("iscustom");
        }

    }
}
