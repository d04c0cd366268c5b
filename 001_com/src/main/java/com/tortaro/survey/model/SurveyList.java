/*
 * Wraps a batch of surveys read from a strict "surveys" root together with a delta id, and can
 * record that delta id for the logged-in user. An ErrorResponse can be attached in place of
 * content.
 */
package com.tortaro.survey.model;

import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.utils.TimeUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = true makes Simple XML reject unexpected elements or attributes under this root, unlike
 * the lenient model classes.
 */
@Root(name = "surveys", strict = true)
public class SurveyList implements Serializable {
	private static final long serialVersionUID = -1062767488924524734L;
	
	@ElementList(required = false, inline = true)
	private List<Survey> surveys;
	
	@Attribute(name = "deltaId", required = false)
	private String deltaId;
	
	private ErrorResponse error;
	
	public SurveyList() { }
	
	public List<Survey> getSurveys() {
		if (this.surveys == null) {
			this.surveys = new ArrayList<Survey>();
		}
		return surveys;
	}

	/**
	 * Falls back to 0 when the parsed delta id is null.
	 */
	public int getDeltaId() {
		Integer number = TimeUtils.parseIntegerOrNull(deltaId);
		return (number == null) ? 0 : number.intValue();
	}
	
	/**
	 * Stores the raw deltaId string on a DmsUserTable row keyed by the login user's server id and
	 * user id, then saves it through the caller's connection.
	 */
	public void saveDelta(Connection connection) {
		DmsUserTable table = new DmsUserTable();
		User user = AppContext.getLoginUser();
		table.setServerId(user.getServerId());
		table.setUserId(user.getUserId());
		table.markSurveyDeltaIdUpdated(deltaId);
		table.save(connection);
	}

	public void setError(ErrorResponse error) {
		this.error = error;
	}
	
	public ErrorResponse getError() {
		return error;
	}

	public boolean hasError() {
		return error != null;
	}
}
