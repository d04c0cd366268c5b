/*
 * Maps one row of the watermark settings table to typed getters and setters, with the row keyed by
 * scope type and entity id. Values are kept in storage inherited from the record base class: each
 * setter writes a column by name through setValue, and each getter reads it back through the
 * string, boolean or integer helpers. The scope type is stored as its short code and the minimum
 * info class as its string form, and both are converted back on every read. Equality and hashing
 * go through the same getters, so two records compare by their converted values and not by the raw
 * stored data.
 */
package com.tortaro.anywherepad.watermark;

import com.tortaro.anywherepad.marker.Marker;
import com.tortaro.anywherepad.dao.tables.ServerUserRecord;
import com.tortaro.anywherepad.sharing.Annotation;
import com.surelogic.NonNull;

import java.sql.Types;

public class WatermarkSettingRecord extends ServerUserRecord implements Marker {

	/**
	 * Table name returned by getTableName; the key constants below are the column names shared by
	 * defineFields and every accessor.
	 */
	public static final String WATERMARK_SETTINGS_TABLE = "WATERMARK_SETTINGS";

	/**
	 * ENTITY_TYPE and ENTITY_ID together form the primary key declared in defineFields; all other
	 * columns are the setting's payload.
	 */
	public static final String ENTITY_TYPE_KEY = "ENTITY_TYPE";
	public static final String ENTITY_ID_KEY = "ENTITY_ID";
	public static final String ENABLE_KEY = "ENABLE";
	public static final String SHOW_APP_KEY = "SHOW_APP";
	public static final String SHOW_APP_DOC_LIB_KEY = "SHOW_APP_DOC_LIB";
	public static final String PRINT_APP_KEY = "PRINT_APP";
	public static final String PRINT_APP_DOC_LIB_KEY = "PRINT_APP_DOC_LIB";
	public static final String INCLUDE_KEY = "INCLUDE";
	public static final String OPACITY_KEY = "OPACITY";
	public static final String COLOUR_KEY = "COLOUR";
	public static final String REPEAT_KEY = "REPEAT";
	public static final String SIZE_KEY = "SIZE";
	public static final String ALIGNMENT_KEY = "ALIGNMENT";
	public static final String HORIZONTAL_SPACING_KEY = "HORIZONTAL_SPACING";
	public static final String VERTICAL_SPACING_KEY = "VERTICAL_SPACING";
	public static final String TEXT_KEY = "TEXT";
	public static final String MINIMUM_INFO_CLASS_KEY = "MINIMUM_INFO_CLASS";

	/**
	 * Sets no columns, unlike the other two constructors, which write every column.
	 */
	public WatermarkSettingRecord() {
		super();
	}

	/**
	 * Builds a record holding only its key: every setting column is passed as null, while the
	 * minimum info class is Annotation.all(), because setMinimumInfoClass calls toString on its
	 * argument and would throw on null.
	 */
	public WatermarkSettingRecord(String serverId, String createBy, ScopeType entityType, String entityId) {
		this(serverId, createBy, entityType, entityId, null, null, null, null, null, null, null, null, null, null, null, null, null,
				null, Annotation.all());
	}

	/**
	 * Every argument goes straight to its setter in turn, nulls included, so any subset of
	 * settings can be given; only entityType and minimumInfoClass must be non-null, since their
	 * setters dereference them.
	 */
	public WatermarkSettingRecord(String serverId, String createBy, ScopeType entityType, String entityId, Boolean enable, Boolean showApp,
			Boolean showAppDocLib, Boolean printApp, Boolean printAppDocLib, String include, Integer opacity, String colour, Boolean repeat,
			Integer size, String alignment, Integer horizontalSpacing, Integer verticalSpacing, String text, Annotation minimumInfoClass) {
		super();
		this.setServerId(serverId);
		this.setCreateBy(createBy);
		// Throws NullPointerException for a null scope type, because setEntityType calls getCode
		// on it.
		this.setEntityType(entityType);
		this.setEntityId(entityId);
		this.setEnable(enable);
		this.setShowApp(showApp);
		this.setShowAppDocLib(showAppDocLib);
		this.setPrintApp(printApp);
		this.setPrintAppDocLib(printAppDocLib);
		this.setInclude(include);
		this.setOpacity(opacity);
		this.setColour(colour);
		this.setRepeat(repeat);
		this.setSize(size);
		this.setAlignment(alignment);
		this.setHorizontalSpacing(horizontalSpacing);
		this.setVerticalSpacing(verticalSpacing);
		this.setText(text);
		this.setMinimumInfoClass(minimumInfoClass);
	}

