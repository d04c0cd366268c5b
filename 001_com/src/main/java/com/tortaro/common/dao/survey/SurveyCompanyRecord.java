/*
 * Links a survey to a company in SURVEY_COMPANY. SURVEY_ID from the base class is the only key
 * column, and COMPANY_ID is plain text. toCompanyEntity turns the row into a CompanyEntry that
 * carries only that id.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.company.config.CompanyEntry;

import java.sql.Types;

public class SurveyCompanyRecord extends SurveyBaseRecord {
	public static final String TABLE_NAME = "SURVEY_COMPANY";
	public static final String COL_COMPANY_ID = "COMPANY_ID";
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_COMPANY_ID, Types.VARCHAR);
	}
	
	public void setCompanyId(String val) {
		setValue(COL_COMPANY_ID, val);
	}
	
	public String getCompanyId() {
		return getStringValue(COL_COMPANY_ID);
	}
	
	public CompanyEntry toCompanyEntity() {
		CompanyEntry emp = new CompanyEntry();
		emp.setId(getCompanyId());
		return emp;
	}
	
	
}
