/*
 * Room DAO for regions, favourites, DNS entries and recent connections; simple reads and writes
 * are generated from the annotated queries, while the concrete methods combine several of them
 * inside one transaction. Regions link to favourites and recent connections through serverId, not
 * the local id. The vip, favourite and prefer_vip values these methods set on returned VpnRegion
 * objects are changed in memory only and are not written back.
 */
package com.cylenia.vpn.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.database.items.FavouriteRegion;
import com.cylenia.vpn.database.items.RecentConnection;
import com.cylenia.vpn.database.items.VpnRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Dao
public abstract class DataDao {

    ///favourite Region
    @Insert
    public abstract void insertFavouriteRegion(FavouriteRegion favouriteRegion);

    @Query("DELETE FROM FavouriteRegion WHERE serverId = :serverId")
    public abstract void deleteFavouriteRegionById(int serverId);

    /**
     * Toggles membership: an existing row is deleted and a missing one inserted, and the
     * transaction keeps the lookup and the write together.
     */
    @Transaction
    public void addRemoveFavouriteRegion(int serverId) {
        if (getFavouriteRegionById(serverId) != null) {

            //remove from favourite list
            deleteFavouriteRegionById(serverId);
        } else {

            //is not in favourite list, add
            insertFavouriteRegion(new FavouriteRegion(serverId));
        }
    }

    @Query("SELECT * FROM FavouriteRegion WHERE serverId = :serverId")
    public abstract FavouriteRegion getFavouriteRegionById(int serverId);

    //VPN Regions
    @Query("SELECT * FROM VpnRegion WHERE selected = 1")
    public abstract VpnRegion getSelectedRegion();



    /**
     * One statement marks the row with this id, if any, as selected and clears selected and
     * prefer_vip on every other row; e.g. id 3 with vip true leaves row 3 at selected 1,
     * prefer_vip 1 and all others at 0.
     */
    @Query("UPDATE VpnRegion SET selected = CASE WHEN id = :id THEN 1 ELSE 0 END, prefer_vip = CASE WHEN id = :id THEN :vip ELSE 0 END")
    public abstract void setSelectedRegion(int id, boolean vip);

    @Query("SELECT * FROM VpnRegion WHERE id = :id")
    public abstract VpnRegion getRegionById(int id);

    //all android regions free
    @Query("SELECT * FROM VpnRegion WHERE forAndroid = 1 AND serverId != 0 AND free = 1")
    public abstract List<VpnRegion> getRegionsFree();

    //all android regions vip
    @Query("SELECT * FROM VpnRegion WHERE forAndroid = 1 AND serverId != 0 AND vip = 1")
    public abstract List<VpnRegion> getRegionsVIP();

    @Query("SELECT * FROM VpnRegion WHERE forAndroid = 1 AND serverId != 0 ")
    public abstract List<VpnRegion> getRegionsAll();

    /**
     * Tab 1 gives free regions, tab 2 VIP ones and tab 3 free followed by VIP; any other number
     * returns an empty list.
     */
    @Transaction
    public List<VpnRegion> getRegionsListByTab(int listNumber) {
        List<VpnRegion> list = new ArrayList<>();
        switch (listNumber) {
            case 1:
                list = AppClass.getDatabase().data().getRegionsFree();
                // Clearing vip on the in-memory copies means free-tab entries carry vip false even
                // when the stored region is also VIP.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).vip = false;
                }
                break;
            case 2:
                list = AppClass.getDatabase().data().getRegionsVIP();
                break;
            case 3:
                List<VpnRegion> listFree = AppClass.getDatabase().data().getRegionsFree();
                for (int i = 0; i < listFree.size(); i++) {
                    listFree.get(i).vip = false;
                }
                List<VpnRegion> listVip = AppClass.getDatabase().data().getRegionsVIP();
                // A region flagged both free and vip appears twice here, once with vip cleared.
                list.addAll(listFree);
                list.addAll(listVip);
                break;

        }

