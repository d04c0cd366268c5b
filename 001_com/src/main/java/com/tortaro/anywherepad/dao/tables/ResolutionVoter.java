/*
 * Maps one row of RESOLUTION_VOTER, keyed by resolution id and voter user id, holding the voter's
 * identity, vote, vote time, notes and voted-by columns. A Voter2 is copied in through the
 * constructor, written with saveWithOwner as insert-or-update, and turned back into a Voter2 by
 * toVoterDetails. The vote setters change single columns on a record before it is saved.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.account2.User;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Voter2;

/**
 * Database access for table "RESOLUTION_VOTER".
 *
 */
public class ResolutionVoter extends ResolutionBase {
    public ResolutionVoter () {
    }

    /**
     * Sets only the two key columns: RESOLN_ID from the first argument and USER_ID from the
     * second.
     */
    public ResolutionVoter (String agendaId, String voterId) {
        setValue("RESOLN_ID", agendaId);
        setValue(USER_ID_COLUMN, voterId);
    }

    /**
     * Copies every column except the owner columns from the Voter2; SERVER_ID and CREATE_BY stay
     * unset until saveWithOwner.
     */
    public ResolutionVoter (String agendaId, Voter2 value) {
        setValue("RESOLN_ID", agendaId);
        setValue(ITEM_NO_COLUMN, value.getItemNo());

        setValue(USER_ID_COLUMN, value.getUserId());
        setValue(FULLNAME_COLUMN, value.getName());
        setValue(POST_COLUMN, value.getPost());
        setValue(LOGIN_ID_COLUMN, value.getLoginId());
        setValue(EMAIL_COLUMN, value.getEmail());
        setValue(VOTE_COLUMN, value.getVote());
        setValue(VOTE_DT_COLUMN, value.getVoteDt());
        setValue(NOTES_COLUMN, value.getNotes());
        setValue(ROLE_ID_COLUMN, value.getRoleId());
        setValue(VOTED_BY_USER_ID_COLUMN, value.getVotedByUserId());
        setValue(VOTED_BY_NAME_COLUMN, value.getVotedByName());
    }

    @Override
    public String getTableName () {
        return "RESOLUTION_VOTER";
    }

    public static final String ITEM_NO_COLUMN = "ITEM_NO";
    public static final String USER_ID_COLUMN = "USER_ID";
    public static final String FULLNAME_COLUMN = "FULLNAME";
    public static final String POST_COLUMN = "POST";
    public static final String LOGIN_ID_COLUMN = "LOGIN_ID";
    public static final String EMAIL_COLUMN = "EMAIL";
    public static final String VOTE_COLUMN = "VOTE";
    public static final String VOTE_DT_COLUMN = "VOTE_DT";
    public static final String NOTES_COLUMN = "NOTES";
    public static final String ROLE_ID_COLUMN = "ROLE_ID";
    public static final String VOTED_BY_USER_ID_COLUMN = "VOTED_BY_USER_ID";
    public static final String VOTED_BY_NAME_COLUMN = "VOTED_BY_NAME";

    @Override
    public void defineFields () {
        super.defineFields();
        setFieldType(ITEM_NO_COLUMN, Types.VARCHAR);
        setFieldType(USER_ID_COLUMN, Types.VARCHAR);
        setFieldType(FULLNAME_COLUMN, Types.VARCHAR);
        setFieldType(POST_COLUMN, Types.VARCHAR);
        setFieldType(LOGIN_ID_COLUMN, Types.VARCHAR);
        setFieldType(EMAIL_COLUMN, Types.VARCHAR);
        setFieldType(VOTE_COLUMN, Types.VARCHAR);
        setFieldType(VOTE_DT_COLUMN, Types.VARCHAR);
        setFieldType(NOTES_COLUMN, Types.VARCHAR);
        setFieldType(ROLE_ID_COLUMN, Types.VARCHAR);
        setFieldType(VOTED_BY_NAME_COLUMN, Types.VARCHAR);
        setFieldType(VOTED_BY_USER_ID_COLUMN, Types.VARCHAR);
        // Because the key is resolution plus user id, saveWithOwner's exists check treats the same
        // user on the same resolution as one row.
        addPKFields(new String[] { "RESOLN_ID", USER_ID_COLUMN });
    }

    /**
     * Covers every column except the key and owner columns.
     */
    private List<String> getUpdateFieldNames () {
        List<String> updateFields = new ArrayList<String> ();
        updateFields.add(ITEM_NO_COLUMN);
        updateFields.add(FULLNAME_COLUMN);
        updateFields.add(POST_COLUMN);
        updateFields.add(LOGIN_ID_COLUMN);
        updateFields.add(EMAIL_COLUMN);
        updateFields.add(VOTE_COLUMN);
        updateFields.add(VOTE_DT_COLUMN);
        updateFields.add(NOTES_COLUMN);
        updateFields.add(ROLE_ID_COLUMN);
        updateFields.add(VOTED_BY_USER_ID_COLUMN);
        updateFields.add(VOTED_BY_NAME_COLUMN);
        return updateFields;
    }

    /**
     * Sets the owner columns, then inserts when no row with this key exists and otherwise updates
     * the columns from getUpdateFieldNames. Resolution.saveVoters calls it for each voter with the
     * resolution's own owner values.
     */
    public void saveWithOwner (Connection conn, String createBy, String serverId) {
        setValue("CREATE_BY", createBy);
        setValue("SERVER_ID", serverId);
        if (exists(conn)) {
            setUpdateFields(getUpdateFieldNames());
            update(conn);
        } else {
            insert(conn);
        }
    }

    /**
     * Stores the option's code; a null vote throws NullPointerException.
     */
    public void setVote (VoteOption vote) {
        setValue(VOTE_COLUMN, vote.getCode());
    }

    public void setVoteDt (String date) {
        setValue(VOTE_DT_COLUMN, date);
    }

    public void setNotes (String notes) {
        setValue(NOTES_COLUMN, notes);
    }

    public void setVotedByUserId (String votedByUserId) {
        setValue(VOTED_BY_USER_ID_COLUMN, votedByUserId);
    }

    public void setVotedByName (String votedByName) {
        setValue(VOTED_BY_NAME_COLUMN, votedByName);
    }

    /**
     * Reverses the Voter2 constructor column by column, reading ITEM_NO as an integer. The
     * resolution id and owner columns are not copied into the Voter2.
     */
    public Voter2 toVoterDetails () {
        Voter2 voter = new Voter2();
        voter.setItemNo(getInteger(ITEM_NO_COLUMN));
        voter.setUserId(getStringValue(USER_ID_COLUMN));
        voter.setName(getStringValue(FULLNAME_COLUMN));
        voter.setPost(getStringValue(POST_COLUMN));
        voter.setLoginId(getStringValue(LOGIN_ID_COLUMN));
        voter.setEmail(getStringValue(EMAIL_COLUMN));
        voter.setVote(getStringValue(VOTE_COLUMN));
        voter.setVoteDt(getStringValue(VOTE_DT_COLUMN));
        voter.setNotes(getStringValue(NOTES_COLUMN));
        voter.setRoleId(getStringValue(ROLE_ID_COLUMN));
        voter.setVotedByUserId(getStringValue(VOTED_BY_USER_ID_COLUMN));
        voter.setVotedByName(getStringValue(VOTED_BY_NAME_COLUMN));
        return voter;
    }

	/**
	 * Delegates to the inherited findForResolution for the given resolution and user.
	 */
	public List<ResolutionVoter> findVoters(Connection conn, String resolutionId, User user) {
		return findForResolution(conn, resolutionId, user);
	}
}
