/*
 * Holds the parsed getAccountList response. This is either a plain user list or an encrypted users
 * blob with its key, plus the sync timestamp read from the response.
 */
package com.tortaro.anywherepad.actionitem;

import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class for response to
 *	getAccountList
 */

public class AccountList implements Marker {

    /**
     * Starts empty so that addUser can append each user as the digester reaches it. setUsers
     * replaces the list reference outright.
     */
    private List<SyncUser> users = new ArrayList<>();
    private long syncDate;
    private String key;
    private String encryptedUsers;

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

    public void addUser(SyncUser user) {
        users.add(user);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getEncryptedUsers() {
        return encryptedUsers;
    }

    public void setEncryptedUsers(String encryptedUsers) {
        this.encryptedUsers = encryptedUsers;
    }
}
