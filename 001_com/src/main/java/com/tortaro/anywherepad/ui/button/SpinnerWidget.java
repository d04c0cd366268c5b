package com.tortaro.anywherepad.ui.button;

import com.tortaro.anywherepad.ui.label.AnimatedImageLabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A widget showing an image, animated when the image has several frames (e.g. a loading
 * spinner gif), followed by an optional text.
 */
public class SpinnerWidget extends Canvas {
    private static final int TEXT_GAP = 5;

    private final AnimatedImageLabel imageLabel = new AnimatedImageLabel();
    private String text = "";
    private int alignment = SWT.CENTER;
    private int inset;

    public SpinnerWidget(Composite parent, int style) {
        super(parent, style | SWT.DOUBLE_BUFFERED);
        // Frames advance on the UI thread, so the widget just repaints.
        imageLabel.addActionListener(event -> {
            if (!isDisposed()) {
                redraw();
            }
        });
        addPaintListener(this::paint);
        // An invisible label stops its animation thread at the next frame.
        addDisposeListener(event -> imageLabel.setVisible(false));
    }

    /** Shows the named image resource, animating it when it has several frames. */
    public void setImageName(String resourceName) {
        imageLabel.loadImage(resourceName);
        redraw();
    }

    /** Same as setImageName: the animation starts when the image has several frames. */
    public void setAnimation(String resourceName) {
        setImageName(resourceName);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        redraw();
    }

    public String getText() {
        return text;
    }

    /** Whether the shown image is a running animation. */
    public boolean isAnimating() {
        return imageLabel.isAnimating();
    }

    /** Horizontal placement of the content: SWT.LEFT, SWT.CENTER (the default) or SWT.RIGHT. */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        redraw();
    }

    /** Space kept between the content and the widget's edge it is aligned to. */
    public void setInset(int inset) {
        this.inset = inset;
        redraw();
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        Point size = new Point(0, 0);
        Image image = imageLabel.getIcon();
        if (image != null && !image.isDisposed()) {
            Rectangle bounds = image.getBounds();
            size.x = bounds.width;
            size.y = bounds.height;
        }
        if (!text.isEmpty()) {
            GC gc = new GC(this);
            try {
                Point extent = gc.textExtent(text);
                size.x += (size.x > 0 ? TEXT_GAP : 0) + extent.x;
                size.y = Math.max(size.y, extent.y);
            } finally {
                gc.dispose();
            }
        }
        if (wHint != SWT.DEFAULT) {
            size.x = wHint;
        }
        if (hHint != SWT.DEFAULT) {
            size.y = hHint;
        }
        return size;
    }

    private void paint(PaintEvent e) {
        Rectangle area = getClientArea();
        Point preferred = computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        int x;
        if (alignment == SWT.LEFT) {
            x = inset;
        } else if (alignment == SWT.RIGHT) {
            x = area.width - preferred.x - inset;
        } else {
            x = (area.width - preferred.x) / 2;
        }
        x = Math.max(0, x);
        Image image = imageLabel.getIcon();
        if (image != null && !image.isDisposed()) {
            Rectangle bounds = image.getBounds();
            e.gc.drawImage(image, x, Math.max(0, (area.height - bounds.height) / 2));
            x += bounds.width + TEXT_GAP;
        }
        if (!text.isEmpty()) {
            e.gc.setForeground(getForeground());
            e.gc.setFont(getFont());
            Point extent = e.gc.textExtent(text);
            e.gc.drawText(text, x, Math.max(0, (area.height - extent.y) / 2), true);
        }
    }
}
