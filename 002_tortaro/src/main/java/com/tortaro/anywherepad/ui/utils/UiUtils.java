/*
 * Shared static helpers for the SWT and AWT user interface. They provide cached fonts and colours,
 * load classpath images and convert or scale them, and build grid layouts and hover-colour
 * listeners. They also format dates with a GMT offset and day label, and measure or truncate text
 * to a pixel width. Two constants, ONE_DAY and ONE_HR_MS, feed the date methods. The truncate and
 * width helpers that take a Font create a temporary GC on SWTUtils.getShell() and dispose it
 * afterwards. launchAgendaDocument hands its work to SWTUtils.execute, then schedules up to five
 * display timers that move the opened viewer to a page.
 */
package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.premeeting.AgendaDetails;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingAgendaItem;
import com.tortaro.anywherepad.ui.viewer.docdata.PadMeetingDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadPDFDocument;
import com.tortaro.anywherepad.utils.AzBase64;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.screen.viewer.Viewer;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.time.DateUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.wb.swt.SWTResourceManager;
import org.joda.time.DateTimeZone;

/**
 * Holds no instance state: every member is static, so the helpers can be called from anywhere that
 * has the needed display or graphics objects.
 */
public class UiUtils {

    /**
     * Chooses which part truncateString(String, GC, ...) cuts away. LEFT keeps the tail ("...ef"),
     * RIGHT keeps the head ("ab..."), and MIDDLE keeps both ends ("ab...ef").
     */
    public static enum TruncateDirection {
        TRUNCATE_LEFT, TRUNCATE_RIGHT, TRUNCATE_MIDDLE,
    }

    /**
     * Fetched from SWTResourceManager when the class is first loaded, so every user shares this
     * one Color object.
     */
    public static final Color RIGHTPANE_BG_COLOR = SWTResourceManager.getColor(0x1A, 0x2E, 0x3D);

    /**
     * The size is converted through SWTUtils.toPointY before use. The resource manager hands back
     * one shared Font for each name, size and style, so callers share the result.
     */
    public static Font getFont(int fontSize) {
        return SWTResourceManager.getFont("Arial Helvetica", SWTUtils.toPointY(fontSize), SWT.NONE);
    }

    public static Font getFont(int fontSize, int style) {
        return SWTResourceManager.getFont("Arial Helvetica", SWTUtils.toPointY(fontSize), style);
    }

    public static Font getFont(int fontSize, int style, boolean strikethrough, boolean underline) {
        return SWTResourceManager.getFont("Arial Helvetica", SWTUtils.toPointY(fontSize), style, strikethrough, underline);
    }

    public static Font getRegFont() {
        return SWTResourceManager.getFont("Arial Helvetica", SWTUtils.getRegFontSizePt(), SWT.NONE);
    }

    public static Font getRegButtonFont() {
        return SWTResourceManager.getFont("Arial Helvetica", SWTUtils.getButtonFontSizePt(), SWT.BOLD);
    }

    /**
     * Uses a fixed point size that is not passed through toPointY, unlike getFont(int).
     */
    public static Font getSmallButtonFont() {
        return SWTResourceManager.getFont("Arial Helvetica", 9, SWT.BOLD);
    }

    /**
     * Also a fixed point size, bold, with no conversion.
     */
    public static Font getLabelFont() {
        return SWTResourceManager.getFont("Arial Helvetica", 14, SWT.BOLD);
    }

    public static java.awt.Font getAwtFont() {
        return getAwtFont(java.awt.Font.PLAIN, 12);
    }

    /**
     * Builds a new AWT Font on each call; nothing is cached, unlike the SWT fonts above.
     */
    public static java.awt.Font getAwtFont(int style, int fontSize) {
        return new java.awt.Font("Arial Helvetica", style, fontSize);
    }

    public static Color getForeground() {
        return SWTResourceManager.getColor(0x71, 0xA9, 0xE1);
    }

    public static Color getLinkColor() {
        return SWTResourceManager.getColor(255, 255, 255);
    }

    public static Color getHighlightedLinkColor() {
        return SWTResourceManager.getColor(0x71, 0xA9, 0xE1);
    }

