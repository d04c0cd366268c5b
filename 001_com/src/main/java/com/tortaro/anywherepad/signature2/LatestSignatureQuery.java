/*
 * Reads one saved signature for a user on a server. The constructor binds USER_ID and SERVER_ID as
 * VARCHAR named parameters, queryName picks the SQL, and mapResult turns the first returned row
 * into a SavedSignature, or null when there is none.
 */
package com.tortaro.anywherepad.signature2;

import com.tortaro.query.QueryName;
import com.tortaro.query.ReadQuery;
import com.tortaro.conversations.db.annotation.AnnotationQuery;
import com.tortaro.database.NamedParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.Instant;
import java.util.Objects;

public class LatestSignatureQuery extends ReadQuery {

	private final String userId;
	private final String serverId;
	
	public LatestSignatureQuery(final String userId, final String serverId) {
		this.userId = Objects.requireNonNull(userId);
		this.serverId = Objects.requireNonNull(serverId);
		
		addNamedParam(new NamedParam("USER_ID", userId, Types.VARCHAR));
		addNamedParam(new NamedParam("SERVER_ID", serverId, Types.VARCHAR));
	}

	/**
	 * Moves the cursor once, so only the first row is used. User and server ids come from the
	 * constructor, not from the row. DATE must hold ISO-8601 text, as SavedSignature.setDate
	 * writes it, or Instant.parse throws.
	 */
	protected SavedSignature readRow(final ResultSet rs) throws SQLException {
		if (rs.next()) {
			final SavedSignature row = new SavedSignature();
			row.setUserId(userId);
			row.setServerId(serverId);
			
			row.setKey(rs.getString("KEY"));
			row.setPoints(rs.getString("POINTS"));
			row.setSignatureId(rs.getInt("SIGNATURE_ID"));
			row.setDate(Instant.parse(rs.getString("DATE")));
			row.setForUpload(rs.getBoolean("FOR_UPLOAD"));

			return row;
		}
		return null;
	}
	
	@Override
	protected QueryName queryName() {
		return AnnotationQuery.RETRIEVE_LATEST_SAVED_SIGNATURE_OF_USER;
	}

	@Override
	protected Object mapResult(final ResultSet rs) throws SQLException {
		return readRow(rs);
	}

}
