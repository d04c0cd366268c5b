/*
 * Implements Theme by forwarding every color plus row height and margin to a DefaultTheme held in
 * a field. Calendar padding, font, locale and the month-year date format come from app-wide
 * settings instead. Translation falls back to the delegate except when the current locale's
 * language is Chinese.
 */
package app.ui.theme;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class ThemeAdapter implements Theme {

    /**
     * Set once at construction and not reassigned here, so all delegated getters answer from the
     * same DefaultTheme instance.
     */
    private Theme delegate = new DefaultTheme();

    @Override
    public Color getBackground() {
        return delegate.getBackground();
    }

    @Override
    public Color getForeground() {
        return delegate.getForeground();
    }

    @Override
    public Color getBorder() {
        return delegate.getBorder();
    }

    @Override
    public Color getSelection() {
        return delegate.getSelection();
    }

    @Override
    public Color getHighlight() {
        return delegate.getHighlight();
    }

    @Override
    public Color getShadow() {
        return delegate.getShadow();
    }

    @Override
    public Color getHover() {
        return delegate.getHover();
    }

    @Override
    public Color getDisabled() {
        return delegate.getDisabled();
    }

    @Override
    public Color getText() {
        return delegate.getText();
    }

    @Override
    public Color getLink() {
        return delegate.getLink();
    }

    @Override
    public Color getError() {
        return delegate.getError();
    }

    @Override
    public Color getWarning() {
        return delegate.getWarning();
    }

    @Override
    public Color getGrid() {
        return delegate.getGrid();
    }

    @Override
    public Color getHeader() {
        return delegate.getHeader();
    }

    @Override
    public Color getFooter() {
        return delegate.getFooter();
    }

    @Override
    public int getRowHeight() {
        return delegate.getRowHeight();
    }

    @Override
    public int getMargin() {
        return delegate.getMargin();
    }

    @Override
    public int getCalendarPadding() {
        // Ignores the delegate and reads the shared layout setting, so changing DefaultTheme does
        // not affect calendar padding.
        return LayoutDimension.FLOATING_CALENDAR_PADDING.getDimension();
    }

    @Override
    public Font getFont() {
        return SwtUiUtils.getDefaultFont();
    }

    @Override
    public String translate(String text) {
        // For Chinese, keep only the single character at index 2
        if (Locale.CHINESE.getLanguage().equals(getLocale().getLanguage())) {
            // Text must have at least three characters or substring throws
            // StringIndexOutOfBoundsException; for example "abcd" yields "c".
            return text.substring(2, 3);
        }
        // Reached for every non-Chinese language, including when getLocale returns another
        // Chinese-script locale with a different language code.
        return delegate.translate(text);
    }

    @Override
    public Locale getLocale() {
        // Read from AppContext on each call rather than cached, so translate follows the current
        // application locale.
        return AppContext.getLocale();
    }

    @Override
    public SimpleDateFormat getMonthYearFormat(Locale locale) {
        // Uses the locale argument passed in, not getLocale, so callers choose the formatting
        // locale.
        return DateFormatKey.CALENDAR_MONTH_YEAR_FORMAT.createLocalizedDateFormat(locale);

    }

}
