package com.tortaro.anywherepad.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.tortaro.anywherepad.dao.tables.OrgProfile;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/** The local database the client starts with: the alter-scripts build it and records keep rows in it. */
public class LocalSchemaTest {

    @Test
    public void newDatabaseHoldsTheOrganisationsTheClientSaves() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:")) {
            connection.setAutoCommit(false);
            DBAdapter.createSchema(connection, DBAdapter.CURRENT_DB_VERSION);

            try (Statement st = connection.createStatement(); ResultSet rs = st.executeQuery("PRAGMA user_version")) {
                rs.next();
                assertEquals(DBAdapter.CURRENT_DB_VERSION, rs.getInt(1));
            }

            OrgProfile org = new OrgProfile();
            org.setUrl("http://localhost:8080");
            org.setOrgName("Board");
            org.setServerId("S-1");
            org.save(connection);

            OrgProfile stored = new OrgProfile();
            stored.setUrl("http://localhost:8080");
            stored.retrieveByPk(connection);
            assertEquals("Board", stored.getOrgName());
            assertEquals("S-1", stored.getServerId());
            assertNotNull("the create date is filled in by the table", stored.getValue("CREATE_DATE"));

            OrgProfile other = new OrgProfile();
            other.setUrl("http://localhost:9090");
            assertFalse(other.exists(connection));
        }
    }
}
