/*
 * Links a resolution to a company through RESOLUTION_COMPANY rows keyed by the pair COMPANY_ID and
 * RESOLN_ID, adding the company id to the base resolution columns; toEntityRef turns a row into a
 * CompanyEntry that carries only that id.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.company.config.CompanyEntry;

import java.sql.Types;

public class ResolutionCompany extends ResolutionBase {

	private static final String RESOLUTION_COMPANY_TABLE = "RESOLUTION_COMPANY";
	public static final String COMPANY_ID_COLUMN = "COMPANY_ID";

	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COMPANY_ID_COLUMN, Types.VARCHAR);
		addPKFields(COMPANY_ID_COLUMN, "RESOLN_ID");
	}

	@Override
	public String getTableName() {
		return RESOLUTION_COMPANY_TABLE;
	}

	public void setCompanyId(String companyId) {
		setValue(COMPANY_ID_COLUMN, companyId);
	}

	public String getCompanyId() {
		return getStringValue(COMPANY_ID_COLUMN);
	}
	
	public CompanyEntry toEntityRef() {
		final CompanyEntry company = new CompanyEntry();
		company.setId(getCompanyId());
		return company;
	}

}
