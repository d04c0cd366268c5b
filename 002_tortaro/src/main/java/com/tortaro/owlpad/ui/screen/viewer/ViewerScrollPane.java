/*
 * Base scroll pane for viewer content: it always shows a vertical bar, shows a horizontal bar only
 * when needed, drops the border, styles both bars with PadScrollBar, and keeps the viewer data for
 * subclasses.
 */
package com.tortaro.owlpad.ui.screen.viewer;

import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadScrollBar;
import com.tortaro.owlpad.ui.PadScrollPane;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;

public abstract class ViewerScrollPane extends PadScrollPane implements ViewerComponent {
    
    private static final long serialVersionUID = 1657859850929868244L;

    private static final Color scrollBarBgColor = new Color(39,68,91);

    
    private final ViewerData data;
    
    public ViewerScrollPane(ViewerData data, Color bgColor) {
        super(VERTICAL_SCROLLBAR_ALWAYS, HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.data = data;
        setBorder(BorderFactory.createEmptyBorder());

        // Set the scroll bar looks and layout
        JScrollBar verticalBar = getVerticalScrollBar();
        JScrollBar horizontalBar = getHorizontalScrollBar();
        // Both bars share one fixed color; the vertical bar is built with true and the horizontal
        // bar with false.
        verticalBar.setUI(new PadScrollBar(scrollBarBgColor, true));
        horizontalBar.setUI(new PadScrollBar(scrollBarBgColor, false));
        // The caller's bgColor becomes the pane's background.
        setBackground(bgColor);
    }

    protected ViewerData getData() {
        return data;
    }
    
}
