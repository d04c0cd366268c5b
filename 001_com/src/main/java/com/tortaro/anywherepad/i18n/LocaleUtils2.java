package com.tortaro.anywherepad.i18n;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dao.tables.CodeLabelLanguage;
import com.tortaro.anywherepad.sharing.SharedItem;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.model.IModel;
import com.tortaro.i18n.LanguageInfo;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.ui.theme.UiEvent;
import com.surelogic.Nullable;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormatSymbols;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides utility methods for locales
 *
 * @see LocaleManager
 */
public class LocaleUtils2 {

	private static final Logger logger = LoggerFactory.getLogger(LocaleUtils2.class);

	/**
	 * Unicode left-to-right mark; keeps numbers and Latin runs in reading order inside
	 * right-to-left text.
	 */
	private static final String leftToRightMark = "\u200e";
	/**
	 * Temporary marker for the source decimal separator during conversion; it must not occur in
	 * the converted text, or those characters would also become the target decimal separator.
	 */
	private static final char placeholderChar = 001;

	/**
	 * Orders by English language name followed by country code, e.g. "English" + "US" gives
	 * "EnglishUS", so a bare language sorts before its country variants.
	 */
	private static final Comparator<LanguageInfo> LANGUAGE_COMPARATOR = (lang1, lang2) -> {
		Locale locale1 = (lang1).getLocale();
		Locale locale2 = (lang2).getLocale();

		String display1 = locale1.getDisplayLanguage(Locale.ENGLISH) + locale1.getCountry();
		String display2 = locale2.getDisplayLanguage(Locale.ENGLISH) + locale2.getCountry();

		return display1.compareTo(display2);
	};

	private LocaleUtils2() {
		// enforce utility class
	}

	/**
	 * Returns a sorted list of supported languages
	 */
	public static List<LanguageInfo> getAvailableLanguages() {
		List<LanguageInfo> list = LocaleManager.getAvailable();
		// Sorts the returned list in place, so it must be mutable.
		Collections.sort(list, LANGUAGE_COMPARATOR);
		return list;
	}

	/**
	 * Change the current language.
	 *
	 * @see LocaleManager#getCurrent()
	 * @see LanguageChangeEventData
	 * @see UiEvent#LANGUAGE_CHANGE
	 */
	public static void changeLanguage(LanguageInfo lang) {
		// A null language or the already current one raises no event.
		if (lang == null || lang.equals(LocaleManager.getCurrent())) {
			return;
		}

		Application.raiseEvent(Events.newLogicEvent(UiEvent.LANGUAGE_CHANGE, new LanguageChangeEventData(lang), IModel.class)
				.build());
	}

	/**
	 * Prepend left-to-right character
	 */
	public static String prefixLtrMark(String source) {
		return leftToRightMark + source;
	}

	/**
	 * Wrap characters with left-to-right markers
	 */
	public static String wrapLtrMark(String source) {
		return leftToRightMark + source + leftToRightMark;
	}

	/**
	 * Wrap certain characters with left-to-right markers
	 */
	public static String wrapBetweenChars(String source, char before, char after) {
		// The first occurrence of before and the last occurrence of after bound the wrapped span,
		// both included.
		int i = source.indexOf(before);
		int j = source.lastIndexOf(after);
		// Unchanged when before is absent or its first occurrence lies after the last after. E.g.
		// "a(b)c" with '(' and ')' becomes "a", mark, "(b)", mark, "c".
		if (i >= 0 && i <= j) {
			return new StringBuilder(source.substring(0, i)) //
					.append(leftToRightMark) //
					.append(source.substring(i, j + 1)) //
					.append(leftToRightMark) //
					.append(source.substring(j + 1)) //
					.toString();
		} else {
			return source;
		}
	}

