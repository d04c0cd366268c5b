/*
 * Builds a clickable header row in SWT, with a hand-cursor icon label on the left and a bold text
 * label filling the rest. The icon shown is always an image this class creates: either a copy of
 * the given icon, or the icon transform's output for the icon and the current foreground colour.
 * That image is disposed on each refresh and when the container is disposed. Only presses on the
 * icon label, not the text, reach the click listeners through HeaderClickListener.
 */
package com.tortaro.a.E.b.a.search.scope;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.a.H.listener.ClickListener;
import com.tortaro.ui.theme.DisplayScale;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import com.tortaro.ui.theme.CursorFactory;

public class ClickableHeader {

    private final Composite container;
    private final CLabel iconLabel;
    private final Label textLabel;

    /**
     * Package-visible so HeaderClickListener can walk it; listeners run in the order added, and
     * one added twice runs twice.
     */
    final List<ClickListener> clickListeners = new ArrayList<>();
    /**
     * Receives the source icon and the foreground colour; the image it returns becomes the label's
     * image and is later disposed here.
     */
    private BiFunction<Image, Color, Image> iconTransform;
    private Image icon;
    private Color foreground;

    ClickableHeader(Composite parent) {

        int padding = DisplayScale.scale(10);

        container = new Composite(parent, SWT.NONE);
        container.setBackgroundMode(SWT.INHERIT_DEFAULT);
        container.setLayout(new GridLayout(2, false));

        iconLabel = new CLabel(container, SWT.NONE);
        iconLabel.setLayoutData(new GridData(SWT.LEFT, SWT.FILL, false, true));
        iconLabel.setLeftMargin(padding);
        iconLabel.setRightMargin(padding);
        iconLabel.setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        iconLabel.addMouseListener(new HeaderClickListener(this));

        textLabel = new Label(container, SWT.NONE);
        textLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
        textLabel.setFont(SwtUiUtils.getSubtitleBoldFont());

        // Frees the last generated icon with the widget tree; the source image given to setIcon is
        // never disposed by this class.
        container.addDisposeListener(event -> disposeIcon());
    }

    public void setLayoutData(Object data) {
        container.setLayoutData(data);
    }

    public void setText(String text) {
        textLabel.setText(text);
    }

    public void setBackground(Color color) {
        container.setBackground(color);
    }

    public void setForeground(Color color) {
        foreground = color;
        textLabel.setForeground(color);

        refreshIcon();
    }

    public void setIcon(Image icon) {
        this.icon = icon;

        refreshIcon();
    }

    public void setIconTransform(BiFunction<Image, Color, Image> transform) {
        this.iconTransform = transform;

        refreshIcon();
    }

    private void disposeIcon() {
        Image image = iconLabel.getImage();
        if (image != null) {
            image.dispose();
        }
    }

    private void refreshIcon() {
        // Disposing the previous generated image first keeps only one live generated image per
        // header.
        disposeIcon();

        if (icon == null) {
            iconLabel.setImage(null);
        } else if (iconTransform == null) {
            // Copies from image data so the label's image can be disposed without disposing the
            // caller's icon.
            iconLabel.setImage(new Image(icon.getDevice(), icon.getImageData()));
        } else {
            // If setForeground has not been called yet, the transform receives a null colour.
            iconLabel.setImage(iconTransform.apply(icon, foreground));
        }
    }

    public void addClickListener(ClickListener listener) {

        clickListeners.add(listener);
    }
}
