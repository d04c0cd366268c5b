/*
 * Three-way approval outcome with one predicate per constant, parsed from a one-letter code.
 */
package com.tortaro.anywherepad.resolution;

import org.apache.commons.lang3.StringUtils;

public enum ApprovalResult {

	APPROVED,
	NOT_APPROVED,
	OTHERS;
	
	public boolean isApproved() {
		return ApprovalResult.APPROVED.equals(this);
	}

	public boolean isNotApproved() {
		return ApprovalResult.NOT_APPROVED.equals(this);
	}

	public boolean isOthers() {
		return ApprovalResult.OTHERS.equals(this);
	}
	
	/**
	 * StringUtils.equals tolerates null, so a null, empty or any code other than "A" or "R" maps
	 * to OTHERS instead of failing.
	 */
	public static ApprovalResult fromCode(final String code) {
		if( StringUtils.equals(code, "A") ) { //$NON-NLS-1$
			return ApprovalResult.APPROVED;
		} else if( StringUtils.equals(code, "R") ) { //$NON-NLS-1$
			return ApprovalResult.NOT_APPROVED;
		} else {
			return ApprovalResult.OTHERS;
		}
	}
}