	/**
	 * Convert number/digit separators between two locales
	 * 
	 * @param source Original string
	 * @param from Originating locale
	 * @param to Target locale
	 * @return If both locales use the same format, return the string; else, convert the separators
	 */
	public static String convertNumberSeparators(String source, Locale from, Locale to) {
		// Blank input, including null or whitespace only, gives an empty string rather than the
		// source.
		if (StringUtils.isBlank(source)) {
			return "";
		}
		if (from.equals(to)) {
			return source;
		}

		DecimalFormatSymbols sym1 = DecimalFormatSymbols.getInstance(from);
		DecimalFormatSymbols sym2 = DecimalFormatSymbols.getInstance(to);

		if (sym1.equals(sym2)) {
			return source;
		}

		// E.g. German "1.234,5" to US: ',' becomes the marker, '.' becomes ',', then the marker
		// becomes '.', giving "1,234.5". Without the marker the two swaps would collide.
		char decimalSymbol1 = sym1.getDecimalSeparator();
		char groupingSymbol1 = sym1.getGroupingSeparator();

		char decimalSymbol2 = sym2.getDecimalSeparator();
		char groupingSymbol2 = sym2.getGroupingSeparator();

		// Only decimal and grouping separators are converted; minus signs and other symbols stay
		// as they are.
		if (decimalSymbol1 == decimalSymbol2 && groupingSymbol1 == groupingSymbol2) {
			return source;
		}

		// first use placeholder for decimal separator
		return source //
				.replace(decimalSymbol1, placeholderChar) //
				.replace(groupingSymbol1, groupingSymbol2) //
				.replace(placeholderChar, decimalSymbol2);
	}

	/**
	 * Convert number/digit separators between specified locale and the active locale
	 * 
	 * @see #convertNumberSeparators
	 */
	public static String convertNumberSeparatorsToCurrent(String source, Locale from) {
		return convertNumberSeparators(source, from, AppContext.getLocale());
	}

	/**
	 * Get the locale specific label for the given kind and code.
	 * 
	 * @return code label, empty if there is none
	 * @see CodeLabelLanguage
	 * @see CodeLabelLanguage#getLabel()
	 */
	public static String getCodeLabel(InfoKind kind, String code) {
		// Errors are logged with the code and kind.
		return Database.query( //
				(conn) -> lookupCodeLabel(conn, kind, code), //
				(e) -> logger.error("Cannot get code label for code {} of type {}", code, kind, e));
	}

	/**
	 * Look up code label table for a matching kind and code in preferred order: (1) current language, (2) default language
	 * and (3) any
	 */
	private static String lookupCodeLabel(Connection conn, InfoKind kind, String code) {
		// Requires a logged-in user, who is passed into every lookup.
		User user = AppContext.requireLoginUser();

		// preferred: current language
		String label = queryCodeLabel(conn, kind, code, AppContext.getLocale().toString(), user);
		// Blank labels count as missing and fall through to the next language.
		if (StringUtils.isNotBlank(label)) {
			return label;
		}

		// lookup default language
		label = queryCodeLabel(conn, kind, code, SysPar.DEFAULT_LANG.getValue(), user);
		if (StringUtils.isNotBlank(label)) {
			return label;
		}

		// last resort, use any
		return queryCodeLabel(conn, kind, code, null, user);
	}

	private static String queryCodeLabel(Connection conn, InfoKind kind, String code, @Nullable String lang, User user) {
		CodeLabelLanguage codeLabel = new CodeLabelLanguage(user, kind, code, lang);
		// Only the last-resort lookup passes no language, and only then is defineKeyFields called.
		if (StringUtils.isBlank(lang)) {
			codeLabel.defineKeyFields();
		}

		// Not found gives an empty string so the caller can try the next language.
		boolean found = codeLabel.retrieveIfExists(conn);
		if (found) {
			return codeLabel.getLabel();
		} else {
			return "";
		}
	}

	/**
	 * Save list of shared info objects.
	 * 
	 * Note: the currently logged in user is considered to be the issuer/owner of this shared object.
	 * 
	 * @param items list of items to save
	 * @param saveLabels Whether to save code label.
	 * @throws SQLException
	 * @see SharedItem
	 * @see CodeLabelLanguage
	 */
	@SneakyThrows
	public static void saveClassList(List<SharedItem> items, boolean saveLabels) {
		// @SneakyThrows lets the checked SQLException reach the caller unchanged after logging,
		// though the method declares no throws.
		try {
			Database.execute((SqlAction) (conn) -> saveClassListToDb(conn, items, saveLabels));

		} catch (SQLException e) {
			logger.error("Error while saving {} info class list to DB", items.size(), e);
			throw e;
		}
	}

	/**
	 * Save a list of shared info objects to DB.
	 * 
	 * @see #saveClassList(List, boolean)
	 */
	public static void saveClassListToDb(Connection conn, List<SharedItem> items, boolean saveLabels) {
		// The current login user becomes the owner of every saved item.
		final User user = AppContext.getLoginUser();

		// Label table preparation runs once, before any item, and only when labels are saved.
		if (saveLabels) {
			new CodeLabelLanguage().prepare(conn, user);
		}
		// All items are saved on the given connection in list order; an empty list saves nothing.
		items.forEach((item) -> {
			item.forUser(user).save(conn);
		});
	}

}
