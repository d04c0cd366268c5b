package app.ui.theme;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * The calendar theme from the platform's own widget colours and font.
 */
public class DefaultTheme implements Theme {

    private static Color system(int id) {
        return Display.getDefault().getSystemColor(id);
    }

    @Override
    public Color getBackground() {
        return system(SWT.COLOR_LIST_BACKGROUND);
    }

    @Override
    public Color getForeground() {
        return system(SWT.COLOR_LIST_FOREGROUND);
    }

    @Override
    public Color getBorder() {
        return system(SWT.COLOR_WIDGET_BORDER);
    }

    @Override
    public Color getSelection() {
        return system(SWT.COLOR_LIST_SELECTION);
    }

    @Override
    public Color getHighlight() {
        return system(SWT.COLOR_LIST_SELECTION_TEXT);
    }

    @Override
    public Color getShadow() {
        return system(SWT.COLOR_WIDGET_NORMAL_SHADOW);
    }

    @Override
    public Color getHover() {
        return system(SWT.COLOR_WIDGET_LIGHT_SHADOW);
    }

    @Override
    public Color getDisabled() {
        return system(SWT.COLOR_WIDGET_DARK_SHADOW);
    }

    @Override
    public Color getText() {
        return system(SWT.COLOR_WIDGET_FOREGROUND);
    }

    @Override
    public Color getLink() {
        return system(SWT.COLOR_LINK_FOREGROUND);
    }

    @Override
    public Color getError() {
        return system(SWT.COLOR_RED);
    }

    @Override
    public Color getWarning() {
        return system(SWT.COLOR_DARK_YELLOW);
    }

    @Override
    public Color getGrid() {
        return system(SWT.COLOR_WIDGET_LIGHT_SHADOW);
    }

    @Override
    public Color getHeader() {
        return system(SWT.COLOR_WIDGET_BACKGROUND);
    }

    @Override
    public Color getFooter() {
        return system(SWT.COLOR_WIDGET_BACKGROUND);
    }

    @Override
    public int getRowHeight() {
        return 24;
    }

    @Override
    public int getMargin() {
        return 2;
    }

    @Override
    public int getCalendarPadding() {
        return 4;
    }

    @Override
    public Font getFont() {
        return Display.getDefault().getSystemFont();
    }

    /** The first two letters of the weekday's name. */
    @Override
    public String translate(String text) {
        return text.length() <= 2 ? text : text.substring(0, 2);
    }

    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public SimpleDateFormat getMonthYearFormat(Locale locale) {
        return new SimpleDateFormat("MMMM yyyy", locale);
    }
}
