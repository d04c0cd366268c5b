/*
 * Links a company id to a meeting record in MEETING_COMPANY and turns a row into a CompanyEntry
 * holding just that id.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.company.config.CompanyEntry;

public class MeetingCompany extends MeetingRecord {
  private static final String MEETING_COMPANY = "MEETING_COMPANY";
  public static final String FIELD_COMPANY_ID = "COMPANY_ID";
	
	@Override
	public void defineFields() {
		setFieldType(FIELD_COMPANY_ID, Types.VARCHAR);
		// COMPANY_ID is the only column and key field this class declares.
		addPKFields(FIELD_COMPANY_ID);
  }
  
  public void setCompanyId(String companyId) {
    setValue(FIELD_COMPANY_ID, companyId);
  }

  public String getCompanyId() {
    return getStringValue(FIELD_COMPANY_ID);
  }

  @Override
  public String getTableName() {
    return MEETING_COMPANY;
  }

  public CompanyEntry toCompany() {
    CompanyEntry com = new CompanyEntry();
    com.setId(getCompanyId());
    return com;
  }

}
