/*
 * Lists the user rows stored for one server by querying the user table with SERVER_ID as the only
 * key field. Any failure is logged and an empty list is returned, so callers cannot tell an error
 * from a server with no users.
 */
package com.tortaro.userkeys;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggedInUserFetcher {

    private static final Logger logger = LoggerFactory.getLogger(LoggedInUserFetcher.class);

    public List<DmsUserTable> fetchLoggedInUsers(String serverId) {
        DmsUserTable userTable = new DmsUserTable();
        userTable.clearPKFields();
        userTable.setPKValue("SERVER_ID", serverId);
        try {
            return Database.query(connection -> {
                return DmsUserTable.findAllByPk(connection, userTable);
            });
        } catch (Exception e) {
            logger.error("Failed to retrieve logged in users from {}", serverId, e);
            return Collections.emptyList();
        }
    }
}
