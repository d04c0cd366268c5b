package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.database.Database;

import java.sql.Connection;

import lombok.SneakyThrows;

/**
 * The delta ids the DMS hands out for each kind of list, kept per user in DMS_USER: the next
 * download of that list asks only for what changed after it. No delta id means the list has never
 * been downloaded.
 */
public enum DeltaIdType {
    MEETING(DmsUserTable.DELTA_ID),
    REVIEW_ROOM(DmsUserTable.REVIEW_RM_DELTA_ID),
    RESOLUTION(DmsUserTable.RESOLUTION_DELTA_ID),
    SURVEY(DmsUserTable.SURVEY_DELTA_ID);

    private final String column;

    DeltaIdType(String column) {
        this.column = column;
    }

    /** The delta id of the signed-in user; null without one. */
    public String getDeltaId() {
        User user = AppContext.getLoginUser();
        return user == null ? null : getDeltaId(user);
    }

    @SneakyThrows
    public String getDeltaId(User user) {
        return Database.query(connection -> getDeltaId(connection, user));
    }

    public String getDeltaId(Connection connection, User user) {
        DmsUserTable record = new DmsUserTable();
        record.setUserId(user.getUserId());
        record.setServerId(user.getServerId());
        record.setRetrieveFields(column);
        return record.retrieveIfExists(connection) ? record.getStringValue(column) : null;
    }
}
