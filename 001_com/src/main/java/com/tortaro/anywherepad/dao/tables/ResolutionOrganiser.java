/*
 * Maps one row of RESOLUTION_ORGANISER, keyed by resolution id and organiser user id, and converts
 * between that row and an Organiser. Rows are built from an Organiser or from an id pair plus a
 * User. They are written through saveOrganiser as insert-or-update and read back via
 * findOrganisers and toOrganiserDetails.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.meeting.Organiser;

/**
 * Database access for table "RESOLUTION_ORGANISER".
 *
 */
public class ResolutionOrganiser extends ResolutionBase {
    public ResolutionOrganiser () {
    }

    /**
     * Sets the resolution key and owner from the arguments and the User, plus the organiser's user
     * id; no descriptive columns are filled.
     */
    public ResolutionOrganiser (String aMeetingId, String organiserId, User useraccount) {
        setResolutionId(aMeetingId);
        setServerUser(useraccount);
        setValue(USER_ID_COLUMN, organiserId);
    }

    public static final String USER_ID_COLUMN = "USER_ID";
    public static final String POST_COLUMN = "POST";
    public static final String FULLNAME_COLUMN = "FULLNAME";
    public static final String EMAIL_COLUMN = "EMAIL";
    public static final String ITEM_NO_COLUMN = "ITEM_NO";

    @Override
    public void defineFields () {
        super.defineFields();
        setFieldType(USER_ID_COLUMN, Types.VARCHAR);
        setFieldType(POST_COLUMN, Types.VARCHAR);
        setFieldType(FULLNAME_COLUMN, Types.VARCHAR);
        setFieldType(EMAIL_COLUMN, Types.VARCHAR);
        setFieldType(ITEM_NO_COLUMN, Types.INTEGER);

        addPKFields(new String[] { "RESOLN_ID", USER_ID_COLUMN });
    }

    @Override
    public String getTableName () {
        return "RESOLUTION_ORGANISER";
    }

    private List<String> getUpdateFieldNames () {
        List<String> updateFields = new ArrayList<String> ();
        updateFields.add(ITEM_NO_COLUMN);
        updateFields.add(FULLNAME_COLUMN);
        updateFields.add(POST_COLUMN);
        updateFields.add(EMAIL_COLUMN);
        return updateFields;
    }

    /**
     * Sets the owner values first, because the Organiser constructor leaves them unset. exists
     * then chooses between an insert and an update limited to ITEM_NO, FULLNAME, POST and EMAIL,
     * so key and owner columns are not among the updated fields.
     */
    protected void saveOrganiser (Connection conn, String createBy, String serverId) {
        setServerAndCreateBy(serverId, createBy);
        if (exists(conn)) {
            setUpdateFields(getUpdateFieldNames());
            update(conn);
        } else {
            insert(conn);
        }
    }

    /**
     * Leaves SERVER_ID and CREATE_BY unset; saveOrganiser supplies them at save time.
     */
    public ResolutionOrganiser (String resolutionId, Organiser detail) {
        setResolutionId(resolutionId);

        setValue(USER_ID_COLUMN, detail.getUserId());
        setValue(FULLNAME_COLUMN, detail.getName());
        setValue(EMAIL_COLUMN, detail.getEmail());
        setValue(POST_COLUMN, detail.getPost());
        setValue(ITEM_NO_COLUMN, detail.getItemNo());
    }

    public Organiser toOrganiserDetails () {
        Organiser organiser = new Organiser();
        organiser.setUserId(getStringValue(USER_ID_COLUMN));
        organiser.setPost(getStringValue(POST_COLUMN));
        organiser.setName(getStringValue(FULLNAME_COLUMN));
        organiser.setEmail(getStringValue(EMAIL_COLUMN));
        organiser.setItemNo(getStringValue(ITEM_NO_COLUMN));
        return organiser;
    }

	/**
	 * Delegates to the inherited findForResolution for the given resolution and user.
	 */
	public List<ResolutionOrganiser> findOrganisers(Connection conn, String resolutionId, User user) {
		return findForResolution(conn, resolutionId, user);
	}
}
