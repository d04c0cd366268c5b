/*
 * Builds a one-row clickable header: an icon label on the left, a title that takes the spare
 * width, and on the right a nested row holding a subtitle and an optional arrow image. A
 * mouse-down on the icon calls every registered ClickListener through HeaderClickListener2. A
 * mouse-up on the right-hand row passes the event to every consumer in mouseUpListeners through
 * HeaderMouseUpListener. The images shown in the two labels belong to the header: updateImages
 * rebuilds both from image, hoverImage, foreground and imageFunction whenever any of these
 * changes, disposing the previous pair first, and the dispose listener frees the last pair.
 */
package com.tortaro.ui.section;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import com.tortaro.autocomplete.events.EventForwarder;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.ui.theme.CursorFactory;

public class ClickableHeader {
    private final Composite root;
    private final GridLayout layout;
    private final CLabel iconLabel;
    private final Label titleLabel;
    private final Composite textRow;
    private final Label subtitleLabel;
    private final CLabel arrowLabel;
    /**
     * Package-visible so HeaderClickListener2 can walk it; listeners run in the order they were
     * added, and one added twice runs twice.
     */
    final List<ClickListener> clickListeners = new ArrayList<>();
    /**
     * Package-visible so HeaderMouseUpListener can walk it; consumers get the raw mouse-up event
     * in the order they were added.
     */
    final List<Consumer<MouseEvent>> mouseUpListeners = new ArrayList<>();
    /**
     * When set, turns a source image and the current foreground into the image that is shown; the
     * result then belongs to this header and is disposed by it later.
     */
    private BiFunction<Image, Color, Image> imageFunction;
    private Image image;
    private Image hoverImage;
    /**
     * Only kept as input for imageFunction; it stays null until setForeground is called.
     */
    private Color foreground;

    public ClickableHeader(Composite parent) {
        root = new Composite(parent, SWT.NONE);
        // INHERIT_DEFAULT lets the child labels show the root background set by setBackground,
        // unless they are given a background of their own.
        root.setBackgroundMode(SWT.INHERIT_DEFAULT);
        // Three columns in the order icon, title, right-hand row, with zero spacing between them,
        // so only the margins from setHorizontalMargin and setVerticalMargin separate the parts
        // from the edges.
        layout = new GridLayout(3, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        root.setLayout(layout);

        iconLabel = new CLabel(root, SWT.NONE);
        iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        iconLabel.setLeftMargin(0);
        iconLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        iconLabel.addMouseListener(new HeaderClickListener2(this));

        titleLabel = new Label(root, SWT.NONE);
        // Only the title grabs horizontal space, so the icon and the right-hand row keep their
        // preferred widths.
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        titleLabel.setFont(SwtUiUtils.getTitleFont());

        textRow = new Composite(root, SWT.NONE);
        textRow.setLayout(new GridLayout(2, false));
        textRow.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL, false, true));
        textRow.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        textRow.addMouseListener(new HeaderMouseUpListener(this));

