/*
 * A dialog with a fixed-size canvas, optionally over a resampled image of the target area. On it
 * the user either draws a signature stroke by stroke or moves and resizes their saved signature
 * loaded from the server. SignatureMouseHandler feeds it points, offsets and zoom. SignatureFigure
 * calls paintSignature to draw, and the button listeners call accept, resetSignature and canClose.
 * accept passes the result to the subclass's applyPath, may upload a newly drawn signature, and
 * then closes the dialog on the UI thread. Subclasses supply the canvas size and decide how the
 * path is applied.
 */
package com.tortaro.anywherepad.ui.signature;

import org.eclipse.wb.swt.SWTResourceManager;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation.widgets.CheckBox;
import com.tortaro.anywherepad.signature2.LatestSignatureQuery;
import com.tortaro.anywherepad.signature2.SavedSignature;
import com.tortaro.anywherepad.signature2.SignaturePath;
import com.tortaro.anywherepad.signature2.SignaturePathParser;
import com.tortaro.anywherepad.signature2.SignatureUploader;
import com.tortaro.anywherepad.render.png.PathPngConverter;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.DialogHandler;
import com.tortaro.anywherepad.dialog.StandardButton;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.canvas.path.PathShape;
import com.tortaro.anywherepad.ui.utils.ImageUtils;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.geometry.FloatDimension;
import com.tortaro.geometry.FloatRectangle;
import com.tortaro.autocomplete.PathTransform;
import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.preferences.UserPreference;
import com.tortaro.security.CryptoCodec;
import com.tortaro.security.UploadKeyPair;
import com.tortaro.ui.theme.resource.ColorResource;
import com.mortennobel.imagescaling.ResampleFilters;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog in which the user draws a signature or places their saved one, and which can save a drawn signature for
 * later use.
 */
public abstract class SignatureModal extends BaseDialogWrapper {

    private final static Logger LOG = LoggerFactory.getLogger(SignatureModal.class);

    /**
     * Theme colour used for the outline drawn around a placed saved signature.
     */
    private final static ColorResource borderColorKey = new ColorResource("textbox.edit.border_color");

    /**
     * Tolerance below which a zoom change is ignored, so near-identical drag updates do not
     * rebuild the cached path.
     */
    private static final float EPSILON = 0.0001f;

    /**
     * Decrypts the stored signature points in loadDefaultSignature.
     */
    private final CryptoCodec signatureSerializer;

    /**
     * Uploads a newly drawn signature from accept when the save-for-later option is on.
     */
    private final SignatureUploader signatureSaver;

    /**
     * Parses the decrypted UTF-8 text back into a SignaturePath.
     */
    private final SignaturePathParser signatureLoader;

    /**
     * Editor scale. It scales the initial bounds and the pen width, and through getScaledWidth and
     * getScaledHeight it sets how large the saved signature appears.
     */
    private final float scale;

    /**
     * Signature area on the editing surface. The constructor divides it by scaleX and scaleY into
     * canvas units, and it is null when no canvas image is given.
     */
    private final Rectangle bounds;

    /**
     * Signature path x values will be scaled with this coefficient to compensate for possible aspect ratio differences
     * between the user provided area and the available canvas area.
     */
    private final float scaleX;

    /**
     * The y counterpart of scaleX: the initial area height divided by the canvas height.
     */
    private final float scaleY;

    /**
     * The user's saved signature, translated so its outline starts at 0,0. It is null when none
     * was loaded or after Clear, and that choice switches painting and mouse handling between
     * placing and drawing.
     */
    private SignaturePath savedSignature;

    private final ResizeHandles resizeHandles;

    /**
     * Outline of the saved signature in canvas units at zoom 1. Its size is the base that handle
     * drags divide by to get the zoom, and centerSignature never changes it.
     */
    private FloatRectangle fittedSignature;

    /**
     * Canvas position of the saved signature's top-left corner. It is set by centerSignature and
     * by handle drags, and is applied as a translation when painting.
     */
    private Point offset;

    /**
     * The saved signature path scaled at the current zoom. paintSignature builds it lazily and
     * resetPathCache drops it.
     */
    private PathShape pathCache;

