package com.tortaro.anywherepad.sysparam;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.SystemParameter;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.surelogic.NonNull;

import java.sql.Connection;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * System parameters.
 */
public enum SysPar {
	ALLOW_USER_DEV_REG_MAINT,
	ENABLE_AGENDA_PURPOSE,
	ENABLE_QUICK_TOUR,
	ENABLE_DOCUMENT_SHARING,
	ENABLE_TRACK_ACTION_ITEM,
	ENABLE_MULTI_CMPY_RESTRICT,
	ENABLE_TRACK_STICKY_AI,
	ENABLE_AIRPRINT,
	INVALID_FILENAME_CHARS,
	ENABLE_AI_BTN, ENABLE_MTG_TIMER, ENABLE_GLOBAL_DOC_SEARCH, SEARCH_SERVER_URL, ENABLE_VOTING_METHOD,
	DEF_VOTING_METHOD, ENABLE_PUSH_NOTIF, ENABLE_ANNOUNCEMENTS, ENABLE_AGENDA_URL, ENABLE_TEMP_ORGANISERS, ENABLE_CONVERSATION,
	ENABLE_CONV_VOICE_MSG,
	ENABLE_MINUTES_TOOL, OFFLINE_ACCESS_1FA, SUSPEND_SMS_2FA, MEETING_EXPIRY,
	RESTRICT_BROADCAST_URL,
	TORTARO_CONVENE_URL,
	TERMS_OF_SERVICE_PATH,
	PRIVACY_POLICY_PATH,
	ENABLE_DIG_SIG,
	CONV_PAGE_SIZE_NEW_MSG, CONV_PAGE_SIZE_OLD_MSG,
	ENABLE_ANNOT_SIZE_OPACITY,
	ENABLE_APP_COVER_PAGE_NUM,
	SHOW_AGENDA_PAGE,
	SHOW_AGENDA_TIME,
	SHOW_AGENDA_DURATION,
	CONV_VERSION,
	SHOW_DOCUMENT_LIBRARY,
	NO_DAY_MEETING_FIRST_SHOWN,
	NO_MEETING_ADD_PER_CLICK,
	NO_MEETING_IF_EMPTY,
	NO_RECORD_ADD_PER_CLICK,
	ALLOW_MULTI_CMPY_CROSS,
	ENABLE_TEXT_BOX, DEFAULT_CONV_MEMBER,
	DAYS_TO_KEEP_OVERDUE_SURVEY,
	APAD_INSTALLER_LINK,
	ENABLE_AUTO_LOGOUT_TIME,
	AUTO_LOGOUT_TIME, ENABLE_REMOTE_WIPE_POLL,
	ENABLE_WATERMARK,
	SHOW_WATERMARK_APP,
	WATERMARK_TEXT, WATERMARK_INCLUDE, WATERMARK_SIZE, WATERMARK_ALIGNMENT, WATERMARK_OPACITY, WATERMARK_COLOUR,
	DEFAULT_ACTION_REMINDER,
	ENABLE_DL_THREAD_REDUCTION,
	MIN_CONCURRENT_DOWNLOAD_REMOTE,
	ENABLE_NON_PORTAL_SEC,
	ENABLE_USER_NOTICE_PREF_APP,
	ENABLE_LOCALIZED_HELP,
	ENABLE_SEL_MTG_FILE_UPD, DEFAULT_LANG,
	ENABLE_SSL_CERT_CHECK, ROLES_ALLOWED_TO_START_MTG,
	INSERT_AGENDA_COVER_PAGE, HIDE_RESULTS_FROM_VOTERS, RESOLN_PROXY_VOTE,
	ESIG_ZOOM, ENABLE_ESIG,
	ENABLE_MAP, FULL_BUILD_NO,
	INCL_AGENDA_PAGE,
	SHOW_ORGANISER, DOCUMENT_PAGE,
	FTR_TOGGLE_CALENDAR,
	SEND_MEETING_STARTED,
	REMOTE_MEETING_SERVER, KEEP_ALIVE_INTERVAL,
	DEVREG_WINAPP_USE_MAC("2FA_DEVREG_WINAPP_USE_MAC"), // use mac address for device registration
	DEVREG_WINAPP_USE_HDD("2FA_DEVREG_WINAPP_USE_HDD"), // use hdd id for device registration while using windows app
	ENABLE_GO_TO_PAGE_PACK, ENABLE_GO_TO_PAGE_DOC,
	ENABLE_AUDIT_LOG,
	TIME_ZONE,
	ENABLE_ADDITIONAL_ACCESS,
	OFFLINE_WIPE_PERIOD,
	ENABLE_ANNOT_SHARED_TO_ORG,
	SHOW_COMPANY_LBL_MEET_COVER,
	SHOW_WS_LBL_MEET_COVER, SHOW_WS_LBL_RVW_COVER,
	DEFAULT_LIGHT_APP_BAR, DEFAULT_LIGHT_APP_BAR_TEXT,
	DEFAULT_LIGHT_HG, DEFAULT_LIGHT_HG_TEXT,
	DEFAULT_DARK_APP_BAR, DEFAULT_DARK_APP_BAR_TEXT,
	DEFAULT_DARK_HG, DEFAULT_DARK_HG_TEXT,
	REPEAT_WATERMARK,
	WATERMARK_HORIZONTAL_SPACING,
	WATERMARK_VERTICAL_SPACING,
	ENABLE_NEXT_PREV_PAGE_DOC,

