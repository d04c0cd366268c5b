/*
 * Draws a small round tab that shows or hides the side viewer when clicked. The visible state
 * lives in the SideViewerInfo held by ViewerData, not in this component. Painting reads it to pick
 * the icon and offsets, and a click inverts it and repaints.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.anywherepad.ui.utils.UiUtils;
import com.tortaro.owlpad.info.viewer.viewer.SideViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.PadPanel;
import com.tortaro.owlpad.ui.screen.viewer.side.SideViewer;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class SidePanelToggle extends PadPanel {

    private static final long serialVersionUID = -4597981583861391916L;
    private static final String PULL_ICON = "images/toolbar/drawer_pull_icon.png";
    private static final String PUSH_ICON = "images/toolbar/drawer_push_icon.png";
    private final ViewerData data;

    public SidePanelToggle(final ViewerData data) {
        this.data = data;
        setSize(40, 40);
        this.addMouseListener(doMouseClick());
        this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    protected void paintComponent(Graphics g) {
        boolean isSidePanelVisible = isSidePanelVisible();
        String imgUrl = isSidePanelVisible ? PULL_ICON : PUSH_ICON;
        // The arc's 40 pixel box starts left of the component, so only the right half-disc shows
        // as a tab, drawn clockwise from the top through 180 degrees. With arcX -23 the box spans
        // -23 to 17.
        int arcX = isSidePanelVisible ? -23 : -22;
        int imgX = isSidePanelVisible ? 2 : 4;

        g.setColor(SideViewer.SIDE_VIEWER_BG_COLOR);
        g.fillArc(arcX, 0, 40, 40, 90, -180);
        g.drawImage(UiUtils.getImage(imgUrl), imgX, 14, null);
    }

    private MouseListener doMouseClick() {
        return new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                ((SideViewerInfo)getData().getSideViewerInfo()).setSideViewerVisible(
                    !isSidePanelVisible());
                // Repaint is needed because the icon and offsets are chosen from the state that
                // was just flipped.
                repaint();
            }
        };
    }

    public boolean isSidePanelVisible() {
        return ((SideViewerInfo)getData().getSideViewerInfo()).isSideViewerVisible();
    }

    public ViewerData getData() {
        return this.data;
    }

}