    /**
     * Bounds of pathCache, read by getTransformedSignature. It stays null until the first paint
     * with a saved signature.
     */
    private FloatRectangle transformedSignature;

    /**
     * Package visible so SaveCheckboxListener can toggle it. It stays null when saving signatures
     * is disabled.
     */
    CheckBox saveCheckbox;

    private Label saveLabel;

    private Image backgroundImage;

    /**
     * Whether the user has drawn on the canvas.
     */
    private boolean drawingEnabled;

    /**
     * Read by accept to decide whether a drawn signature is uploaded. The checkbox listener and
     * SaveCheckboxListener keep it in step with the checkbox.
     */
    boolean saveForLater;

    /**
     * Stroke attributes computed on first paint and reused afterwards.
     */
    private LineAttributes lineAttributes;

    private SignatureFigure figure;

    /**
     * Strokes drawn by the user in figure coordinates. Clear replaces it with an empty path, and
     * it is disposed on close.
     */
    private SignaturePath drawnSignature;
    
    /**
     * Extra scale applied to the saved signature. It starts at 1, centerSignature lowers it for
     * oversized signatures, and handle drags set it through setZoom.
     */
    private float zoom;

    /**
     * Plain canvas with no background image: scaleX and scaleY stay 1 and getArea returns null.
     */
    public SignatureModal(Shell parentShell, float scale) {
        this(parentShell, null, scale, null, null);
    }

    public SignatureModal(Shell parentShell, Image canvasImage, float scale, Rectangle bounds,
            Rectangle initialBounds) {
        super(parentShell);

        this.scale = scale;
        this.bounds = bounds;
        this.resizeHandles = new ResizeHandles();
        this.signatureSerializer = new CryptoCodec();
        this.signatureSaver = new SignatureUploader();
        this.signatureLoader = new SignaturePathParser();

        // Without an image, canvas units and editor units match 1:1.
        if (canvasImage == null) {
            scaleX = 1.0f;
            scaleY = 1.0f;
        } else {
            // Rectangle.scale works in place, so the caller's initialBounds and bounds objects are
            // changed as well.
            initialBounds.scale(this.scale);
            // Ratio of the scaled area to the canvas. For example, an area 400 wide at scale 1.5
            // becomes 600, and with a 300-pixel canvas scaleX is 2.
            scaleX = 1.0f * initialBounds.width / canvasWidth();
            scaleY = 1.0f * initialBounds.height / canvasHeight();
            // Converts bounds into canvas units, the same units as the mouse coordinates the
            // handler passes to the resize tracker.
            this.bounds.scale(1 / scaleX, 1 / scaleY);
            // The image is resampled to the canvas size and the original is disposed; only the
            // scaled copy is kept, and onDispose releases it.
            backgroundImage = ImageUtils.scaleSwtImage(canvasImage, canvasWidth(), canvasHeight(),
                    ResampleFilters.getBellFilter());
            canvasImage.dispose();
        }
        this.drawingEnabled = false;
        this.drawnSignature = new SignaturePath();
        this.offset = new Point(0,0);
        this.zoom = 1.0f;

        // A default signature is loaded only when saved signatures are enabled; otherwise the
        // dialog starts in drawing mode.
        if (SysPar.ENABLE_SAVE_ESIG.isEnabled()) {
            savedSignature = loadDefaultSignature();
            if (savedSignature != null) {
                fittedSignature = savedSignature.getOutline();
                // Converts stored units to canvas units. With zoom 1, scale 1.5 and scaleX 2, the
                // factor is 1 / (2 / 1.5) = 0.75.
                fittedSignature.scale(getScaledWidth(), getScaledHeight());
                centerSignature();
            }
        }
    }

