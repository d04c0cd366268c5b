/*
 * Draws the signature annotations of a page and the texts that go with them. For each record the
 * page accepts, renderSignatures either draws the stored image or, if no request is pending,
 * queues the record with the owned SignatureDownloadThread, whose saved download shows up on a
 * later render. After each image, a "signed on" timestamp can be drawn below it, sized and
 * coloured from system parameters. Separately, renderTimestamps draws "signed by" labels whose
 * author name is fitted to the page width. stop must be called to end the download thread started
 * in the constructor.
 */
package com.tortaro.anywherepad.ui.signature2;

import com.tortaro.anywherepad.signature2.SignatureRecord;
import com.tortaro.anywherepad.annotation.signature.SignatureAnnotationDao;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.link.PageView;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.signature.SignatureHelper;
import com.tortaro.anywherepad.ui.labels.AuthorLabelRenderer;
import com.tortaro.anywherepad.ui.annotation.PrivacyIconRenderer;
import com.tortaro.anywherepad.ui.graphics.ScaledDrawGraphics;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.pad.page.index.Page;
import com.tortaro.text.TextWrapper;

import java.time.LocalDateTime;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rendering for Signatures.
 */
public class SignatureRenderer extends PrivacyIconRenderer<SignatureAnnotationDao> {

    private static final Logger logger = LoggerFactory.getLogger(SignatureRenderer.class);

    /**
     * Defaults are strings because they replace empty system parameter values before
     * Integer.parseInt or colour parsing.
     */
    private static final String DEFAULT_FONT_SIZE = "10";
    private static final String DEFAULT_OPACITY = "75";
    private static final String DEFAULT_GAP = "24";
    private static final String DEFAULT_COLOUR = "000000";

    /**
     * Started in the constructor and stopped only by stop, so one thread runs for each renderer.
     */
    private final SignatureDownloadThread downloader;

    public SignatureRenderer(DocumentViewerData documentData) {
        downloader = new SignatureDownloadThread(documentData);
        downloader.start();
    }

    @Override
    protected void doRender(SignatureAnnotationDao notice, ScaledDrawGraphics graphics, PageView page) {
        renderSignatures(graphics, page, notice);
    }

    // Draws the signature images of a page, queueing missing ones for download
    protected void renderSignatures(ScaledDrawGraphics graphics, PageView page, SignatureAnnotationDao notice) {
        // Iterates over a copy of the items, so the loop is unaffected when the download thread
        // deletes a missing signature from the DAO.
        for (SignatureRecord record : notice.copyItems()) {
            if (!page.acceptsEvent(record.getAuthorId()))
                continue;

            // A record that has no image and is not visible has no pending request, so it is
            // queued once; a visible record is already waiting in the queue.
            if (record.hasSignatureImage()) {
                drawSignatureImage(graphics, page, record);
            } else if (!record.isVisible()) {
                // Download signature
                downloader.requestSignature(record);
            }
        }
    }
    
    public void renderTimestamps(ScaledDrawGraphics graphics, PageView page, SignatureAnnotationDao notice) {
        // Draws nothing outside main mode or when SHOW_ESIG_TIME reports enabled;
        // drawSignatureTime instead returns early only when that parameter reports disabled.
        if (!page.isMainMode() || SysPar.SHOW_ESIG_TIME.isEnabled())
            return;
        
        for (SignatureRecord record : notice.copyItems()) {
            if (!record.hasSignatureImage() || !page.acceptsEvent(record.getAuthorId()))
                continue;

            // A record on a page other than the current one loses its lock, so it is hidden
            // whenever annotations are hidden.
            if (page.getPageIndex() != page.getViewerController().getCurrentPageIndex()) {
                record.setLocked(false);
            }

            // With annotations hidden, only locked records keep their label.
            if (!page.getViewerController().isAnnotationsShown() && !record.isLocked())
                continue;

            drawSignedByText(record, graphics, page);
        }
    }

    /** Draws "Signed by" label. */
    private void drawSignedByText(SignatureRecord record, ScaledDrawGraphics graphics, PageView page) {
        Page pageObj = page.getPage();
        // The label width is limited to the scaled page width minus 12, for example a 600 wide
        // page at scale 1.5 allows 888.
        int maxWidth = (int) (pageObj.getWidth() * graphics.getScale()) - 12;
        String date = formatDate(record.getTime());

        // Wrap text
        String authorName = fitSignedByText(record.getAuthorNameOrPlaceholder(), date, graphics.getGraphics().getFont(), maxWidth);

        // Display result
        AuthorLabelRenderer.drawTextLabel(graphics,
                                          formatSignedBy(authorName, date),
                                          pageObj,
                                          record.getAnchorPoint(),
                                          false);
    }

