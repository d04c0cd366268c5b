/*
 * Implementers supply a user id and name; the default methods look that id up in the CompanyCache
 * singleton for the user's companies, their ids, and whether the user is under all companies.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.meetingcalendar.company.CompanyCache;
import com.surelogic.NonNull;

import java.util.List;

/**
 * One of the people we need to display info about.
 *
 */
public interface UserProfile {
	String getUserId();
	String getName();
	
	@NonNull
	default List<Company> getMeetings() {
		return CompanyCache.getInstance().getUserCompanies(getUserId());
	}
	
	@NonNull
	default List<String> getRoles() {
		return CompanyCache.getInstance().getUserCompanyIds(getUserId());
	}
	
	default boolean isRegistered() {
		return CompanyCache.getInstance().isUnderAllCompanies(getUserId());
	}
}