    /**
     * Picks a zoom that fits fittedSignature inside the canvas, then sets offset so the possibly
     * shrunk outline is centred. The factor 1 - (w - cw) / w equals cw / w, so a 500-wide outline
     * on a 400 canvas gives 0.8. When both width and height overflow, the smaller factor wins. If
     * neither side overflows, zoom stays 1 and only the offset is set.
     */
    private void centerSignature() {
        boolean sizeChanged = false;
        float scale = 1.0f;
        if (fittedSignature.getWidth() > canvasWidth()) {
            scale = Math.min(1.0f - (fittedSignature.getWidth() - canvasWidth()) / fittedSignature.getWidth(), scale);
            sizeChanged = true;
        }
        if (fittedSignature.getHeight() > canvasHeight()) {
            scale = Math.min(1.0f - (fittedSignature.getHeight() - canvasHeight()) / fittedSignature.getHeight(), scale);
            sizeChanged = true;
        }
        // The outline is copied before scaling, so fittedSignature keeps its zoom-1 size for
        // getSignatureSize.
        FloatRectangle resizedBounds = fittedSignature;
        if (sizeChanged) {
            this.zoom = scale;
            resizedBounds = fittedSignature.copy().scale(scale, scale);
        }
        // Integer centring: a 400 canvas and a rounded width of 320 give an x offset of 40. An
        // outline wider than the canvas would give a negative offset, but the shrink above
        // prevents that.
        offset.x = (canvasWidth() - Math.round(resizedBounds.getWidth())) / 2;
        offset.y = (canvasHeight() - Math.round(resizedBounds.getHeight())) / 2;
    }

    /**
     * Area occupied by the signature on the editing surface, scaled by {@link #getScale()}.
     *
     * @return Area occupied by the signature, or null if none was given.
     */
    public Rectangle getArea() {
        // Scales a copy so the stored canvas-unit bounds are not changed by repeated calls.
        return bounds == null ? null : bounds.getCopy().scale(getScale());
    }

    /**
     * Loads the default signature of the logged-in user and moves it to the origin.
     *
     * @return Default signature path, or null if there is none or it could not be loaded.
     */
    private SignaturePath loadDefaultSignature() {
        User currentUser = AppContext.getLoginUser();
        try {
            LatestSignatureQuery query = new LatestSignatureQuery(currentUser.getUserId(), currentUser.getServerId());
            // A null result means the user has no stored signature, and the dialog falls back to
            // drawing mode.
            SavedSignature savedSignature = (SavedSignature) query.execute();
            if (savedSignature == null) {
                return null;
            }
            // The stored points and key, together with the user and server ids, are what
            // CryptoCodec decrypts into the signature's text form.
            UploadKeyPair keypair = new UploadKeyPair(savedSignature.getPoints(), savedSignature.getKey(),
                    currentUser.getUserId(), currentUser.getServerId());
            byte[] serializedSignature = signatureSerializer.decrypt(keypair);
            SignaturePath signaturePath = signatureLoader.parse(new String(serializedSignature, StandardCharsets.UTF_8));
            FloatRectangle bounds = signaturePath.getOutline();
            // Translating by the negated outline origin moves the top-left corner to 0,0, so
            // offset alone positions the signature on the canvas.
            signaturePath.transform(-bounds.getX(), -bounds.getY());
            return signaturePath;
        } catch (Exception e) {
            LOG.error("Failed to retrieve default signature.", e);
        }
        return null;
    }

    public boolean hasSavedSignature() {
        return savedSignature != null;
    }

    /**
     * Copies the cached painted bounds and moves them to offset. It needs paintSignature to have
     * built transformedSignature first; the mouse handler uses the result for hit tests.
     */
    public FloatRectangle getTransformedSignature() {
        FloatRectangle result = transformedSignature.copy();
        result.setLocation(offset.x, offset.y);
        return result;
    }

    /**
     * Size at zoom 1. SignatureMouseHandler divides the dragged width by this width to get the new
     * zoom.
     */
    public FloatDimension getSignatureSize() {
        return fittedSignature.toDimension();
    }

    /**
     * Moves the saved signature without rebuilding the path, because paintSignature applies offset
     * as a translation.
     */
    public void setOffset(int x, int y) {
        offset.x = x;
        offset.y = y;
        repaintSignature();
    }

    public void setZoom(float zoom) {
        // Only a real change drops the cache, because rebuilding the native path on every drag
        // event is wasted work when the size is unchanged.
        if (Math.abs(this.zoom - zoom) > EPSILON) {
            this.zoom = zoom;
            resetPathCache();
            repaintSignature();
        }

    }

    /**
     * Disposes the native path so the next paint rebuilds it at the current zoom.
     * transformedSignature is cleared along with it.
     */
    private void resetPathCache() {
        if (pathCache != null) {
            pathCache.dispose();
            pathCache = null;
            transformedSignature = null;
        }
    }