	/**
	 * Ties this record to WATERMARK_SETTINGS_TABLE for the inherited persistence code.
	 */
	@Override
	public String getTableName() {
		return WATERMARK_SETTINGS_TABLE;
	}

	/**
	 * A new column needs both a setFieldType call here and a getter and setter pair using the same
	 * key constant, or it has no declared SQL type.
	 */
	@Override
	public void defineFields() {
		// boolean fields are stored as integers
		this.setFieldType(ENTITY_TYPE_KEY, Types.VARCHAR);
		this.setFieldType(ENTITY_ID_KEY, Types.VARCHAR);
		this.setFieldType(ENABLE_KEY, Types.INTEGER);
		this.setFieldType(SHOW_APP_KEY, Types.INTEGER);
		this.setFieldType(SHOW_APP_DOC_LIB_KEY, Types.INTEGER);
		this.setFieldType(PRINT_APP_KEY, Types.INTEGER);
		this.setFieldType(PRINT_APP_DOC_LIB_KEY, Types.INTEGER);
		this.setFieldType(INCLUDE_KEY, Types.VARCHAR);
		this.setFieldType(OPACITY_KEY, Types.INTEGER);
		this.setFieldType(COLOUR_KEY, Types.VARCHAR);
		this.setFieldType(REPEAT_KEY, Types.INTEGER);
		this.setFieldType(SIZE_KEY, Types.INTEGER);
		this.setFieldType(ALIGNMENT_KEY, Types.VARCHAR);
		this.setFieldType(HORIZONTAL_SPACING_KEY, Types.INTEGER);
		this.setFieldType(VERTICAL_SPACING_KEY, Types.INTEGER);
		this.setFieldType(TEXT_KEY, Types.VARCHAR);
		this.setFieldType(MINIMUM_INFO_CLASS_KEY, Types.VARCHAR);
		// The pair of scope code and entity id is declared as the primary key, so both must be set
		// before the record can identify its row.
		this.addPKFields(ENTITY_TYPE_KEY, ENTITY_ID_KEY);
	}

	public ScopeType getEntityType() {
		// Reads the stored code and maps it back through ScopeType.fromCode, so a missing or
		// unknown code gives null.
		return ScopeType.fromCode(this.getStringValue(ENTITY_TYPE_KEY));
	}

	public void setEntityType(@NonNull ScopeType scopeType) {
		// Stores the short code, not the enum name; for example WORKSPACE is saved as "WSP".
		this.setValue(ENTITY_TYPE_KEY, scopeType.getCode());
	}

	public String getEntityId() {
		return this.getStringValue(ENTITY_ID_KEY);
	}

	public void setEntityId(String entityId) {
		this.setValue(ENTITY_ID_KEY, entityId);
	}

	public Boolean getEnable() {
		// Passes false as the default for getBooleanOrDefault, as do the show, print and repeat
		// getters, since these flags are stored as integer columns.
		return this.getBooleanOrDefault(ENABLE_KEY, false);
	}

	public void setEnable(Boolean enable) {
		this.setValue(ENABLE_KEY, enable);
	}

	public Boolean getShowApp() {
		return this.getBooleanOrDefault(SHOW_APP_KEY, false);
	}

	public void setShowApp(Boolean showApp) {
		this.setValue(SHOW_APP_KEY, showApp);
	}

	public Boolean getShowAppDocLib() {
		return this.getBooleanOrDefault(SHOW_APP_DOC_LIB_KEY, false);
	}

	public void setShowAppDocLib(Boolean showAppDocLib) {
		this.setValue(SHOW_APP_DOC_LIB_KEY, showAppDocLib);
	}

	public Boolean getPrintApp() {
		return this.getBooleanOrDefault(PRINT_APP_KEY, false);
	}

	public void setPrintApp(Boolean printApp) {
		this.setValue(PRINT_APP_KEY, printApp);
	}

	public Boolean getPrintAppDocLib() {
		return this.getBooleanOrDefault(PRINT_APP_DOC_LIB_KEY, false);
	}

	public void setPrintAppDocLib(Boolean printAppDocLib) {
		this.setValue(PRINT_APP_DOC_LIB_KEY, printAppDocLib);
	}

	public String getInclude() {
		// Raw include code; WatermarkConfig turns it into a WatermarkType through
		// WatermarkType.fromCode.
		return this.getStringValue(INCLUDE_KEY);
	}

	public void setInclude(String include) {
		this.setValue(INCLUDE_KEY, include);
	}