        subtitleLabel = new Label(textRow, SWT.NONE);
        subtitleLabel.setFont(SwtUiUtils.getSubtitleFont());
        subtitleLabel.setAlignment(SWT.RIGHT);
        subtitleLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true));
        subtitleLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        EventForwarder.forwardMouse(subtitleLabel, textRow);
        EventForwarder.forwardMouseTrack(subtitleLabel, textRow);

        arrowLabel = new CLabel(textRow, SWT.NONE);
        arrowLabel.setLeftMargin(0);
        arrowLabel.setRightMargin(0);
        final GridData iconData = new GridData(SWT.RIGHT, SWT.FILL, false, true);
        // Excluded from layout until setImage receives a non-null image, so an empty arrow takes
        // no room.
        iconData.exclude = true;
        arrowLabel.setLayoutData(iconData);
        arrowLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        EventForwarder.forwardMouse(arrowLabel, textRow);
        EventForwarder.forwardMouseTrack(arrowLabel, textRow);

        // Frees the images the labels still hold; the source images given to setImage and
        // setHoverImage are not disposed here.
        root.addDisposeListener(event -> disposeImages());
    }

    public void setLayoutData(Object layoutData) {
        root.setLayoutData(layoutData);
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleLabel.setText(subtitle);
    }

    public void setBackground(Color background) {
        root.setBackground(background);
    }

    /**
     * Besides colouring the title and subtitle, the images are rebuilt because imageFunction takes
     * the foreground as an input.
     */
    public void setForeground(Color foreground) {
        this.foreground = foreground;
        titleLabel.setForeground(foreground);
        subtitleLabel.setForeground(foreground);
        updateImages();
    }

    public void setImage(Image image) {
        this.image = image;
        ((GridData) arrowLabel.getLayoutData()).exclude = image == null;
        arrowLabel.requestLayout();
        updateImages();
    }

    public void setHoverImage(Image image) {
        this.hoverImage = image;
        updateImages();
    }

    public void setImageFunction(BiFunction<Image, Color, Image> imageFunction) {
        this.imageFunction = imageFunction;
        updateImages();
    }

    /**
     * Disposes whatever the two labels currently show, skipping a label that holds no image.
     */
    private void disposeImages() {
        final Image oldArrow = arrowLabel.getImage();
        if (oldArrow != null) {
            oldArrow.dispose();
        }
        final Image oldHover = iconLabel.getImage();
        if (oldHover != null) {
            oldHover.dispose();
        }
    }

    private void updateImages() {
        // The old images must go first; otherwise every setter call would leak the pair it
        // replaces.
        disposeImages();
        if (image == null) {
            arrowLabel.setImage(null);
        } else if (imageFunction == null) {
            // The source is copied through its ImageData instead of being shown directly, because
            // disposeImages disposes the label's image and must not destroy the caller's image.
            arrowLabel.setImage(new Image(image.getDevice(), image.getImageData()));
        } else {
            // foreground may still be null here if setForeground has not been called yet.
            arrowLabel.setImage(imageFunction.apply(image, foreground));
        }
        if (hoverImage == null) {
            iconLabel.setImage(null);
        } else if (imageFunction == null) {
            iconLabel.setImage(new Image(hoverImage.getDevice(), hoverImage.getImageData()));
        } else {
            iconLabel.setImage(imageFunction.apply(hoverImage, foreground));
        }
    }

    public void setData(String key, String value) {
        // Only textRow and its descendants (the subtitle and the arrow) get the key; the root, the
        // icon and the title do not.
        setDataRecursive(textRow, key, value);
    }

    /**
     * Depth-first: sets the value on the control, then recurses into each child when the control
     * is a Composite.
     */
    private void setDataRecursive(Control control, String key, String value) {
        control.setData(key, value);
        if (control instanceof Composite) {
            final Control[] children = ((Composite) control).getChildren();
            for (Control c : children) {
                setDataRecursive(c, key, value);
            }
        }
    }

    public void addMouseUpListener(Consumer<MouseEvent> listener) {
        mouseUpListeners.add(listener);
    }

    /**
     * ClickListeners fire on mouse-down over the icon, while the Consumer overload below registers
     * mouse-up handlers for the right-hand row.
     */
    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    /** A consumer of the header's mouse-up events (addMouseUpListener). */
    public void addClickListener(Consumer<MouseEvent> listener) {
        addMouseUpListener(listener);
    }

    /**
     * Hiding alone would keep the icon's column width, so its layout data is also excluded and the
     * title moves left.
     */
    public void setIconVisible(boolean visible) {
        iconLabel.setVisible(visible);
        ((GridData) iconLabel.getLayoutData()).exclude = !visible;
        iconLabel.requestLayout();
    }

    /**
     * The same value also becomes the icon's right margin, so the gap between icon and title
     * matches the outer margin; the root and the icon are both laid out again.
     */
    public void setHorizontalMargin(int marginWidth) {
        layout.marginWidth = marginWidth;
        iconLabel.setRightMargin(marginWidth);
        root.requestLayout();
        iconLabel.requestLayout();
    }

    public void setVerticalMargin(int marginHeight) {
        layout.marginHeight = marginHeight;
        root.requestLayout();
    }

    public Control getIcon() {
        return iconLabel;
    }

    /** The control that stands for the header (its icon), as getIcon. */
    public Control getControl() {
        return getIcon();
    }
}