    /**
     * Called from SignatureFigure after the background image is painted, and draws either the
     * placed saved signature or the strokes drawn so far.
     */
    protected void paintSignature(Graphics graphics) {
        graphics.setAntialias(SWT.ON);
        graphics.setForegroundColor(SWTResourceManager.getColor(SWT.COLOR_BLACK));
        // Draw2D 3.2 takes the line attributes one by one.
        LineAttributes stroke = getStrokeAttributes();
        graphics.setLineWidth((int) stroke.width);
        graphics.setLineCap(stroke.cap);
        graphics.setLineJoin(stroke.join);

        // A saved signature is drawn translated by offset, with its outline and resize handles,
        // inside a pushed state. Otherwise the drawn strokes are painted as they are.
        if (savedSignature != null) {
            graphics.pushState();
            graphics.translate(offset.x, offset.y);

            if (pathCache == null) {
                pathCache = new PathShape();
                float scaledWidth = getScaledWidth();
                float scaledHeight = getScaledHeight();
                // The saved points are scaled by getScaledWidth and getScaledHeight, which include
                // zoom; that is why setZoom must call resetPathCache.
                pathCache.setPath(PathTransform.transform(savedSignature.getAllPoints().ensurePath(), scaledWidth, scaledHeight));

                transformedSignature = pathCache.getBounds();
            }
            graphics.drawPath(pathCache.ensurePath());

            Rectangle transformedBounds = transformedSignature.toRectangle();
            resizeHandles.drawOutline(graphics, transformedBounds, borderColorKey.getColor());
            resizeHandles.drawHandles(graphics, transformedBounds);
            // Restores the state so the offset translation does not shift anything painted later.
            graphics.popState();
        } else {
            graphics.drawPath(drawnSignature.getAllPoints().ensurePath());
        }
    }

    @Override
    protected void createContents(Composite composite) {
        composite.setBackgroundMode(SWT.INHERIT_DEFAULT);
        GridData gridData = SwtUiUtils.createGridData(0, 0, true, true);
        gridData.horizontalAlignment = SWT.FILL;
        gridData.verticalAlignment = SWT.FILL;
        composite.setLayoutData(gridData);

        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 10;
        layout.marginBottom = 10;
        layout.marginTop = 10;
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        composite.setLayout(layout);

        Label label = new Label(composite, SWT.NONE);
        label.setText(MessageKey.SIGNATURE_MODAL_SIGNATURES_ARE_FINAL.getText());
        label.setFont(SwtUiUtils.getDefaultFont());

        // The canvas gets fixed size hints of canvasWidth by canvasHeight, so the drawing area
        // matches the units used for scaleX, scaleY and the resize tracker's boundary.
        FigureCanvas canvas = new FigureCanvas(composite, SWT.NONE);
        GridData canvasGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        canvasGridData.widthHint = canvasWidth();
        canvasGridData.heightHint = canvasHeight();
        canvas.setLayoutData(canvasGridData);
        GridLayout canvasLayout = new GridLayout();
        canvasLayout.horizontalSpacing = 0;
        canvasLayout.verticalSpacing = 0;
        canvasLayout.marginWidth = 0;
        canvasLayout.marginHeight = 0;
        canvas.setLayout(canvasLayout);

        Panel root = new Panel();
        root.setBackgroundColor(SWTResourceManager.getColor(SWT.COLOR_WHITE));
        org.eclipse.draw2d.GridLayout gridLayout = new org.eclipse.draw2d.GridLayout();
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        root.setLayoutManager(gridLayout);

        // The figure shows the background image and calls back paintSignature. Its client area is
        // the region accept checks drawn strokes against.
        figure = new SignatureFigure(this);
        figure.setBorder(new LineBorder(SWTResourceManager.getColor(SWT.COLOR_GRAY), 1));
        figure.setImage(backgroundImage);
        root.add(figure, new org.eclipse.draw2d.GridData(SWT.FILL, SWT.FILL, true, true));
        canvas.setContents(root);

        if (SysPar.ENABLE_SAVE_ESIG.isEnabled()) {
            createSaveOption(composite);
        }
        // The mouse handler is installed after figure exists, because install attaches listeners
        // to it and setCursor uses it.
        installMouseHandler();
        setupButtons();
    }

