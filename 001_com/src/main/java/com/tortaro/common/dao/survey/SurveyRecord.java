/*
 * Maps a survey's header data to a row of the SURVEY table, keyed only by SURVEY_ID. fromModel
 * copies the Survey, its company workspace settings and the request context into the columns, and
 * always resets the read flag to "N". toModel rebuilds a Survey with dates as milliseconds and the
 * flag as a boolean. setRead changes only the read flag and names it for update. The workspace
 * accessors expose two columns that toModel leaves out.
 */
package com.tortaro.common.dao.survey;

import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Survey;

import java.sql.Types;

public class SurveyRecord extends SurveyBaseRecord {
	
	/**
	 * Typed NUMERIC, yet toModel reads it as a string for setRelCompanyId.
	 */
	public static final String COL_COMPANY_ID = "COMPANY_ID";
	public static final String COL_TITLE = "TITLE";
	public static final String COL_DESCRIP = "DESCRIP";
	public static final String COL_EST_TIME = "EST_TIME";
	public static final String COL_DUE_DT = "DUE_DT";
	public static final String COL_TIMEZONE = "TIMEZONE";
	public static final String COL_PUBLISH_DT = "PUBLISH_DT";
	public static final String COL_CLOSE_DT = "CLOSE_DT";
	public static final String COL_PORTAL_CREATE_BY = "PORTAL_CREATE_BY";
	public static final String COL_PORTAL_CREATE_DT = "PORTAL_CREATE_DT";
	public static final String COL_LAST_MOD_BY = "LAST_MOD_BY";
	public static final String COL_LAST_MOD_DT = "LAST_MOD_DT";
	public static final String COL_IS_READ = "IS_READ";
	public static final String COL_MIN_VERSION = "MIN_VERSION";
	public static final String COL_TYPE = "TYPE";
	public static final String COL_PRIMARY_WORKSPACE = "PRIMARY_WORKSPACE";
	public static final String COL_PRECOMPUTED_WORKSPACE = "PRECOMPUTED_WORKSPACE";

	@Override
	public String getTableName() {
		return "SURVEY";
	}
	
	/**
	 * No key column is added here, so SURVEY_ID from the base class is the whole key.
	 */
	@Override
	public void defineFields() {
		super.defineFields();
		setFieldType(COL_COMPANY_ID, Types.NUMERIC);
		setFieldType(COL_TITLE, Types.VARCHAR);
		setFieldType(COL_DESCRIP, Types.VARCHAR);
		setFieldType(COL_EST_TIME, Types.NUMERIC);
		setFieldType(COL_DUE_DT, Types.TIMESTAMP);
		setFieldType(COL_TIMEZONE, Types.VARCHAR);
		setFieldType(COL_PUBLISH_DT, Types.TIMESTAMP);
		setFieldType(COL_CLOSE_DT, Types.TIMESTAMP);
		setFieldType(COL_PORTAL_CREATE_BY, Types.VARCHAR);
		setFieldType(COL_PORTAL_CREATE_DT, Types.TIMESTAMP);
		setFieldType(COL_LAST_MOD_BY, Types.VARCHAR);
		setFieldType(COL_LAST_MOD_DT, Types.TIMESTAMP);
		setFieldType(COL_IS_READ, Types.VARCHAR);
		setFieldType(COL_MIN_VERSION, Types.VARCHAR);
		setFieldType(COL_TYPE, Types.VARCHAR);
		setFieldType(COL_PRIMARY_WORKSPACE, Types.VARCHAR);
		setFieldType(COL_PRECOMPUTED_WORKSPACE, Types.VARCHAR);
	}
	
	public void fromModel(Survey survey, SurveyRequest qry) {
		fromContext(qry);
		setValue(COL_COMPANY_ID, survey.getRelCompanyId());
		setValue(COL_TITLE, survey.getTitle());
		setValue(COL_DESCRIP, survey.getDescription());
		setValue(COL_EST_TIME, survey.getEstimatedTime());
		setValue(COL_DUE_DT, survey.getDueDate());
		setValue(COL_TIMEZONE, survey.getTimezone());
		setValue(COL_PUBLISH_DT, survey.getPublishDate());
		setValue(COL_CLOSE_DT, survey.getCloseDate());
		setValue(COL_LAST_MOD_BY, survey.getLastModifiedBy());
		setValue(COL_LAST_MOD_DT, survey.getLastModifiedDate());
		setValue(COL_PORTAL_CREATE_DT, survey.getCreatedDate());
		setValue(COL_PORTAL_CREATE_BY, survey.getCreatedBy());
		// Every write through fromModel marks the survey unread, whatever the model holds; setRead
		// changes the flag afterwards.
		setValue(COL_IS_READ, "N");
		setValue(COL_MIN_VERSION, survey.getMinVersion());
		setValue(COL_TYPE, survey.getTypeLabel());
		
		CompanyConfig companyInfo = survey.getCompanyInfo();
		// Without company info, the two workspace columns are not set and keep whatever value the
		// record already held.
		if (companyInfo != null) {
			setValue(COL_PRIMARY_WORKSPACE, companyInfo.getPrim());
			setValue(COL_PRECOMPUTED_WORKSPACE, companyInfo.getPre());
		}
	}
	
	public Survey toModel() {
		Survey m = new Survey();
		m.setCloseDate(getTimestampMillis(COL_CLOSE_DT));
		m.setRelCompanyId(getStringValue(COL_COMPANY_ID));
		m.setCreatedBy(getStringValue(COL_PORTAL_CREATE_BY));
		m.setCreatedDate(getTimestampMillis(COL_PORTAL_CREATE_DT));
		m.setDescription(getStringValue(COL_DESCRIP));
		m.setDueDate(getTimestampMillis(COL_DUE_DT));
		m.setEstimatedTime(getStringValue(COL_EST_TIME));
		m.setLastModifiedBy(getStringValue(COL_LAST_MOD_BY));
		m.setLastModifiedDate(getTimestampMillis(COL_LAST_MOD_DT));
		m.setPublishDate(getTimestampMillis(COL_PUBLISH_DT));
		// The id comes from SURVEY_ID, which fromModel fills from the request rather than from the
		// Survey.
		m.setSurveyId(getStringValue(COL_SURVEY_ID));
		m.setTimezone(getStringValue(COL_TIMEZONE));
		m.setTitle(getStringValue(COL_TITLE));
		
		// IS_READ holds the text produced by YesNoUtils.toYesNo, and isYes turns it back into the
		// boolean.
		m.setRead(YesNoUtils.isYes(getStringValue(COL_IS_READ)));
		m.setMinVersion(getStringValue(COL_MIN_VERSION));
		m.setType(getStringValue(COL_TYPE));
		
		return m;
	}
	
	public void setRead(boolean read) {
		setValue(COL_IS_READ, YesNoUtils.toYesNo(read));
		// Unlike the other setters here, which only set a value, this one also names IS_READ
		// through setUpdateFields.
		setUpdateFields(COL_IS_READ);
	}
	
	/**
	 * The workspace columns can be read and written only through these accessors, because toModel
	 * does not copy them into the Survey.
	 */
	public void setPrimaryWorkspace(String val) {
		setValue(COL_PRIMARY_WORKSPACE, val);
	}
	
	public String getPrimaryWorkspace() {
		return getStringValue(COL_PRIMARY_WORKSPACE);
	}
	
	public void setPrecomputedWorkspace(String val) {
		setValue(COL_PRECOMPUTED_WORKSPACE, val);
	}

	public String getPrecomputedWorkspace() {
		return getStringValue(COL_PRECOMPUTED_WORKSPACE);
	}
	
	
	
	
	

}
