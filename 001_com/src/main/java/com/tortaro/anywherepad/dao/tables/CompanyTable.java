/*
 * Maps one row of the COMPANY table, keyed by company id, creator and server, and keeps the
 * company's workspace watermark setting beside it as a separate record. The setters and getters
 * read and write column values by name. toCompany copies the identity, template, branding and
 * status columns, plus the watermark, into a Company object. The persistence overrides keep the
 * watermark in step with the row: insert and update write the company first and the watermark
 * second, loading fills the watermark after the columns, and deletion removes the watermarks
 * before the company rows.
 */
package com.tortaro.anywherepad.dao.tables;

import com.google.common.base.Predicates;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Collection;

import lombok.SneakyThrows;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;

public class CompanyTable extends AutoFieldEntity {

    public static final String TABLE_NAME = "COMPANY";
    public static final String COMPANY_ID = "COMPANY_ID";
    public static final String COMPANY_NAME = "COMPANY_NAME";
    public static final String CREATE_BY = "CREATE_BY";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String MEETING_COVER_TEMPLATE_ID = "MEETING_COVER_TEMPLATE_ID";
    public static final String AGENDA_COVER_TEMPLATE_ID = "AGENDA_COVER_TEMPLATE_ID";
    public static final String LIGHT_APPBAR_COLOR = "LIGHT_APPBAR_COLOR";
    public static final String LIGHT_APPBAR_TEXT_COLOR = "LIGHT_APPBAR_TEXT_COLOR";
    public static final String LIGHT_HIGHLIGHT_COLOR = "LIGHT_HIGHLIGHT_COLOR";
    public static final String LIGHT_HIGHLIGHT_TEXT_COLOR = "LIGHT_HIGHLIGHT_TEXT_COLOR";
    public static final String LIGHT_THEME_LOGO = "LIGHT_THEME_LOGO";
    public static final String DARK_APPBAR_COLOR = "DARK_APPBAR_COLOR";
    public static final String DARK_APPBAR_TEXT_COLOR = "DARK_APPBAR_TEXT_COLOR";
    public static final String DARK_HIGHLIGHT_COLOR = "DARK_HIGHLIGHT_COLOR";
    public static final String DARK_HIGHLIGHT_TEXT_COLOR = "DARK_HIGHLIGHT_TEXT_COLOR";
    public static final String DARK_THEME_LOGO = "DARK_THEME_LOGO";
    public static final String LOGO_URL = "LOGO_URL";
    public static final String APP_NAME = "APP_NAME";
    public static final String SEQUENCE = "SEQUENCE";
    public static final String DISABLED = "DISABLED";

    /**
     * Not a column. It is filled by fillFromResultSet or setWatermarkSetting and is written or
     * deleted together with the row; null means no setting is attached.
     */
    private WatermarkSettingRecord watermarkSetting;

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void defineFields() {
        // All twenty columns are declared VARCHAR, including SEQUENCE and DISABLED, so those
        // values are handled as text.
        setFieldType(COMPANY_ID, Types.VARCHAR);
        setFieldType(COMPANY_NAME, Types.VARCHAR);
        setFieldType(CREATE_BY, Types.VARCHAR);
        setFieldType(SERVER_ID, Types.VARCHAR);
        setFieldType(MEETING_COVER_TEMPLATE_ID, Types.VARCHAR);
        setFieldType(AGENDA_COVER_TEMPLATE_ID, Types.VARCHAR);
        setFieldType(LIGHT_APPBAR_COLOR, Types.VARCHAR);
        setFieldType(LIGHT_APPBAR_TEXT_COLOR, Types.VARCHAR);
        setFieldType(LIGHT_HIGHLIGHT_COLOR, Types.VARCHAR);
        setFieldType(LIGHT_HIGHLIGHT_TEXT_COLOR, Types.VARCHAR);
        setFieldType(LIGHT_THEME_LOGO, Types.VARCHAR);
        setFieldType(DARK_APPBAR_COLOR, Types.VARCHAR);
        setFieldType(DARK_APPBAR_TEXT_COLOR, Types.VARCHAR);
        setFieldType(DARK_HIGHLIGHT_COLOR, Types.VARCHAR);
        setFieldType(DARK_HIGHLIGHT_TEXT_COLOR, Types.VARCHAR);
        setFieldType(DARK_THEME_LOGO, Types.VARCHAR);
        setFieldType(LOGO_URL, Types.VARCHAR);
        setFieldType(APP_NAME, Types.VARCHAR);
        setFieldType(SEQUENCE, Types.VARCHAR);
        setFieldType(DISABLED, Types.VARCHAR);
        // The key is composite, so the same COMPANY_ID can appear once for each creator and server
        // pair.
        addPKFields(COMPANY_ID, CREATE_BY, SERVER_ID);
    }

    /**
     * Takes the four light-theme colours in this argument order. The dark-theme setter uses the
     * same order, and toCompany passes the values on to Company in that order.
     */
    public void setLightThemeColors(String appBarColor, String appBarTextColor, String highlightColor, String highlightTextColor) {
        setValue(LIGHT_APPBAR_COLOR, appBarColor);
        setValue(LIGHT_APPBAR_TEXT_COLOR, appBarTextColor);
        setValue(LIGHT_HIGHLIGHT_COLOR, highlightColor);
        setValue(LIGHT_HIGHLIGHT_TEXT_COLOR, highlightTextColor);
    }