    /**
     * Wraps and limits the name of the author so that the label fits in the given width.
     */
    private String fitSignedByText(String authorName, String date, Font font, int maxWidth) {
        // Measures the label with an empty name, so what is left of maxWidth is the room for the
        // name alone; with 888 available and a 200 wide empty label, the name gets 688.
        String signature = formatSignedBy("", date);

        // The temporary GC is only for measuring and is disposed right away, while the font it
        // borrows is not disposed here.
        GC gc = new GC(SwtUtils.getDisplay());
        gc.setFont(font);

        maxWidth -= TextWrapper.measureWidth(signature, gc);

        gc.dispose();

        // Wrap name
        authorName = TextWrapper.wrapLimitedText(true, 1, font, authorName, maxWidth);

        return authorName;
    }

    private void drawSignatureImage(ScaledDrawGraphics graphics, PageView page, SignatureRecord record) {
        try {

            // The image is decoded again on every draw and disposed in finally, even if drawing
            // fails.
            Image image = SignatureHelper.loadImage(record.getSignatureImage());
            try {
                int imgX = record.getOriginX();
                int imgY = record.getOriginY();
                int imgWidth = record.getWidth();
                int imgHeight = record.getHeight();

                graphics.drawImageSized(image, imgX, imgY, imgWidth, imgHeight);

                drawSignatureTime(graphics, page, record);
            } finally {
                image.dispose();
            }
        } catch (Exception e) {
            logger.error("A problem occurred with the image. Rendering will not continue. Error message: " + e.getMessage(), e);
        }
    }

    private void drawSignatureTime(ScaledDrawGraphics graphics, PageView page, SignatureRecord record) {
        if (SysPar.SHOW_ESIG_TIME.isDisabled()) {
            return;
        }

        // StringUtils.defaultIfEmpty replaces only null or empty values, so a non-numeric
        // parameter makes parseInt throw.
        Integer logoFontSize = Integer.parseInt(StringUtils.defaultIfEmpty(SysPar.ESIG_TIME_FONTSIZE.getValue(), DEFAULT_FONT_SIZE));
        Integer logoFontOpacity = Integer.parseInt(StringUtils.defaultIfEmpty(SysPar.ESIG_TIME_OPACITY.getValue(), DEFAULT_OPACITY));
        Integer logoFontMargin = Integer.parseInt(StringUtils.defaultIfEmpty(SysPar.ESIG_TIME_GAP.getValue(), DEFAULT_GAP));
        String logoFontColour = StringUtils.defaultIfEmpty(SysPar.ESIG_TIME_COLOUR.getValue(), DEFAULT_COLOUR);

        Page pageObj = page.getPage();
        String timeStampAfter = PredefinedDateFormat.DATE_TIME_WITH_SHORT_TIMEZONE.format(record.getTime());
        String logoText = UiText.SIGNED_ON.format(timeStampAfter);
        Font logoFont = SwtUiUtils.createFont(logoFontSize, Theme.defaultFontFamily.get(), SWT.NORMAL, false, false);

        TextLayout logoLayout = new TextLayout(Display.getDefault());
        logoLayout.setFont(logoFont);
        logoLayout.setText(logoText);

        // get logo dimensions
        Integer logoWidth = logoLayout.getBounds().width;
        Integer logoHeight = logoLayout.getBounds().height;

        // get signature position
        Integer signatureX = Integer.valueOf(record.getOriginX() + (record.getWidth() / 2));
        Integer signatureY = record.getOriginY() + record.getHeight();

        // adjust position
        Integer logoX = signatureX.intValue() - (logoWidth.intValue() / 2);
        Integer logoY = signatureY + logoFontMargin;

        // keep the logo within the page
        logoX = Math.min(Math.max(0, logoX), pageObj.getWidth() - logoWidth);
        // y is only capped at the bottom of the page; there is no lower bound.
        logoY = Math.min(pageObj.getHeight() - logoHeight, logoY);

        // The graphics state is saved so the colour and alpha set below do not leak into later
        // drawing, and the layout is disposed with it in finally.
        graphics.pushState();
        try {
            graphics.setColorAlpha(ColorUtils.parseHexColor(logoFontColour), logoFontOpacity);
            graphics.drawTextLayout(logoLayout, logoX, logoY);
        } finally {
            graphics.popState();
            logoLayout.dispose();
        }
    }

    private String formatSignedBy(String authorName, String date) {
        // Also called with an empty name to measure the fixed part of the label.
        return UiText.SIGNED_BY.formatMessage(authorName, date);
    }

    private String formatDate(LocalDateTime time) {
        return PredefinedDateFormat.GENERAL_DATE.format(time);
    }

    public void stop() {
        // Interrupts the downloader, which stops after its current download or wait.
        downloader.shutdown();
    }
}
