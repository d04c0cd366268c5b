package com.tortaro.anywherepad.premeeting;

import lombok.Getter;
import lombok.Setter;

/**
 * A group inside a company of the DMS company list, linked back to its company.
 */
@Getter
@Setter
public class CompanyGroupDetails {
	private String id;
	private String name;
	private CompanyDetails companyDetails;
}