    public void setLightThemeLogo(String logo) {
        setValue(LIGHT_THEME_LOGO, logo);
    }

    public void setDarkThemeColors(String appBarColor, String appBarTextColor, String highlightColor, String highlightTextColor) {
        setValue(DARK_APPBAR_COLOR, appBarColor);
        setValue(DARK_APPBAR_TEXT_COLOR, appBarTextColor);
        setValue(DARK_HIGHLIGHT_COLOR, highlightColor);
        setValue(DARK_HIGHLIGHT_TEXT_COLOR, highlightTextColor);
    }

    public void setDarkThemeLogo(String logo) {
        setValue(DARK_THEME_LOGO, logo);
    }

    public void setLogoUrl(String logoUrl) {
        setValue(LOGO_URL, logoUrl);
    }

    public String getLogoUrl() {
        return getStringValue(LOGO_URL);
    }

    public void setAppName(String appName) {
        setValue(APP_NAME, appName);
    }

    public String getAppName() {
        return getStringValue(APP_NAME);
    }

    public void setSequence(String sequence) {
        setValue(SEQUENCE, sequence);
    }

    public String getSequence() {
        return getStringValue(SEQUENCE);
    }

    /**
     * CREATE_BY and SERVER_ID are not copied into the Company.
     */
    public Company toCompany() {
        Company res = new Company();
        res.setId(getStringValue(COMPANY_ID));
        res.setName(getStringValue(COMPANY_NAME));
        res.setCoverTemplateId(getStringValue(MEETING_COVER_TEMPLATE_ID));
        res.setAgendaTemplateId(getStringValue(AGENDA_COVER_TEMPLATE_ID));

        res.setLightColors(getStringValue(LIGHT_APPBAR_COLOR), getStringValue(LIGHT_APPBAR_TEXT_COLOR), 
            getStringValue(LIGHT_HIGHLIGHT_COLOR), getStringValue(LIGHT_HIGHLIGHT_TEXT_COLOR));
        res.setLightThemeLogo(getStringValue(LIGHT_THEME_LOGO));
        res.setDarkColors(getStringValue(DARK_APPBAR_COLOR), getStringValue(DARK_APPBAR_TEXT_COLOR), 
            getStringValue(DARK_HIGHLIGHT_COLOR), getStringValue(DARK_HIGHLIGHT_TEXT_COLOR));
        res.setDarkThemeLogo(getStringValue(DARK_THEME_LOGO));

        res.setLogoUrl(getLogoUrl());
        res.setAppName(getAppName());
        res.setSequence(getSequence());
        // DISABLED is passed through as its raw text value.
        res.setDisabled(getStringValue(DISABLED));

        // Passes the watermark reference held by this record, which may be null.
        res.setWatermarkSetting(watermarkSetting);
        return res;
    }

    public WatermarkSettingRecord getWatermarkSetting() {
        return watermarkSetting;
    }

    public void setWatermarkSetting(WatermarkSettingRecord watermarkSetting) {
        this.watermarkSetting = watermarkSetting;
    }

    @Override
    public void insert(Connection conn) {
        // The company row is issued before the watermark, so the watermark insert runs only after
        // the company insert has returned.
        super.insert(conn);
        if (watermarkSetting != null) {
            watermarkSetting.insert(conn);
        }
    }
    
    // Also loads the workspace watermark setting stored for this company, if there is one.
    @Override
    @SneakyThrows
    protected void fillFromResultSet(ResultSet rs) {
        super.fillFromResultSet(rs);
        // The lookup key is built from the company's server, creator, WORKSPACE scope and company
        // id, so those columns must already be filled by the super call above.
        WatermarkSettingRecord watermarkSetting = new WatermarkSettingRecord(getStringValue(SERVER_ID), getStringValue(CREATE_BY), ScopeType.WORKSPACE, getStringValue(COMPANY_ID));
        // Reuses the connection the result set came from, so no second connection is opened for
        // the lookup.
        Connection conn = rs.getStatement().getConnection();
        // A setting is stored only when one is found; otherwise the field keeps whatever it held
        // before.
        if (watermarkSetting.retrieveIfExists(conn)) {
            this.watermarkSetting = watermarkSetting;
        }
    }

    @Override
    public void update(Connection conn) {
        // Updates the company first, then saves an attached watermark with save rather than
        // insert.
        super.update(conn);
        if (watermarkSetting != null) {
            watermarkSetting.save(conn);
        }
    }

    // Deletes the watermark settings of the matching companies before the companies themselves.
    @Override
    public void deleteWithClause(Connection conn, String clause, Collection<String> whereValues) {
         // Reads the matching companies with the same clause and values, drops those whose
         // watermark is null, and deletes each remaining watermark by its key.
         findAllWithClause(conn, this, clause, whereValues).stream()
            .map(CompanyTable::getWatermarkSetting)
            .filter(Predicates.notNull())
            .forEach((i) -> i.deleteByPk(conn));
         // The company rows are removed only after their watermarks. Running this first would
         // leave no rows from which to find the watermarks.
         super.deleteWithClause(conn, clause, whereValues);
    }
    
}