    private void createSaveOption(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        container.setLayout(layout);
        container.setCursor(SWTResourceManager.getCursor(SWT.CURSOR_HAND));
        saveCheckbox = new CheckBox(container, SWT.NONE);
        saveCheckbox.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        // Keeps saveForLater in step with changes to the checkbox.
        saveCheckbox.addCheckedListener(checked -> saveForLater = checked);
        saveCheckbox.setChecked(true);

        saveLabel = new Label(container, SWT.NONE);
        saveLabel.setText(UiText.SIGNATURE_MODAL_SAVE_FOR_LATER_USE.getText());
        saveLabel.setFont(SwtUiUtils.getDefaultFont());
        saveLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        saveLabel.setForeground(Theme.labelColor.getColor());
        EventForwarder.forwardAll(saveLabel, container);

        // A placed saved signature is already stored, so the save option stays disabled until
        // Clear removes it.
        if (hasSavedSignature()) {
            saveCheckbox.setEnabled(false);
            saveLabel.setForeground(Theme.labelDisabledColor.getColor());
        }

        // Clicks on the container toggle the checkbox through SaveCheckboxListener, which respects
        // the disabled state.
        container.addMouseListener(new SaveCheckboxListener(this));
    }

    protected void installMouseHandler() {
        new SignatureMouseHandler(this).install(figure);
    }

    public void setCursor(Cursor cursor) {
        figure.setCursor(cursor);
    }

    /**
     * Shows the button bar with OK as the primary button, plus Clear and Cancel; their listeners
     * call accept, resetSignature and canClose.
     */
    private void setupButtons() {
        showButtonBar(true);
        bindOkButton();
        bindClearButton();
        bindCancelButton();
    }

    private void bindCancelButton() {
        createButton(UiText.BUTTON_CANCEL).addSelectionListener(new CancelButtonListener(this));
    }

    private void bindClearButton() {
        addExtraButton(UiText.CLEAR, true).addSelectionListener(new ClearButtonListener(this));
    }

    /**
     * Returns the dialog to an empty drawing state. It re-enables the save option, disposes any
     * saved signature so the mouse handler switches to drawing mode, clears drawingEnabled and
     * replaces the drawn path. accept also calls it when strokes fall outside the canvas.
     */
    protected void resetSignature() {
        if (saveCheckbox != null) {
            saveCheckbox.setEnabled(true);
            // A null foreground makes SWT use the default label colour again, undoing the disabled
            // colour.
            saveLabel.setForeground(null);
        }

        if (hasSavedSignature()) {
            savedSignature.dispose();
            savedSignature = null;
        }

        // Reset signature data.
        this.drawingEnabled = false;
        drawnSignature.dispose();
        drawnSignature = new SignaturePath();

        figure.repaint();
        getShell().forceFocus();
    }

    private void bindOkButton() {
        createPrimaryButton(UiText.BUTTON_OK).addSelectionListener(new OkButtonListener(this));
    }