    /**
     * Reads the resource through the class loader and returns what ImageIO.read gives, which is
     * null when no registered reader understands the data. A read failure prints the path and
     * trace and is rethrown unchecked, and a failure to close is also wrapped in RuntimeException.
     */
    public static Image getImage(String imagePath) {

        try {
            InputStream imageInStream = UiUtils.class.getClassLoader().getResourceAsStream(imagePath);
            try {
                return ImageIO.read(imageInStream);
            } catch (Exception e) {
                System.out.println(imagePath);
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                imageInStream.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * getScaledInstance stretches to exactly width by height unless one of them is negative, in
     * which case AWT keeps the aspect ratio. The result is generally not a BufferedImage.
     */
    public static Image getImage(String imagePath, int width, int height) {
        Image img = getImage(imagePath);

        return img.getScaledInstance(width, height, BufferedImage.SCALE_SMOOTH);
    }

    public static ImageIcon getImageIcon(String imageIconPath) {
        return new ImageIcon(getImage(imageIconPath));
    }

    public static ImageIcon getImageIcon(String imageIconPath, int width, int height) {
        return new ImageIcon(getImage(imageIconPath, width, height));
    }

    /**
     * With a null destination the op builds a new gray image, so img itself is not altered.
     */
    public static Image convertToGrayScale(BufferedImage img) {

        ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
        ColorConvertOp cco = new ColorConvertOp(cs, null);

        return cco.filter(img, null);

    }

    // replaces the first three channels of every pixel, leaving any alpha channel as it is
    public static BufferedImage convertToColor(BufferedImage image, int red, int green, int blue) {
        // Changes the given image's raster in place and returns the same object, so the caller's
        // image is tinted too. Each pixel must have at least three bands. An ARGB pixel (r, g, b,
        // a) becomes (red, green, blue, a), turning an icon's shape into a solid colour.
        int width = image.getWidth();
        int height = image.getHeight();

        WritableRaster raster = image.getRaster();

        for (int xx = 0; xx < width; xx++) {
            for (int yy = 0; yy < height; yy++) {
                int[] pixels = raster.getPixel(xx, yy, (int[]) null);
                pixels[0] = red;
                pixels[1] = green;
                pixels[2] = blue;
                raster.setPixel(xx, yy, pixels);
            }
        }
        return image;
    }

    /**
     * The cast requires g to be a Graphics2D. The hints favour speed over quality for rendering,
     * alpha interpolation and colour.
     */
    public static void setFastRenderSetting(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
    }

    /**
     * Always writes PNG data, whatever extension imgFile has.
     */
    public static void writeImageToFile(BufferedImage img, File imgFile) throws IOException {
        ImageIO.write(img, "png", imgFile);
    }

    public static BufferedImage getImageFromFile(File imgFile) throws IOException {
        return ImageIO.read(imgFile);
    }

    /**
     * SWT labels and buttons treat a single & as a mnemonic marker, so each & is doubled to show
     * it literally. For example, "R&D" becomes "R&&D".
     */
    public static String escapeDisp(String aString) {
        return aString.replaceAll("&", "&&");
    }

    /**
     * Sizes come from ZoomUtils.getScaledDimension, and the pixels are resampled with
     * ImageData.scaledTo. On success a separate Image is created on the default display and img is
     * left undisposed. On any exception the trace is printed and img itself is returned.
     */
    public static org.eclipse.swt.graphics.Image scaledImage(org.eclipse.swt.graphics.Image img, Dimension dimension) {
        try {
            Dimension imgSize = new Dimension(img.getBounds().width, img.getBounds().height);
            Dimension scaledDimension = ZoomUtils.getScaledDimension(imgSize, dimension);

            ImageData data = img.getImageData().scaledTo(scaledDimension.width, scaledDimension.height);
            org.eclipse.swt.graphics.Image scaledImage = new org.eclipse.swt.graphics.Image(Display.getDefault(), data);
            return scaledImage;
        } catch (Exception e) {
            e.printStackTrace();
            return img;
        }
    }

    /**
     * A width or height of zero or less leaves that hint and minimum at GridData defaults. For
     * example, (100, 0, true, false) sets widthHint and minimumWidth to 100, grabs and fills
     * horizontally, and keeps the default height.
     */
    public static GridData createGridData(int width, int height, boolean fillHorizontal, boolean fillVertical) {
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = fillHorizontal;
        gd.horizontalAlignment = fillHorizontal ? GridData.FILL : 0;
        gd.grabExcessVerticalSpace = fillVertical;
        gd.verticalAlignment = fillVertical ? GridData.FILL : 0;
        if (height > 0) {
            gd.minimumHeight = height;
            gd.heightHint = height;
        }
        if (width > 0) {
            gd.minimumWidth = width;
            gd.widthHint = width;
        }
        return gd;
    }

    public static GridLayout createGridLayout(int cols, int marginLeft, int marginRight, int marginTop, int marginBottom,
            int verticalSpacing, int horizontalSpacing) {
        // The false argument lets columns take different widths.
        GridLayout gl = new GridLayout(cols, false);
        gl.marginLeft = marginLeft;
        gl.marginRight = marginRight;
        gl.marginTop = marginTop;
        gl.marginBottom = marginBottom;
        gl.verticalSpacing = verticalSpacing;
        gl.horizontalSpacing = horizontalSpacing;
        return gl;
    }

    public static GridLayout createGridLayout(int cols) {
        // Gives a tight layout: no margins, no vertical spacing and 5 pixels between columns.
        GridLayout gl = new GridLayout();
        gl.numColumns = cols;
        gl.marginHeight = 0;
        gl.marginWidth = 0;
        gl.makeColumnsEqualWidth = false;
        gl.verticalSpacing = 0;
        gl.horizontalSpacing = 5;
        return gl;
    }

    public static void addClickableUi(Control control, final Control... targets) {
        // Passes size 14 down the chain, which ends in the four-argument overload. The colour
        // restored on mouse exit is the control's foreground at the time of this call.
        addClickableUi(14, control, targets);
    }

    public static void addClickableUi(Color foreground, Control control, final Control... targets) {
        addClickableUi(foreground, 14, control, targets);
    }

    public static void addClickableUi(int fontSize, Control control, final Control... targets) {

        addClickableUi(control.getForeground(), 14, control, targets);
    }

    /**
     * Sets a hand cursor on control. Hovering over control recolours every target, and leaving
     * restores foreground. control changes colour only if it is also listed in targets. Calling
     * this twice on one control adds a second pair of listeners.
     */
    public static void addClickableUi(final Color foreground, int fontSize, Control control, final Control... targets) {
        control.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        // The hover colour is fixed and does not depend on the foreground argument.
        final Color hovercolor = SWTResourceManager.getColor(255, 255, 255);
        try {
            control.addListener(SWT.MouseEnter, new Listener() {
                public void handleEvent(Event e) {
                    for (Control target : targets) {

                        target.setForeground(hovercolor);

                    }
                }
            });

            control.addListener(SWT.MouseExit, new Listener() {

                public void handleEvent(Event e) {
                    for (Control target : targets) {
                        target.setForeground(foreground);
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNewFormattedDate(Date localDateTime) {
        // Produces a spelled-out month, day, year and a 12-hour time with an AM/PM marker, in the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy hh:mm a");
        DecimalFormat df = new DecimalFormat("#");
        // The explicit prefixes show the offset's sign. A zone two hours ahead gives "GMT+2", and
        // UTC gives "GMT+0" because zero counts as non-negative.
        df.setNegativePrefix("-");
        df.setPositivePrefix("+");
        DateTimeZone dtzLocal = DateTimeZone.getDefault();

        // Uses the zone's offset at the given date, so daylight saving is reflected.
        // Integer division by one hour drops part-hour offsets, so +5:30 is shown as +5.
        long offset = dtzLocal.getOffset(localDateTime.getTime()) / ONE_HR_MS;
        return sdf.format(localDateTime) + " " + "GMT" + df.format(offset);
    }

    /**
     * The long form joins the getDay label, full date, GMT offset and the zone's long name. The
     * short form shows the today label and time for a date on the current day, and otherwise an
     * abbreviated date. Both short forms end with Joda's short name key, or the GMT offset when
     * that key is null.
     */
    public static String getFormattedDate(Date localDateTime, boolean longFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
        DecimalFormat df = new DecimalFormat("#");
        df.setNegativePrefix("-");
        df.setPositivePrefix("+");
        DateTimeZone dtzLocal = DateTimeZone.getDefault();

        // The offset is computed once here and used by every branch. Each branch replaces sdf's
        // initial pattern before formatting.
        long offset = dtzLocal.getOffset(localDateTime.getTime()) / ONE_HR_MS;

        if (longFormat) {
            sdf = new SimpleDateFormat("MMMM d, yyyy hh:mm a");
            // Both dates are cut to midnight, so getDay's equality test compares days rather than
            // instants.
            String subTitlePrefix = getDay(DateUtils.truncate(new Date(), Calendar.DATE), DateUtils.truncate(localDateTime,
                    Calendar.DATE));
            return subTitlePrefix + sdf.format(localDateTime) + " " + "GMT" + df.format(offset) + " (" + dtzLocal.getName(localDateTime.getTime()) + ")";
        } else {

            Date currentDate = MeetingUtils.truncateDate(new Date());

            if (currentDate.equals(MeetingUtils.truncateDate(localDateTime))) {

                sdf = new SimpleDateFormat("hh:mm a");
                return ResourceUtils.getLabel("date.today") + ", " + sdf.format(localDateTime) + " "
                        + ((dtzLocal.getNameKey(localDateTime.getTime()) == null) ? "GMT" + df.format(offset) : dtzLocal.getNameKey(localDateTime.getTime()));

            } else {
                sdf = new SimpleDateFormat("MMM d, yyyy hh:mm a");
                return sdf.format(localDateTime) + " " + ((dtzLocal.getNameKey(localDateTime.getTime()) == null) ? "GMT" + df.format(offset) : dtzLocal.getNameKey(localDateTime.getTime()));

            }
        }
    }

    /**
     * 86,400,000 ms, used by getDay to count whole days between midnights.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * 3,600,000 ms, used to turn a zone offset into whole hours.
     */
    private static final long ONE_HR_MS = 1 * 60 * 60 * 1000;

    /**
     * Returns a label and a trailing ", ". Tomorrow and yesterday are picked by rounding the
     * midnight difference in days, so a 23- or 25-hour day across a daylight-saving change still
     * counts as 1. Today is picked only when the two Date arguments are equal, so callers pass
     * dates already cut to midnight. Any other day gives the weekday name, for example "Monday, ".
     */
    public static String getDay(Date currentDate, Date schedDate) {
        long currentTime = DateUtils.truncate(currentDate, Calendar.DATE).getTime();
        long meetingSchedTime = DateUtils.truncate(schedDate, Calendar.DATE).getTime();
        String subTitlePrefix = "";
        if (currentDate.compareTo(schedDate) == 0) {
            subTitlePrefix = ResourceUtils.getLabel("meeting_schedule.today");
        } else if (Math.round((meetingSchedTime - currentTime) / (double) ONE_DAY) == 1) {
            subTitlePrefix = ResourceUtils.getLabel("meeting_schedule.tomorrow");
        } else if (Math.round((currentTime - meetingSchedTime) / (double) ONE_DAY) == 1) {
            subTitlePrefix = ResourceUtils.getLabel("meeting_schedule.yesterday");
        } else {
            subTitlePrefix = new SimpleDateFormat("EEEE").format(schedDate);
        }

        return subTitlePrefix + ", ";
    }

    /**
     * Loads images/logo.png from the classpath, re-encodes it as PNG and returns it as Base64 text
     * through AzBase64. An IOException is logged and "" is returned. A RuntimeException from
     * getImage is not caught here.
     */
    public static String getDefaultLogo() {
        byte[] logos = null;

        try {

            BufferedImage defaultLogo = (BufferedImage) getImage("images/logo.png");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageIO.write(defaultLogo, "png", baos);
            baos.flush();
            logos = baos.toByteArray();
            baos.close();
            return AzBase64.encodeBytes(logos);
        } catch (IOException e) {
            SWTUtils.logError(e);
        }
        return "";
    }

    public static String truncateString(FontMetrics fm, String original, int maxLength, String sep) {
        // Drops one trailing character at a time until the text plus the separator fits in
        // maxLength pixels or no text is left. The separator is always appended, even when the original already fits.
        while (original.length() > 0 && SwingUtilities.computeStringWidth(fm, original + sep) > maxLength) {
            // For example, with sep "..." and room only for "Hel...", the text "Hello" loses "o"
            // and then "l". Each step rebuilds the string and measures it again, so the cost grows
            // with the number of characters cut.
            original = original.substring(0, original.length() - 1);
        }

        return original + sep;
    }

    /**
     * Uses 72 pixels per inch and rounds down, so 1.5 inches gives 108 and 0.01 inches gives 0.
     */
    public static int convertInchesToPixels(double inches) {
        return (int) Math.floor(inches * 72.0);
    }

    /**
     * Together with getFontHeight, measures text at the font size divided by quality and
     * multiplies the result back up. For example, size 24 at quality 2 is measured at size 12 and
     * doubled. A quality of 0 throws ArithmeticException.
     */
    public static int stringWidth(Graphics2D g2d, java.awt.Font font, String text, int quality) {
        return getFontMetrics(g2d, font, quality).stringWidth(text) * quality;
    }

    public static int getFontHeight(Graphics2D g2d, java.awt.Font font, int quality) {
        return getFontMetrics(g2d, font, quality).getHeight() * quality;
    }

    public static FontMetrics getFontMetrics(Graphics2D g2d, java.awt.Font font, int quality) {
        // getSize() / quality is integer division, so size 25 at quality 2 is measured at 12.
        return g2d.getFontMetrics(font.deriveFont(font.getStyle(), font.getSize() / quality));
    }

    /**
     * Adds up each char's advance width in the GC's current font. Pairs of chars are never
     * measured together, so kerning is not taken into account.
     */
    static public int getStringWidth(String s, GC gc) {
        int stringWidth = 0;
        for (int i = 0; i < s.length(); i++) {
            stringWidth += gc.getAdvanceWidth(s.charAt(i));
        }
        return stringWidth;
    }

    /**
     * Creates a GC on the SWTUtils shell only to measure, then disposes it. Like any SWT GC work,
     * this must run on the UI thread.
     */
    static public int getStringWidth(String s, Font font) {
        GC gc = new GC(SWTUtils.getShell());
        gc.setFont(font);
        int stringWidth = getStringWidth(s, gc);
        gc.dispose();
        return stringWidth;
    }

    /**
     * Text that already fits is returned unchanged. Otherwise totalWidth starts at the width of
     * "..." and grows by one char at a time from the end or ends the direction keeps.
     */
    static public String truncateString(String s, GC gc, int maxWidth, TruncateDirection truncateDir) {
        int stringWidth = getStringWidth(s, gc);

        if (stringWidth <= maxWidth) {
            return s;
        }

        String ellipse = "...";
        int l = 0;
        int r = s.length();
        int totalWidth = getStringWidth(ellipse, gc);
        // In middle mode each pass takes one char from the right, then one from the left, so both
        // ends grow evenly. The l < r guards stop the two ends from overlapping.
        while (l < r) {
            if (truncateDir.equals(TruncateDirection.TRUNCATE_LEFT)
                    || truncateDir.equals(TruncateDirection.TRUNCATE_MIDDLE)) {
                char rightChar = s.charAt(r - 1);
                totalWidth += gc.getAdvanceWidth(rightChar);
                if (totalWidth > maxWidth) {
                    break;
                }
                r--;
            }

            if ((truncateDir.equals(TruncateDirection.TRUNCATE_RIGHT)
                    || truncateDir.equals(TruncateDirection.TRUNCATE_MIDDLE)) && l < r) {
                char leftChar = s.charAt(l);
                totalWidth += gc.getAdvanceWidth(leftChar);
                if (totalWidth > maxWidth) {
                    break;
                }
                l++;
            }

            // A character that would pass maxWidth is not kept, so the kept text plus "..." stays
            // within maxWidth unless "..." alone is wider.
            if (totalWidth >= maxWidth) {
                break;
            }
        }
        // Characters from index l up to r are dropped and replaced by "...". For "abcdefgh" in
        // middle mode stopping at l=2, r=6 this gives "ab...gh". As the whole text is wider than
        // maxWidth, at least one character is always dropped.
        return s.substring(0, l) + ellipse + s.substring(r);
    }

    static public String truncateString(String text, Font font, int maxWidth, TruncateDirection truncateDir) {
        // Wraps the GC version with a temporary GC on the SWTUtils shell, disposed once the text
        // is cut.
        GC gc = new GC(SWTUtils.getShell());
        gc.setFont(font);
        text = truncateString(text, gc, maxWidth, truncateDir);
        gc.dispose();
        return text;
    }

    /**
     * Opens the meeting document (built by PadData) in the viewer at the given agenda item.
     */
    public static void landOnAgenda(AgendaDetails agenda,
            HashMap<String, PadMeetingDocument<PadPDFDocument>> fileList) {
        // A null docId makes the agenda item's page the target.
        launchAgendaDocument(agenda, fileList, null);
    }

    /**
     * Opens the meeting document (built by PadData) in the viewer at the first page of the given
     * document of the agenda item, or at the agenda item when docId is null or not found.
     */
    public static void launchAgendaDocument(final AgendaDetails agenda,
            HashMap<String, PadMeetingDocument<PadPDFDocument>> fileList, final String docId) {
        // The value and key are read through two separate iterators, which match for a
        // single-entry map. An empty map throws NoSuchElementException before anything is
        // scheduled.
        final PadMeetingDocument<PadPDFDocument> meetingDoc = fileList.values().iterator().next();
        final String meetingId = fileList.keySet().iterator().next();
        SWTUtils.execute(new Runnable() {
            public void run() {
                // The viewer reads the meeting id through the current client connection.
                OwlPadServiceMeetingInfo meetingInfo = new OwlPadServiceMeetingInfo();
                meetingInfo.setMeetingId(meetingId);
                new OutgoingClientConnection().setMeetingInfo(meetingInfo);
                Viewer viewer = new Viewer(meetingDoc, ViewerMode.LIBRARY);
                SWTUtils.openViewer(viewer);
                // A null docId, or a lookup result of 0 or less, falls back to the agenda item's
                // page. The item is looked up by its Integer item number, and a missing item gives
                // page 0. Page 0 schedules no page changes, leaving the viewer where it opened.
                int pageNo = docId == null ? 0 : viewer.getData().getViewerPageNo(docId, 0);
                if (pageNo <= 0 && agenda != null) {
                    PadMeetingAgendaItem item = meetingDoc.getAgenda().getAgendas()
                            .get(Integer.valueOf(agenda.getItemNo()));
                    pageNo = item == null ? 0 : item.getPageNo();
                }
                // Set once a second for five seconds, as the older client's own open does (003
                // MeetingUtils.openMeetingDocs): set at once, the viewer's first layout turns back to page 0.
                // That loop holds its caller, so the viewer cannot be left meanwhile: here a set is skipped once
                // another screen or viewer shows, and a failure is logged as the loop's catch logs it.
                final int page = pageNo;
                for (int i = 1; page > 0 && i <= 5; i++) {
                    // i * 1000 gives delays of 1 to 5 seconds. timerExec runs each Runnable on the
                    // display's UI thread.
                    SWTUtils.getDisplay().timerExec(i * 1000, new Runnable() {
                        public void run() {
                            // Compares the viewer by identity, so a different Viewer opened in the
                            // meantime is left alone.
                            if (SWTUtils.getViewer() != viewer || !(SWTUtils.mainLayout.topControl instanceof ViewerPanel)
                                    || SWTUtils.mainLayout.topControl.isDisposed()) {
                                return;
                            }
                            try {
                                // Every timer sets the same page, so a set that runs after the
                                // viewer has already reached that page simply sets it again.
                                viewer.getData().setLocalPageNo(page);
                            } catch (Exception e) {
                                SWTUtils.logError(e);
                            }
                        }
                    });
                }
            }
        }, false);
    }

}
