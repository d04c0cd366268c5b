/*
 * Draws a check box as one of four images chosen by checked and enabled state, on a Canvas sized
 * to the checked image. A CheckBoxPainter forwards paint events to paint, and a
 * CheckBoxClickHandler flips the state on mouse-up through setChecked, which stores the value,
 * tells each Consumer listener in the order added and then redraws.
 */
package com.tortaro.anywherepad.conversation.widgets;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.CursorFactory;

public class CheckBox extends Canvas
{
    private static final ImageResource CHECKED_IMAGE = new ImageResource("checkbox_checked.png");
    private static final ImageResource UNCHECKED_IMAGE = new ImageResource("checkbox_unchecked.png");
    private static final ImageResource CHECKED_DISABLED_IMAGE = new ImageResource("checkbox_checked_disabled.png");
    private static final ImageResource UNCHECKED_DISABLED_IMAGE = new ImageResource("checkbox_unchecked_disabled.png");
    /**
     * Every state's size comes from the checked image alone, fetched during class initialisation
     * to take its bounds.
     */
    private static final Rectangle IMAGE_BOUNDS = CHECKED_IMAGE.getImage().getBounds();
    
    private final List<Consumer<Boolean>> checkedListeners = new ArrayList<>();
    
    /**
     * Package-private so CheckBoxClickHandler can read it directly, skipping the checkWidget call
     * isChecked makes.
     */
    boolean checked;
    
    public CheckBox(Composite composite,
            int style)
    {
        super(composite, style);
        setCursor(CursorFactory.getCursor(SWT.CURSOR_HAND));
        addPaintListener(new CheckBoxPainter(this));
        addMouseListener(new CheckBoxClickHandler(this));
    }
    
    /**
     * Draws at the top-left corner without scaling; for example checked and disabled gives the
     * checked-disabled image.
     */
    void paint(PaintEvent e)
    {
        GC gc = e.gc;
        if (checked)
        {
            if (isEnabled())
            {
                gc.drawImage(CHECKED_IMAGE.getImage(), 0, 0);
            }
            else
            {
                gc.drawImage(CHECKED_DISABLED_IMAGE.getImage(), 0, 0);
            }
        }
        else
        {
            if (isEnabled())
            {
                gc.drawImage(UNCHECKED_IMAGE.getImage(), 0, 0);
            }
            else
            {
                gc.drawImage(UNCHECKED_DISABLED_IMAGE.getImage(), 0, 0);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Canvas#computeSize(int, int, boolean)
     */
    @Override
    public Point computeSize(int wHint,
            int hHint,
            boolean changed)
    {
        // Hints are ignored and the result is always the checked image's size; checkWidget throws
        // if the widget is disposed or used off its UI thread.
        checkWidget();
        return new Point(IMAGE_BOUNDS.width, IMAGE_BOUNDS.height);
    }
    
    /**
     * Listeners run even when the value does not change, and before the redraw; a listener that
     * throws stops the later ones and the redraw.
     */
    public void setChecked(boolean checked)
    {
        checkWidget();
        this.checked = checked;
        notifyCheckedListeners(checked);
        redraw();
    }
    
    public boolean isChecked()
    {
        checkWidget();
        return checked;
    }
    
    /**
     * Overridden because the drawn image depends on isEnabled, so an enabled change needs a
     * repaint.
     */
    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        redraw();
    }
    
    public void addCheckedListener(Consumer<Boolean> listener)
    {
        // Nulls are rejected here so notifyCheckedListeners never meets one; duplicates are kept
        // and called once per add.
        checkedListeners.add(Objects.requireNonNull(listener));
    }
    
    private void notifyCheckedListeners(boolean checked)
    {
        for (Consumer<Boolean> checkedListener : checkedListeners)
        {
            checkedListener.accept(checked);
        }
    }
}
