/*
 * Bundles a list of SyncUser records with a sync time held as a long. The list starts empty, and
 * addUser appends to whatever list setUsers last installed.
 */
package com.tortaro.anywherepad.actionitem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.marker.Marker;

public class SyncPayload implements Marker , Serializable {

    private static final long serialVersionUID = -3535997508577021865L;
    List<SyncUser> users;
    long syncDate;

    public SyncPayload() {
        this.users = new ArrayList<>();
    }

    public List<SyncUser> getUsers() {
        return users;
    }

    public void setUsers(List<SyncUser> users) {
        this.users = users;
    }

    public long getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(long syncDate) {
        this.syncDate = syncDate;
    }

    public void addUser(SyncUser syncUser) {
        this.users.add(syncUser);
    }
}
