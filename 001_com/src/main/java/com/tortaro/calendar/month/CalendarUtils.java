/*
 * Gathers the month view's shared look and helpers: theme colors under view names, fonts, icons,
 * the cell size and Sunday-first weekday labels. It also formats dates, adds hover coloring by
 * handing figures to HoverColorListener, and creates labels.
 */
package com.tortaro.calendar.month;

import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.ui.theme.resource.ColorResource;
import com.tortaro.ui.theme.resource.ImageResource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.ui.theme.CursorFactory;

public class CalendarUtils {
	public final static Logger LOG = LoggerFactory.getLogger(CalendarUtils.class);
	public final static ColorResource hoverColor = Theme.contentOrangeTextColor;
	public final static ColorResource restColor = Theme.documentOtherMonthDateColor;
	public final static ColorResource titleColor = Theme.labelColor;
	public final static ColorResource weekendColor = Theme.linkDefaultColor;
	public final static ColorResource dayColor = Theme.sublabelColor;
	/**
	 * installHoverColors uses this color when no hover color is given.
	 */
	public final static ColorResource defaultColor = Theme.linkHoveredColor;

	//fonts
	public final static Font titleFont = SwtUiUtils.getScaledFont(LayoutDimension.CALENDAR_TITLE_FONT.getDimension());
	public final static Font smallFont = SwtUiUtils.getDefaultFont();
	public final static Font labelFont = SwtUiUtils.getDefaultFont();
	public final static Font dayFont = SwtUiUtils.getDefaultFont();
	public final static Font headerFont = SwtUiUtils.getDefaultFont();

	public final static ImageResource unreadIcon = new ImageResource("calendar_unread.png");
	public final static ImageResource arrowLeftIcon = new ImageResource("calendar_arrowLeft.png");
	public final static ImageResource arrowRightIcon = new ImageResource("calendar_arrowRight.png");


	/**
	 * MonthView uses this for day width hints: 75 minus 4 gives 71.
	 */
	public final static int cellSize = 75;

	/**
	 * Index 0 is Sunday, which matches week rows that start on Sunday.
	 */
	public final static List<UiText> weekdayNames;
	static {
		weekdayNames = new ArrayList<UiText>();
		weekdayNames.add(UiText.CALENDAR_SUNDAY);
		weekdayNames.add(UiText.CALENDAR_MONDAY);
		weekdayNames.add(UiText.CALENDAR_TUESDAY);
		weekdayNames.add(UiText.CALENDAR_WEDNESDAY);
		weekdayNames.add(UiText.CALENDAR_THURSDAY);
		weekdayNames.add(UiText.CALENDAR_FRIDAY);
		weekdayNames.add(UiText.CALENDAR_SATURDAY);
	}

	public static String formatMonthYear(final YearMonth month) {
		Calendar cal = Calendar.getInstance();
		// Calendar counts months from zero, so March, value 3, is set as 2. The day is the 1st,
		// and the time of day stays as now, which a month-year format leaves out.
		cal.set(month.getYear(), month.getMonthValue() -1 , 1);

		return DateFormatKey.CALENDAR_MONTH_YEAR_FORMAT.createLocalizedDateFormat(AppContext.getLocale()).format(cal.getTime());
	}

	public static String formatDate(final LocalDate date) {
		return PredefinedDateFormat.GENERAL_MONTH_DAY.format(date);
	}

	public static String formatTime(final LocalDateTime dateTime) {
		return DateFormatKey.TIME_FORMAT.format(dateTime);
	}

	public static void installHoverColors(final ColorResource restColor, final ColorResource hoverColor, final Figure primaryComponent,
            final Figure... secondaryComponents) {

    	// Only the primary figure gets the hand cursor and the listener. The secondary figures are
    	// the ones recolored, and an empty list recolors nothing.
    	primaryComponent.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        // The restColor parameter shadows the field of the same name and has no fallback.
        final ColorResource finalHoverColor = hoverColor != null ? hoverColor : defaultColor;
        // Any exception while adding the listener is logged and swallowed, and the cursor set
        // above stays in place.
        try {
			primaryComponent.addMouseMotionListener(new HoverColorListener(secondaryComponents, finalHoverColor, restColor));
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);

		}
    }

	public static  TruncatedTextPage createLabel(String text) {
		return new TruncatedTextPage(text);
		}

}
