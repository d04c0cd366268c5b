/*
 * Paints a meeting cover page into an A4 image scaled by a quality factor. The page is painted
 * fresh on each request. First comes the background: an optional cover template, kept in a disk
 * cache keyed by file name and quality, covered by a white box inside the margins. Then each cover
 * item is drawn in list order as either a horizontal line or text, with an optional icon before
 * the text. Every image and thumbnail method returns that same full-size rendering, whatever size
 * or resolution the caller asks for.
 */
package com.tortaro.anywherepad.ui.viewer.docdata;

import com.tortaro.anywherepad.constants.EIMConstants;
import com.tortaro.anywherepad.constants.Resolution;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.anywherepad.ui.viewer.docdata.annotation.PageLinkAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.ImageCacher;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PadMeetingCoverPage extends AbstractPadPage{
    
    private static final Color BG_COLOR_DEFAULT = Color.WHITE;
    
    /**
     * Read once when the instance is created. It multiplies the page size, margins and icon size.
     */
    private int quality = PadMeetingCoverPageHandler.getQuality();
    
    /**
     * Icon edge in pixels; for example, quality 2 gives 40.
     */
    private int imgSize = 20 * quality;

    /**
     * Static, so all instances share them. Each constructor overwrites them using its own quality.
     */
    private static int MARGIN_TOP;
    private static int MARGIN_LEFT;
    private static int MARGIN_RIGHT;
    private static int MARGIN_BOTTOM;

    public static Rectangle AGENDA_ICON_BOUNDS = new Rectangle();

    private PadMeetingAgenda agenda;

    private final List<PageLinkAnnotation> links;

    /**
     * Painted in list order, so a later item draws over an earlier one.
     */
    private final List<MeetingCoverItem> items;
    
    public PadMeetingCoverPage(IPadDocument parentDocument, int pageNo, PadMeetingAgenda agenda, List<MeetingCoverItem> items, final List<PageLinkAnnotation> links){
        super(pageNo,parentDocument);
        MARGIN_TOP = UiUtils.convertInchesToPixels(2.0d) * quality;
        MARGIN_LEFT = UiUtils.convertInchesToPixels(0.75d) * quality;
        MARGIN_RIGHT = UiUtils.convertInchesToPixels(0.75d) * quality;
        MARGIN_BOTTOM = UiUtils.convertInchesToPixels(0.75d) * quality;
        this.agenda = agenda;
        this.items = items;
        // The image is discarded. The call's effect is that paintBackground stores the template in
        // the disk cache if it is absent. It needs agenda and items assigned first.
        getOriginalAgendaImage();
        this.links = links;
    }
    
    @Override
    public boolean canBeAnnotated() {
        return false;
    }

    /**
     * Reports the unscaled A4 size, while the rendered images are quality times larger.
     */
    @Override
    public int getHeight() {
        return EIMConstants.A4_PAGE_HEIGHT;
    }

    @Override
    public int getWidth() {
        return EIMConstants.A4_PAGE_WIDTH;
    }
    
    private int getInternalHeight() {
        return EIMConstants.A4_PAGE_HEIGHT * quality;
    }

    private int getInternalWidth() {
        return EIMConstants.A4_PAGE_WIDTH * quality;
    }
    
    /**
     * Renders a new image on every call; the result is not kept.
     */
    @Override
    public BufferedImage getPageImage() {
        return getOriginalAgendaImage();
    }
    
    private BufferedImage getOriginalAgendaImage(){
        return getOriginalAgendaImage(getInternalWidth(), getInternalHeight());
    }
    
    private BufferedImage getOriginalAgendaImage(int width, int height) {
        // An RGB image with no alpha, which is why the background covers the whole page before the
        // items are drawn.
        BufferedImage agendaPageImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = agendaPageImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON); 
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY); 
        
        paintBackground(g2d, width, height);
        for (MeetingCoverItem item : items) {
            paintItem(g2d, item);
        }
        g2d.dispose();

        return agendaPageImage;
    }

    private void paintItem(Graphics2D g2d, MeetingCoverItem item) {
        g2d.setFont(item.getFont());
        
        if(item.isLine()) {
            g2d.setColor(item.getColor());
            // The line runs from the item's x to a fixed handler width plus 2, which is not
            // multiplied by quality here.
            g2d.drawLine(item.getX(), item.getY(), PadMeetingCoverPageHandler.TOTAL_AVAILABLE_WIDTH + 2, item.getY());
        }else {
            Image icon = null;
            if (!StringUtils.isBlank(item.getIconPath())) {
                // The icon's top sits one font height above the text baseline, plus 3 pixels.
                icon = UiUtils.getImage(item.getIconPath(), imgSize, imgSize);
                if (icon != null)
                    g2d.drawImage(icon, item.getX(), item.getY() - g2d.getFontMetrics().getHeight() + 3, imgSize, imgSize, null);
            }
            g2d.setColor(item.getColor());

            // When an icon loaded, the text moves right by the icon width plus 10 times quality.
            // For example, at quality 2 and x 100, the text starts at 100 + 40 + 20 = 160. If the
            // icon path is set but no image loads, the text stays at x.
            g2d.drawString(FontManager.createFallbackString(
                    item.getText(),
                    item.getFont()).
                    getIterator(),
                    icon == null ? item.getX() : item.getX() + imgSize + (10 * quality),
                    item.getY());
        }
    }

    private void paintBackground(Graphics2D g2d, int width, int height) {
        String coverTemplatePath = agenda.getMeetingCoverTemplateFilePath();
        Image img = null;
        if (!StringUtils.isEmpty(coverTemplatePath)) {
            // Name keeps the leading separator of either style; a path without a separator gives
            // the whole path.
            String name = coverTemplatePath.substring(Math.max(0, Math.max(coverTemplatePath.lastIndexOf('/'), coverTemplatePath.lastIndexOf('\\'))));
            // The key is only the file name and quality. For example, "C:\t\cover.png" gives
            // "\cover.png", so templates in different folders with the same name share one entry.
            if (!ImageCacher.isInCache(name, quality)) {
                // The template is loaded at the requested page size before it is saved to disk.
                img = PadFileUtils.getCoverTemplate(coverTemplatePath, width, height);
                ImageCacher.saveAgendaTemplateToDisk(img, name, quality);
            } else {
                img = ImageCacher.getImageCacheFromDisk(name, quality);
            }
        }

        if (img != null) {
            // The template fills the page, then a white box inside the margins covers it, leaving
            // the template visible only as a border.
            g2d.drawImage(img, 0, 0, width, height, null);
            g2d.setColor(BG_COLOR_DEFAULT);
            g2d.fillRect(MARGIN_LEFT, MARGIN_TOP, width - MARGIN_RIGHT - MARGIN_LEFT, height - MARGIN_BOTTOM - MARGIN_TOP);
        } else {
            // With no template path, or no image loaded, the page is plain white.
            g2d.setColor(BG_COLOR_DEFAULT);
            g2d.fillRect(0, 0, width, height);
        }
    }
    
    @Override
    public List<PageLinkAnnotation> getLinks(){
        return links;
    }

    @Override
    public String getDocumentId() {
        // The cover page is built from agenda data and has no stored document behind it, so there
        // is no id or name.
        return null;
    }

    @Override
    public String getDocumentName() {
        return null;
    }

    @Override
    public Image getPageImage(int pageNo) {
        return getPageImage();
    }

    @Override
    public void renderNextPage(int pageNo, Resolution resolution) {
        // NO Implementation required
    }

    @Override
    public Image getThumbImage() {
        return getPageImage();
    }
    
    @Override
    public Image getPageImage(Resolution resolution) {
        return getPageImage();
    }
    
    /**
     * Width, height and resolution are ignored; the result is always the full internal-size page.
     */
    @Override
    public Image getPageImage(int width, int height, boolean isHighRes) {
        return getPageImage();
    }
}
