/*
 * Selects RETRIEVE_OWNED_POST_IT_ACTION_FOR_ANNOTATION_LIST, and the parameters and row mapping
 * come unchanged from AnnotationListQuery.
 */
package com.tortaro.a.I.annotation;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.query.QueryName;
import com.tortaro.conversations.db.annotation.AnnotationQuery;

public class OwnedAnnotationListQuery extends AnnotationListQuery {

	public OwnedAnnotationListQuery(String meetingId, User user) {
		super(meetingId, user);
	}

	@Override
	protected QueryName queryName() {
		return AnnotationQuery.RETRIEVE_OWNED_POST_IT_ACTION_FOR_ANNOTATION_LIST;
	}
}