	public Integer getOpacity() {
		// Passes 0 as the default for getIntOrDefault, as do size and both spacings;
		// WatermarkConfig copies these numbers without adjustment, except that it zeroes the
		// spacings when repeat is off.
		return this.getIntOrDefault(OPACITY_KEY, 0);
	}

	public void setOpacity(Integer opacity) {
		this.setValue(OPACITY_KEY, opacity);
	}

	public String getColour() {
		// Returned as stored; WatermarkConfig parses it and substitutes DEFAULT_COLOUR when
		// parseHexColor throws NumberFormatException.
		return this.getStringValue(COLOUR_KEY);
	}

	public void setColour(String colour) {
		this.setValue(COLOUR_KEY, colour);
	}

	public Boolean getRepeat() {
		return this.getBooleanOrDefault(REPEAT_KEY, false);
	}

	public void setRepeat(Boolean repeat) {
		this.setValue(REPEAT_KEY, repeat);
	}

	public Integer getSize() {
		return this.getIntOrDefault(SIZE_KEY, 0);
	}

	public void setSize(Integer size) {
		this.setValue(SIZE_KEY, size);
	}

	public String getAlignment() {
		// Raw text; WatermarkConfig reads it with Alignment.parse, so a blank or unrecognised
		// value becomes CENTER.
		return this.getStringValue(ALIGNMENT_KEY);
	}

	public void setAlignment(String alignment) {
		this.setValue(ALIGNMENT_KEY, alignment);
	}

	public Integer getHorizontalSpacing() {
		return this.getIntOrDefault(HORIZONTAL_SPACING_KEY, 0);
	}

	public void setHorizontalSpacing(Integer horizontalSpacing) {
		this.setValue(HORIZONTAL_SPACING_KEY, horizontalSpacing);
	}

	public Integer getVerticalSpacing() {
		return this.getIntOrDefault(VERTICAL_SPACING_KEY, 0);
	}

	public void setVerticalSpacing(Integer verticalSpacing) {
		this.setValue(VERTICAL_SPACING_KEY, verticalSpacing);
	}

	public String getText() {
		return this.getStringValue(TEXT_KEY);
	}

	public void setText(String text) {
		this.setValue(TEXT_KEY, text);
	}

	/**
	 * Rebuilt from the stored string through Annotation.of on every call, so callers get a fresh
	 * conversion, not a cached object.
	 */
	@NonNull
	public Annotation getMinimumInfoClass() {
		return Annotation.of(this.getStringValue(MINIMUM_INFO_CLASS_KEY));
	}

	public void setMinimumInfoClass(Annotation minimumInfoClass) {
		// Stores the argument's toString(), which getMinimumInfoClass reads back through
		// Annotation.of; a null argument throws NullPointerException.
		this.setValue(MINIMUM_INFO_CLASS_KEY, minimumInfoClass.toString());
	}