	MIN_PW_DIGITS,
	MIN_PW_LETTERS,
	MIN_PW_LENGTH,
	MIN_SPECIAL_CHAR,
	MIN_LOWER_CASE_LETTER,
	MIN_CAPITAL_LETTER,
	PWD_EXPIRY,
	DEFAULT_RESOLN_ANNOT,
	NO_AUTO_LOGOUT_LIVE_MEET,
	NO_AUTO_LOGOUT_VW_IN_MEET_TIME,
	ENABLE_CONTENT_SEARCH_REVIEW,
	ENABLE_CONTENT_SEARCH_RESOL,
	ENABLE_CONTENT_SEARCH_DOC_LIB,
	ENABLE_GLOBAL_SEARCH,
	SHOW_JOIN_NOTIF_TO,
	DEFAULT_SEARCH_SCOPE,
	ENABLE_SAVE_ESIG,
	SYNC_READ_STATUS,
	VOTE_AUTH,
	ENABLE_LASER_POINTER,
	SHOW_LEGAL_STMT,
	SHOW_FILE_MEET_INFO,
	SHOW_FILE_AGENDA_COVER, SHOW_FILE_AGENDA_SIDE_PANEL,
	SHOW_WATERMARK_APP_DOC_LIB, PRINT_WATERMARK_APP_DOC_LIB,
	PRINT_WATERMARK_APP,
	ENABLE_QUICK_MTG,
	SIGN_AUTH, ENABLE_SIGN_AUTH, DOC_LIB_SIGN_AUTH, OFFLINE_SIGN_AUTH,
	LOG_MASK_START,
	BULK_DOWNLOAD_MTG, BULK_DOWNLOAD_MTG_DAYS, NO_BULK_DL_MTG_LIMIT, NO_BULK_DL_MTG_FILE_LIMIT,
	SHOW_ESIG_TIME, ESIG_TIME_FONTSIZE, ESIG_TIME_COLOUR, ESIG_TIME_GAP, ESIG_TIME_OPACITY,
	ENABLE_FREEHAND_HIGHLIGHTER, ENABLE_FREEHAND_HIGHLIGHT_OPAC,
	FREEHAND_HIGHLIGHTER_SIZE, FREEHAND_HIGHLIGHTER_COLOUR, FREEHAND_HIGHLIGHTER_OPACITY,
	ENABLE_STRIKETHRU, ENABLE_UNDERLINE,
	DISALLOW_OFFLINE_STORAGE,
	ANNOT_UPLOAD_REC_LIMIT, FREEHAND_REC_MULTIPLIER, SIGNATURE_REC_MULTIPLIER, NOTES_UPLOAD_BYTES_SOFT_LIMIT,
	ENABLE_PROMPT_SHARED_ANNOT,
	ENABLE_INFO_CLASS_NOTE,
	WM_MIN_INFO_CLASS,
	EXPORT_HDR_SIZE,
	EXPORT_HDR_FTR_COLOUR,
	MULTI_LINGUAL_APP_DISPLAY,
	ALLOW_IMPLICIT_DEV_REG;

	private static final Logger logger = LoggerFactory.getLogger(SysPar.class);

	private final String code;

	/**
	 * Used for constants whose database code cannot be a Java identifier, for example one starting
	 * with a digit.
	 */
	private SysPar(final String code) {
		this.code = code;
	}

	private SysPar() {
		// An empty code makes getCode fall back to the constant's name.
		this.code = "";
	}

