/*
 * Carries one vote submission through multi-factor authentication as an AuthContext. The
 * constructor fixes the vote fields, and they feed the content hash. The caller adds the pending
 * auth steps. Each setAuthMethod call records the step just passed and drops it from the list, so
 * getFirst yields the next step still to pass.
 */
package com.tortaro.anywherepad.resolution.service;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.auth.multifactor.AuthContext;
import com.tortaro.anywherepad.auth.multifactor.AuthStepType;
import com.tortaro.anywherepad.auth.multifactor.VoteSignAction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CastVoteRequest implements AuthContext {

	private final String resolutionId;
	private final String ownerId;
	private final String decision;
	private final String note;
	private final List<AuthStepType> items;
	
	private String entityCode;
	private AuthStepType authMethod;

	public CastVoteRequest(String resolutionId, String ownerId, String decision, String note) {
		// Null inputs become empty strings, so the hash concatenation never contains the text
		// "null".
		this.resolutionId = StringUtils.defaultString(resolutionId);
		this.ownerId = StringUtils.defaultString(ownerId);
		this.decision = StringUtils.defaultString(decision);
		this.note = StringUtils.defaultString(note);
		this.items = new ArrayList<>();
	}
	
	@Override
	public String getAuthToken() {
		return entityCode;
	}

	@Override
	public void setAuthToken(String entityCode) {
		this.entityCode = entityCode;
	}

	@Override
	public VoteSignAction getAction() {
		return VoteSignAction.SUBMIT_VOTE;
	}

	@Override
	public String getContentHash() {
		// the owner id is left out when the logged-in user votes for themselves
		String id = this.ownerId.equals(AppContext.getLoginUser().getUserId()) ? "" : this.ownerId;
		// Fields are joined with no separators. For example, owner "u2", decision "Y", empty note
		// and resolution "R1" give "u2YR1".
		return hashContent(id + decision + note + resolutionId);
	}

	public void addItem(AuthStepType item) {
		items.add(item);
	}

	public void addAll(List<AuthStepType> items) {
		this.items.addAll(items);
	}

	public void removeItem(AuthStepType item) {
		this.items.remove(item);
	}

	/** Records the authentication method the voter passed last. */
	public void setAuthMethod(AuthStepType authMethod) {
		this.authMethod = authMethod;
		// Only the first matching entry is removed; an absent method leaves the list unchanged.
		removeItem(authMethod);
	}

	public AuthStepType getFirst() {
		// Null means no pending steps remain.
		return this.items.isEmpty() ? null : this.items.get(0);
	}

}