        // favourite is an ignored column, so it is filled per row by looking up the
        // FavouriteRegion table by serverId.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).favourite = getFavouriteRegionById(list.get(i).serverId) != null;
        }
        // Favourites sort first, then names ascending by case-sensitive String.compareTo; e.g. a
        // favourite "Spain" comes before a non-favourite "Austria".
        Collections.sort(list, new Comparator<VpnRegion>() {
            @Override
            public int compare(VpnRegion o1, VpnRegion o2) {
                if (o1.favourite && !o2.favourite) {
                    return -1;
                } else if (!o1.favourite && o2.favourite) {
                    return 1;
                } else {
                    return o1.name.compareTo(o2.name);
                }
            }
        });
        return list;
    }

    @Query("SELECT * FROM VpnRegion WHERE serverId = :serverId")
    public abstract VpnRegion getRegionByServerId(int serverId);

    /**
     * REPLACE applies on the id primary key; rows built from JSON keep id 0, which Room treats as
     * unset and auto-generates.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertVpnRegion(VpnRegion vpnRegion);

    @Query("DELETE FROM VpnRegion")
    public abstract void deleteAllRegions();

    /**
     * Keeps only rows whose serverId is in the given list; an empty list deletes every region.
     */
    @Query("DELETE FROM VpnRegion WHERE serverId NOT IN (:idsFromServer)")
    public abstract void deleteRegionsNotInUpdate(ArrayList<Integer> idsFromServer);

    /**
     * Returns free regions whose serverId is in the given list.
     */
    @Query("SELECT * FROM VpnRegion WHERE free = 1 AND serverId IN (:vor)")
    public abstract List<VpnRegion> getRegionsNotInVor(ArrayList<Integer> vor);

    @Query("SELECT * FROM VpnRegion WHERE name = :name")
    public abstract VpnRegion getRegionByName(String name);


    //DNS methods
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertDnsEntry(DnsEntry dnsEntry);

    @Query("UPDATE DnsEntry SET active = 0")
    public abstract void setAllDnsInactive();

    /**
     * Activates the entry with this id and clears active on all others in one statement.
     */
    @Query("UPDATE DnsEntry SET active = CASE WHEN id = :id THEN  1 ELSE 0 END")
    public abstract void setActiveDns(int id);

    /**
     * Candidates are active or default entries; ORDER BY active DESC puts an active one first, so
     * the default is returned only when none is active, and null when neither exists.
     */
    @Query("SELECT * FROM DnsEntry WHERE id IN (SELECT id FROM DnsEntry WHERE active = 1) OR id IN (SELECT id FROM DnsEntry WHERE isDefault = 1) ORDER BY active DESC LIMIT 1")
    public abstract DnsEntry getActiveDns();

    @Query("SELECT * FROM DnsEntry WHERE serverId > 0")
    public abstract List<DnsEntry> getSeverDnsList();

    /**
     * Entries with serverId 0 are custom ones and are kept; server entries whose serverId is
     * missing from the list are removed.
     */
    @Query("DELETE FROM DnsEntry WHERE serverId != 0 AND serverId NOT IN (:idsFromServer)")
    public abstract void deleteDnsNotFromServer(ArrayList<Integer> idsFromServer);

    @Query("SELECT * FROM DnsEntry WHERE serverId > 0")
    public abstract LiveData<List<DnsEntry>> getLiveSeverDnsList();

    @Query("DELETE FROM DnsEntry WHERE serverId > 0")
    public abstract void deleteAllServerDns();

    @Query("SELECT * FROM DnsEntry WHERE serverId = 0")
    public abstract List<DnsEntry> getCustomDnsList();

    @Query("SELECT * FROM DnsEntry WHERE serverId = :serverId")
    public abstract DnsEntry getDnsByServerId(int serverId);

    @Query("SELECT * FROM DnsEntry WHERE address = :address")
    public abstract DnsEntry geCustomDnsByAddress(String address);

    @Query("DELETE FROM DnsEntry WHERE id = :id")
    public abstract void removeDnsEntry(int id);

    @Query("SELECT * FROM DnsEntry WHERE isDefault = 1")
    public abstract DnsEntry getDefaultDns();

    @Query("SELECT * FROM RecentConnection ORDER BY lastConnection DESC")
    public abstract List<RecentConnection> getAllRecentConnections();

    /**
     * Walks recent connections newest first, resolves each to its region by serverId, skips those
     * whose region no longer exists, and stops after five matches.
     */
    @Transaction
    public List<VpnRegion> getRecentConnections() {
        List<RecentConnection> recent = getAllRecentConnections();
        List<VpnRegion> list = new ArrayList<>();
        for (int i = 0; i < recent.size(); i++) {
            VpnRegion temp = getRegionByServerId(recent.get(i).serverId);
            if(temp != null){
                // The returned region takes the prefer_vip stored with that connection, overriding
                // the region row's own value.
                temp.prefer_vip = recent.get(i).prefer_vip;
                list.add(temp);
            }
            if (list.size() == 5) break;
        }

        return list;
    }

    ///recent connection
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertRecentConnection(RecentConnection recentConnection);
}
