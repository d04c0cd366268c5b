/*
 * Signature dialog drawn at twice the requested scale, pre-filled with the image the SignatureRow
 * renders at that scale. Painting lays down that image, then a 2-pixel signature line, then the
 * row's signature text centred in lines, then the superclass's drawing. When a stroke is finished,
 * applyPath stores in the row a new SignatureImage built from the current image and the stroke.
 * resetSignature disposes and drops the image, and applyPath and isDrawing use that to tell the
 * old signature was cleared.
 */
package com.tortaro.anywherepad.ui.signature;

import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.survey.SurveyConstants;
import com.tortaro.survey.form.SignatureImage;
import com.tortaro.survey.form.SignatureRow;

import java.time.Instant;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class SignatureFigure2 extends SignatureModal {
    private static final double SCALE = 2.0d;
    private SignatureRow model;

    private Font font;
    private Image image;
    private Image originalImage;

    public SignatureFigure2(SignatureRow model, double scale) {
        // The scale given to the superclass is the requested scale times 2, so a caller passing
        // 1.5 gets 3.0.
        super(SwtUtils.getMainShell(), (float) (SCALE * scale));
        this.model = model;
        this.image = model.renderImage(getScale());
        // Keeps the image rendered at construction so isDrawing can tell when resetSignature has
        // dropped it.
        this.originalImage = image;
        // Font size follows the pad width, doubled like the rest of the drawing.
        font = SwtUiUtils.getScaledFont((int)(SCALE * model.getPadWidth()));
    }

    @Override
    protected int canvasWidth() {
        // The line length plus a margin on each side, doubled.
        return (int) (SCALE * (SurveyConstants.SIGNATURE_LINE_LENGTH + 2 * SurveyConstants.SIGNATURE_LINE_MARGIN));
    }

    @Override
    protected int canvasHeight() {
        return (int) (SCALE * SurveyConstants.SIGNATURE_ROW_HEIGHT);
    }

    @Override
    protected void applyPath(PathShape sigShape, Runnable callback) {
        // A finished stroke becomes the answer, built from the current image. With no stroke, the
        // answer is cleared only when resetSignature has dropped the image. The callback always
        // runs.
        if (sigShape != null) {
            SignatureImage signature = new SignatureImage(image, sigShape, canvasWidth(), canvasHeight(), getScale(), Instant.now());
            model.setSignature(signature);
        } else {
            if (image == null) model.setSignature((SignatureImage) null);
        }
        callback.run();
    }

    @Override
    protected void onDialogClosing() {
        // After resetSignature the field is null, so nothing is disposed here.
        if (image != null) image.dispose();
        super.onDialogClosing();
    }

    @Override
    protected void paintSignature(Graphics g) {
        if (image != null) g.drawImage(image, new Point(0, 0));
        Rectangle bounds = getFigureBounds();
        // Everything after this is placed relative to the figure's bounds, while the image above
        // is drawn at the graphics origin.
        g.translate(bounds.x, bounds.y);
        g.setBackgroundColor(ColorConstants.black);
        g.setForegroundColor(ColorConstants.black);
        // A solid bar 2 pixels high, starting one margin in from the left at the line position,
        // both scaled by 2.
        g.fillRectangle(new Rectangle((int)(SurveyConstants.SIGNATURE_LINE_MARGIN * SCALE), (int) (SurveyConstants.SIGNATURE_LINE_POSITION * SCALE),
                (int) (SurveyConstants.SIGNATURE_LINE_LENGTH * SCALE), 2));
        g.setFont(font);
        // This is the width of the whole signature text, so every line is centred within the same
        // span.
        int width = measureSignatureWidth();
        int lineHeight = SwtUiUtils.fontLineHeight(font);
        Point origin = computeOrigin(width);
        for (String line: model.getSignatureText().split("\n")) {
            g.drawText(line, textOrigin(origin, line, width));
            // Each following line is drawn one font line height lower.
            origin.translate(0, lineHeight);
        }
        super.paintSignature(g);
    }

    private Point textOrigin(Point origin, String line, int width) {
        int textWidth = SwtUiUtils.measureTextWidth(line, font);
        // Half the spare width: a 120-pixel span and an 80-pixel line give a 20-pixel margin.
        int margin = (width - textWidth) / 2;
        return new Point(origin.x + margin, origin.y);
    }

    @Override
    protected void resetSignature() {
        super.resetSignature();
        // SWT images hold native resources, so the old one is disposed before the reference is
        // dropped.
        if (image != null) image.dispose();
        image = null;
    }

    protected Point computeOrigin(int width) {
        // Half a vertical spacing past the signature line position, scaled by 2.
        int y = (int) (SCALE * (SurveyConstants.SIGNATURE_LINE_POSITION + SurveyConstants.HALF_VERTICAL_SPACING));
        // Halves the text width, subtracts it from the unscaled line length, halves that with
        // integer division, adds the margin and scales by 2: a width of 200 gives x = (int) (2 *
        // (MARGIN + (LINE_LENGTH - 100) / 2)).
        int width2 = SurveyConstants.SIGNATURE_LINE_LENGTH - width / 2;
        int x = (int) (SCALE * (SurveyConstants.SIGNATURE_LINE_MARGIN + width2 / 2));
        return new Point(x, y);
    }

    protected int measureSignatureWidth() {
        String signature = model.getSignatureText();
        return SwtUiUtils.measureTextWidth(signature, font);
    }

    @Override
    protected float getPenRatio() {
        // The pen ratio is the dialog scale doubled again by SignatureHelper.
        return SignatureHelper.toFloat(getScale());
    }


    @Override
    protected boolean isDrawing() {
        // After resetSignature the image is null and no longer matches the kept original, so the
        // dialog counts as changed even without new strokes.
        return super.isDrawing() || (originalImage != image);
    }
}