    final void accept() {
        // Unless the user opted out, confirm that the signature is final before applying it.
        if (UserPreference.SHOW_SIGNATURE_FINAL_PROMPT.isTrue()) {
            SignatureFinalPrompt finalPrompt = new SignatureFinalPrompt(getShell());
            finalPrompt.open();
            DialogHandler result = finalPrompt.getResult();
            // Any result other than OK leaves the modal open with its signature untouched.
            if (result != StandardButton.OK) {
                return;
            }
            UserPreference.SHOW_SIGNATURE_FINAL_PROMPT.setValue(YesNoUtils.toYesNo(!finalPrompt.isConfirmed()));
        }
        
        // A placed saved signature is scaled by the current zoom and shifted by offset into canvas
        // coordinates, the same as it appears on screen, and is then applied.
        if (hasSavedSignature()) {
            float scaledWidth = getScaledWidth();
            float scaledHeight = getScaledHeight();
            org.eclipse.swt.graphics.Path transformed = PathTransform.transform(
                    savedSignature.getAllPoints().ensurePath(), scaledWidth, scaledHeight, offset.x, offset.y);
            PathShape editorSignature = new PathShape();
            editorSignature.setPath(transformed);

            // apply this path to editor
            applyPath(editorSignature, () -> {
                editorSignature.dispose();
                SwtUtils.runOnUi(this::close, false);
            });
        } else {
            // If OK is pressed with nothing drawn, nothing happens.
            if (!drawingEnabled) {
                return;
            }
            Rectangle drawnSignatureRectangle = drawnSignature.getOutline().toRectangle();
            // If any stroke extends beyond the figure's client area, the whole signature is
            // rejected: a diagnostic is shown and the canvas is cleared.
            if (!figure.getClientArea().contains(drawnSignatureRectangle)) {
                DialogFactory.showModalDiagnose(MessageKey.SIGNATURE_ERROR_SIGNATURE_BEYOND_PROVIDED_AREA);
                resetSignature();
                return;
            }

            applyPath(drawnSignature.getAllPoints(), () -> {
                // Before upload, each stroke is scaled by scaleX / scale and scaleY / scale, the
                // inverse of getScaledWidth and getScaledHeight at zoom 1, so the stored signature
                // loads back at the size it was drawn. For example, scale 1.5 and scaleX 2 give a
                // factor of 1.33, the inverse of 0.75.
                if (SysPar.ENABLE_SAVE_ESIG.isEnabled() && saveForLater) {
                    float widthRatio = getScaleX() / scale;
                    float heightRatio = getScaleY() / scale;
                    List<PathShape> strokes = drawnSignature.getStrokes();
                    for (PathShape stroke : strokes) {
                        org.eclipse.swt.graphics.Path transformed = stroke.ensurePath();
                        stroke.setPath(PathTransform.transform(transformed, widthRatio, heightRatio));
                        // The old path returned by ensurePath is disposed once the transformed
                        // path has replaced it in the stroke.
                        transformed.dispose();
                    }
                    User currentUser = AppContext.getLoginUser();
                    // Uploads the strokes' toString form for the logged-in user, then closes the
                    // dialog on the UI thread.
                    signatureSaver.uploadSignature(strokes.toString(), currentUser);
                    SwtUtils.runOnUi(this::close, false);
                } else {
                    SwtUtils.runOnUi(this::close, false);
                }
            });
        }
    }

    /**
     * @return Width of the area provided for drawing the signature.
     */
    protected abstract int canvasWidth();


    /**
     * Height of the area provided for drawing the signature; it is paired with canvasWidth in the
     * size hints, scale ratios and tracker boundary.
     */
    protected abstract int canvasHeight();
    
    /**
     * Provide the editing surface with the path created by the user.
     * 
     * @param signature Path shape representing the signature as drawn on the available canvas. If some form of scale 
     *  difference occurs between the available drawing area and editing surface, scaling it properly before applying 
     *  it is responsibility of the receiver of this method.
     */
    protected abstract void applyPath(PathShape signature, Runnable doneCallback);

    /**
     * We ensure that the stroke width can be consistently applied over different scales by computing the stroke width
     * scale using the axis least affected by scaling as signature stroke widths shall not be uncomfortably bold or thin
     * for the signer.
     */
    private LineAttributes getStrokeAttributes() {
        // The pen width is divided by the smaller of scaleX and scaleY. With scale 1.5 the pen is
        // 1.25, and with scaleX 2 and scaleY 2.5 the width becomes 0.625. It is computed once
        // because scale, scaleX and scaleY are final.
        if (lineAttributes == null) {
            lineAttributes = SignatureHelper.createLineAttributes(getStrokeWidth() / Math.min(getScaleX(), getScaleY()));
        }
        return lineAttributes;
    }

    /**
     * Pen width per unit of scale. Subclasses can override it, and renderToImage multiplies it by
     * pixels per inch.
     */
    protected float getPenRatio() {
        return 0.8333333f;
    }

    /**
     * @return Width of the pen to draw strokes.
     */
    public float getStrokeWidth() {
        return getPenRatio() * scale;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setBackground(null);
        newShell.setText(MessageKey.SIGNATURE_MODAL_TITLE.getText());
    }

    @Override
    protected boolean isBorderless() {
        return false;
    }

