/*
 * Rounded panel with one label that shows a loading icon and a text message. It stays hidden until
 * ViewerStateListener, registered on the dispatcher for event codes 418, 417 and 420, drives it.
 * Each time it is made visible it reloads the GIF from resources: loadImage shows the first frame
 * and, for multi-frame images, starts a GifAnimator thread whose FrameUpdater steps replace
 * currentImage. currentImage is shared with FrameUpdater under imageLock, and any image other than
 * the shared resource image is disposed when it is replaced.
 */
package com.tortaro.anywherepad.ui.reconnect;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.binding.FontSupplier;
import com.tortaro.anywherepad.config.LayoutDimension;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.core.event.dispatch.EventDispatcher;
import com.tortaro.ui.theme.ImageLoader2;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadingIndicator extends RoundedRectangle
{

    static final Logger LOG = LoggerFactory.getLogger(LoadingIndicator.class);

    private static final String LOADING_GIF_NAME =
            "gen_refreshLoading.gif";

    static final ImageResource LOADING_GIF_RESOURCE =
            new ImageResource(LOADING_GIF_NAME);

    final Object imageLock = new Object();

    /**
     * Starts as the shared resource image, which the dispose checks compare against with equals.
     */
    Image currentImage = LOADING_GIF_RESOURCE.getImage();

    Label label;

    private String text = "";

    public static final FontSupplier FONT_SUPPLIER =
            () -> org.eclipse.wb.swt.SWTResourceManager.getFont(Theme.defaultFontFamily.get(),
                    LayoutDimension.PROGRESS_PANEL_FONT_SIZE.getDimension().intValue(),
                    SWT.NORMAL);

    public static final int PADDING = 10;

    private DocumentViewerData host;

    private EventDispatcher viewer;

    private GifAnimator animator = null;

    /**
     * ViewerStateListener interrupts this thread, if it is set, when a loading start is signalled.
     */
    Thread loaderThread = null;

    /**
     * Constructs the loading indicator.
     * 
     * @param host common viewer data
     * @param viewer dispatcher of the viewer events
     */
    public LoadingIndicator(DocumentViewerData host, EventDispatcher viewer)
    {
        this.host = host;
        this.viewer = viewer;
        setLayoutManager(new BorderLayout());
        setBorder(new MarginBorder(PADDING));
        // initLabel has to run before applyColors and setVisible, because both use label.
        initLabel();
        registerListener();
        setVisible(false);
        applyColors();
    }

    private void initLabel()
    {
        setCornerDimensions(new Dimension(10, 10));
        setOutline(true);
        label = new Label();
        label.setFont(FONT_SUPPLIER.get());
        label.setIcon(currentImage);
        label.setTextPlacement(PositionConstants.EAST);
        label.setTextAlignment(PositionConstants.CENTER);
        add(label, BorderLayout.LEFT);
    }

    public void loadImage(String value)
    {
        // Stops the previous animator so two threads do not alternate frames on the same label.
        if (animator != null) {
            animator.stopAnimation();
        }

        // Try-with-resources closes the stream even when loading fails.
        try (InputStream stream = ImageLoader2
                .getResourceStream(LoadingIndicator.class, value)) {

            ImageLoader loader = new ImageLoader();
            loader.load(stream);

            if (loader.data[0] != null) {
                synchronized (imageLock) {
                    if (currentImage != null &&
                            !LOADING_GIF_RESOURCE.getImage().equals(currentImage)) {
                        currentImage.dispose();
                    }
                    // Display.getCurrent() returns null off the UI thread, so loadImage is
                    // expected to run there, as it does when setVisible calls it.
                    currentImage = new Image(Display.getCurrent(), loader.data[0]);
                }
            }

            // A single-frame image is shown static, with no animator thread.
            if (loader.data.length > 1) {
                animator = new GifAnimator(this, loader);
                animator.start();
            }
        } catch (IOException ex) {
            // On a read error the label keeps the previous currentImage.
            LOG.error(ex.getMessage(), ex);
        }

        // Also covers the static case; for animations FrameUpdater sets the following frames.
        label.setIcon(currentImage);
    }

    private void registerListener()
    {
        if (viewer == null) {
            return;
        }

        // ViewerStateListener ignores any other code it receives.
        getViewer().addListener(new ViewerStateListener(this),
                418, 417, 420);
    }

    public void setLabelText(String value)
    {
        label.setText(value);
    }

    public final Label getLabel()
    {
        return label;
    }

    public final void setLabel(Label l)
    {
        label = l;
    }

    final DocumentViewerData getHost()
    {
        return host;
    }

    private EventDispatcher getViewer()
    {
        return viewer;
    }

    public void resize()
    {
        // Fits the panel to its preferred size, which changes with the label text.
        setSize(getPreferredSize().getCopy());
    }

    public void setMessage(UiText text)
    {
        this.text = text.getText();
        getLabel().setText(this.text);
        resize();
    }

    @Override
    public void setVisible(boolean visible)
    {
        // Colors are reapplied on every visibility change, so theme changes show up the next time
        // the panel is shown.
        applyColors();
        if (visible) {
            // Every show reloads the GIF, so the animation restarts from the first frame.
            loadImage(LOADING_GIF_NAME);
        } else if (animator != null) {
            animator.stopAnimation();
        }
        super.setVisible(visible);
    }

    /**
     * Stops the animation of the indicator.
     */
    public void stopAnimation()
    {
        if (animator != null) {
            animator.stopAnimation();
        }
    }

    public void applyColors()
    {
        setBackgroundColor(Theme.viewerProgressPanelBgColor.getColor());
        setForegroundColor(Theme.labelColor.getColor());
        label.setForegroundColor(Theme.labelColor.getColor());
    }

}
