package com.tortaro.anywherepad.premeeting;

import lombok.Data;

/**
 * A group inside a company of the DMS company list, linked back to its company.
 */
@Data
public class CompanyGroupDetails {
	private String id;
	private String name;
	private CompanyDetails companyDetails;
}