    /**
     * Turns off the legacy mode set in onDialogOpened, then releases the native paths and the
     * scaled background image this dialog owns.
     */
    @Override
    protected void onDispose() {
        super.onDispose();
        AppContext.setLegacyMode(false);
        resetPathCache();
        drawnSignature.dispose();
        if (savedSignature != null) {
            savedSignature.dispose();
        }
        if (backgroundImage != null) {
            backgroundImage.dispose();
        }
    }

    /**
     * Adds a point in figure coordinates to the current stroke. The mouse handler calls it on
     * press, drag and release.
     */
    protected void addPoint(double x, double y) {
        drawnSignature.addPoint(x, y);
    }

    /**
     * Closes the current stroke so the next press starts a new one.
     */
    protected void endStroke() {
        drawnSignature.endStroke();
    }

    protected void repaintSignature() {
        figure.repaint();
    }

    /**
     * Marks that something was drawn, which makes accept proceed and canClose ask for
     * confirmation.
     */
    protected void setDrawing(boolean drawing) {
        this.drawingEnabled = drawing;
    }

    /**
     * Renders a path as a Base64 PNG at pixelPerInch. The path is scaled, its bounds are grown by
     * half the stroke width on each side so the stroke is not clipped, and it is drawn shifted by
     * the negated bounds origin so it starts at the image corner. At 96 ppi the stroke is 80 and
     * each side grows by 40. Returns an empty string if encoding fails.
     */
    protected String renderToImage(PathShape path, float pixelPerInch) {
        float strokeWidth = getPenRatio() * pixelPerInch;
        org.eclipse.swt.graphics.Path transformedPath = PathTransform.transform(path.ensurePath(), pixelPerInch);
        PathShape shape = new PathShape();
        shape.setPath(transformedPath);
        Rectangle pathBounds = shape.getBounds().toRectangle();
        pathBounds.expand((int) Math.ceil(strokeWidth / 2f), (int) Math.ceil(strokeWidth / 2f));

        java.awt.Point imageSize = new java.awt.Point(pathBounds.width, pathBounds.height);
        Image signatureImage = PathPngConverter.renderPathAt(shape.ensurePath(), null, imageSize, strokeWidth, -pathBounds.x, -pathBounds.y, false);
        shape.dispose();
        try {
            String imageInBase64 = PathPngConverter.imageToBase64(signatureImage);
            signatureImage.dispose();
            return imageInBase64;
        } catch (IOException e) {
            LOG.error("Unable to get image ", e);
        }
        return "";
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        AppContext.setLegacyMode(true);
    }

    protected Rectangle getFigureBounds() {
        return figure.getBounds();
    }

    /**
     * Setting event.doit to false keeps the window open when the user declines to discard a
     * drawing.
     */
    @Override
    protected void onShellClosing(ShellEvent event) {
        if (canClose()) {
            super.onShellClosing(event);
        } else {
            event.doit = false;
        }
    }

    /**
     * Closing without drawing is always allowed. With strokes drawn, closing is allowed only when
     * confirmDiscard returns 0.
     */
    final boolean canClose() {
        if (isDrawing()) {
            return DialogFactory.confirmDiscard() == 0;
        }
        return true;
    }

    protected boolean isDrawing() {
        return drawingEnabled;
    }

    /**
     * The adjustment coefficient to be applied to x values of signature paths to compensate for possible aspect ratio
     * differences between the providing and editing areas.
     *
     * @return x scale value.
     */
    public float getScaleX() {
        return scaleX;
    }

    /**
     * The y counterpart of getScaleX, used for vertical scaling and the minimum resize height.
     */
    public float getScaleY() {
        return scaleY;
    }
    
    /**
     * Multiplier from stored saved-signature units to canvas units, equal to zoom times scale
     * divided by scaleX. With zoom 1, scale 1.5 and scaleX 2 it is 0.75.
     */
    private float getScaledWidth() {
        return zoom / (getScaleX() / scale);
    }
    
    /**
     * Same as getScaledWidth, using scaleY for the vertical axis.
     */
    private float getScaledHeight() {
        return zoom / (getScaleY() / scale);
    }

    public float getScale() {
        return scale;
    }

}