	/**
	 * Folds nineteen columns in with the usual multiplier of 31, counting a null value as 0. They
	 * are the same columns equals compares, so equal records hash alike, and they are read through
	 * the getters, so converted values such as the ScopeType take part.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.getAlignment() == null) ? 0 : this.getAlignment().hashCode());
		result = prime * result + ((this.getColour() == null) ? 0 : this.getColour().hashCode());
		result = prime * result + ((this.getCreateBy() == null) ? 0 : this.getCreateBy().hashCode());
		result = prime * result + ((this.getEnable() == null) ? 0 : this.getEnable().hashCode());
		result = prime * result + ((this.getEntityId() == null) ? 0 : this.getEntityId().hashCode());
		result = prime * result + ((this.getEntityType() == null) ? 0 : this.getEntityType().hashCode());
		result = prime * result + ((this.getHorizontalSpacing() == null) ? 0 : this.getHorizontalSpacing().hashCode());
		result = prime * result + ((this.getInclude() == null) ? 0 : this.getInclude().hashCode());
		result = prime * result + ((this.getOpacity() == null) ? 0 : this.getOpacity().hashCode());
		result = prime * result + ((this.getRepeat() == null) ? 0 : this.getRepeat().hashCode());
		result = prime * result + ((this.getServerId() == null) ? 0 : this.getServerId().hashCode());
		result = prime * result + ((this.getShowApp() == null) ? 0 : this.getShowApp().hashCode());
		result = prime * result + ((this.getShowAppDocLib() == null) ? 0 : this.getShowAppDocLib().hashCode());
		result = prime * result + ((this.getPrintApp() == null) ? 0 : this.getPrintApp().hashCode());
		result = prime * result + ((this.getPrintAppDocLib() == null) ? 0 : this.getPrintAppDocLib().hashCode());
		result = prime * result + ((this.getSize() == null) ? 0 : this.getSize().hashCode());
		result = prime * result + ((this.getText() == null) ? 0 : this.getText().hashCode());
		result = prime * result + ((this.getVerticalSpacing() == null) ? 0 : this.getVerticalSpacing().hashCode());
		// No null guard is used because getMinimumInfoClass is declared @NonNull.
		result = prime * result + this.getMinimumInfoClass().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof WatermarkSettingRecord)) {
			return false;
		}
		WatermarkSettingRecord other = (WatermarkSettingRecord) obj;
		if (this.getAlignment() == null) {
			if (other.getAlignment() != null) {
				return false;
			}
		} else if (!this.getAlignment().equals(other.getAlignment())) {
			return false;
		}
		if (this.getColour() == null) {
			if (other.getColour() != null) {
				return false;
			}
		} else if (!this.getColour().equals(other.getColour())) {
			return false;
		}
		if (this.getCreateBy() == null) {
			if (other.getCreateBy() != null) {
				return false;
			}
		} else if (!this.getCreateBy().equals(other.getCreateBy())) {
			return false;
		}
		if (this.getEnable() == null) {
			if (other.getEnable() != null) {
				return false;
			}
		} else if (!this.getEnable().equals(other.getEnable())) {
			return false;
		}
		if (this.getEntityId() == null) {
			if (other.getEntityId() != null) {
				return false;
			}
		} else if (!this.getEntityId().equals(other.getEntityId())) {
			return false;
		}
		if (this.getEntityType() == null) {
			if (other.getEntityType() != null) {
				return false;
			}
		} else if (!this.getEntityType().equals(other.getEntityType())) {
			return false;
		}
		if (this.getHorizontalSpacing() == null) {
			if (other.getHorizontalSpacing() != null) {
				return false;
			}
		} else if (!this.getHorizontalSpacing().equals(other.getHorizontalSpacing())) {
			return false;
		}
		if (this.getInclude() == null) {
			if (other.getInclude() != null) {
				return false;
			}
		} else if (!this.getInclude().equals(other.getInclude())) {
			return false;
		}
		if (this.getOpacity() == null) {
			if (other.getOpacity() != null) {
				return false;
			}
		} else if (!this.getOpacity().equals(other.getOpacity())) {
			return false;
		}
		if (this.getRepeat() == null) {
			if (other.getRepeat() != null) {
				return false;
			}
		} else if (!this.getRepeat().equals(other.getRepeat())) {
			return false;
		}
		if (this.getServerId() == null) {
			if (other.getServerId() != null) {
				return false;
			}
		} else if (!this.getServerId().equals(other.getServerId())) {
			return false;
		}
		if (this.getShowApp() == null) {
			if (other.getShowApp() != null) {
				return false;
			}
		} else if (!this.getShowApp().equals(other.getShowApp())) {
			return false;
		}
		if (this.getShowAppDocLib() == null) {
			if (other.getShowAppDocLib() != null) {
				return false;
			}
		} else if (!this.getShowAppDocLib().equals(other.getShowAppDocLib())) {
			return false;
		}
		if (this.getPrintApp() == null) {
			if (other.getPrintApp() != null) {
				return false;
			}
		} else if (!this.getPrintApp().equals(other.getPrintApp())) {
			return false;
		}
		if (this.getPrintAppDocLib() == null) {
			if (other.getPrintAppDocLib() != null) {
				return false;
			}
		} else if (!this.getPrintAppDocLib().equals(other.getPrintAppDocLib())) {
			return false;
		}
		if (this.getSize() == null) {
			if (other.getSize() != null) {
				return false;
			}
		} else if (!this.getSize().equals(other.getSize())) {
			return false;
		}
		if (this.getText() == null) {
			if (other.getText() != null) {
				return false;
			}
		} else if (!this.getText().equals(other.getText())) {
			return false;
		}
		if (this.getVerticalSpacing() == null) {
			if (other.getVerticalSpacing() != null) {
				return false;
			}
		} else if (!this.getVerticalSpacing().equals(other.getVerticalSpacing())) {
			return false;
		}
		// Compared without a null guard, as in hashCode, relying on the getter's @NonNull
		// declaration.
		if (!this.getMinimumInfoClass().equals(other.getMinimumInfoClass())) {
			return false;
		}
		return true;
	}

}
