/*
 * Selects the named query RETRIEVE_ASSIGNED_POST_IT_ACTION_FOR_ANNOTATION_LIST, and the parameters
 * and row mapping come unchanged from AnnotationListQuery.
 */
package com.tortaro.a.I.annotation;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.query.QueryName;
import com.tortaro.conversations.db.annotation.AnnotationQuery;

public class AssignedAnnotationListQuery extends AnnotationListQuery {

	public AssignedAnnotationListQuery(String meetingId, User user) {
		super(meetingId, user);
	}

	@Override
	protected QueryName queryName() {
		return AnnotationQuery.RETRIEVE_ASSIGNED_POST_IT_ACTION_FOR_ANNOTATION_LIST;
	}
}