	/**
	 * Every lookup and save uses this, so DEVREG_WINAPP_USE_MAC is read and stored as
	 * "2FA_DEVREG_WINAPP_USE_MAC", while the other constants use their own names.
	 */
	public String getCode() {
		if (StringUtils.isEmpty(code)) {
			return this.name();
		} else {
			return code;
		}
	}

	/**
	 * Returns the system parameter's value.
	 *
	 * @return The value of the parameter.
	 */
	public String getValue() {
		return AppContext.getSysPar(getCode());
	}

	public Integer getInteger() {
		// parseInt rejects surrounding spaces, so " 5" gives null here, while getFloat reads the
		// same value as 5.0.
		return parseValue(Integer::parseInt, "INTEGER");
	}

	public Float getFloat() {
		return parseValue(Float::valueOf, "FLOAT");
	}

	/**
	 * Never throws on bad data. A blank value is logged at info and a parse failure at error, and
	 * both return null, so callers must handle null.
	 */
	private <T> T parseValue(@NonNull final Function<String, T> function, @NonNull final String typeName) {
		final String stringValue = getValue();
		if (StringUtils.isBlank(stringValue)) {
			logger.info("SysPar.{} is empty and cannot be parsed as {}.", getCode(), typeName);
			return null;
		}

		try {
			return function.apply(stringValue);
		} catch (Exception ex) {
			logger.error("Cannot parse SysPar.{} as {}, value = [{}].", getCode(), typeName, stringValue, ex);
			return null;
		}
	}

	/**
	 * A value made only of whitespace counts as no value.
	 */
	public boolean hasValue() {
		return StringUtils.isNotBlank(getValue());
	}

	public boolean hasValueForServer(final String serverId) {
		return StringUtils.isNotBlank(getValueForServer(serverId));
	}

	/**
	 * Check if the system parameter is defined.
	 *
	 * <p>
	 * Use this method if you want to check if system parameter with the code
	 * exists.
	 *
	 * @return {@code true} if the system parameter is defined.
	 */
	public boolean isDefined() {
		// check null to avoid NPE
		final Map<String, String> params = AppContext.getSysParMap();
		// Unlike hasValue, this is true when the code is present but its value is blank.
		return params != null && params.containsKey(getCode());
	}

	/**
	 * Check if the system parameter is enabled, that is its value is a yes value.
	 *
	 * @return <code>true</code> if the system parameter's value is a yes value.
	 */
	public boolean isEnabled() {
		// Anything YesNoUtils does not treat as yes makes this false, and so makes isDisabled
		// true.
		return YesNoUtils.isYes(getValue());
	}

	public boolean isEnabledForServer(final String serverId) {
		return YesNoUtils.isYes(getValueForServer(serverId));
	}

	/**
	 * Check if the system parameter is disabled, that is its value is not a
	 * yes value.
	 *
	 * @return {@code true} if the system parameter is not enabled.
	 */
	public boolean isDisabled() {
		return !isEnabled();
	}

	public String getValueForServer(final String serverId) {
		// Reads the database for the given server rather than the values held in AppContext; the
		// connection is closed on return.
		try (final Connection connection = Database.getConnection(true)) {
			return loadValue(connection, serverId);
		} catch (Exception ex) {
			logger.error("Cannot load SysPar.{} for server [{}].", getCode(), serverId, ex);
			return "";
		}
	}

	/**
	 * Gets the system parameter's value for the given server, or an empty string.
	 *
	 * @param connection The database connection.
	 * @param serverId The server id.
	 * @return The value of the parameter or an empty string.
	 */
	public String loadValue(final Connection connection, final String serverId) {
		final SystemParameter parameter = new SystemParameter();
		parameter.setValue("SERVER_ID", serverId);
		parameter.setValue("CODE", getCode());

		// Checks first so that a missing row for this SERVER_ID and CODE pair yields an empty
		// string.
		if (!parameter.exists(connection)) {
			return "";
		}
		parameter.retrieveByPk(connection);
		return parameter.getStringValue("VALUE");
	}

	/**
	 * Writes under the same SERVER_ID and CODE key that loadValue reads, with the code taken from
	 * getCode.
	 */
	public void saveValue(final Connection connection, final String serverId, final String value) {
		final SystemParameter sq = new SystemParameter();
		sq.setValue("SERVER_ID", serverId);
		sq.setValue("CODE", getCode());
		sq.setValue("VALUE", value);
		sq.save(connection);
	}

}
