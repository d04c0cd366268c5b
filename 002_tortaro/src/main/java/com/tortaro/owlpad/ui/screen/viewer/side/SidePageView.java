/*
 * Draws one page thumbnail in the side viewer and turns clicks on it into page navigation.
 * initializeViewProps fits the page into a fixed 75 by 92 content box and stores the thumb bounds
 * and zoom scale in the shared PageInfo. paintComponent, getZoomScale and the clear-cache check
 * then read those values back. The thumb of the current local page gets an orange frame, and the
 * page number is printed beneath it. Mouse press, release and drag go to the parent SideViewer,
 * and a wheel listener is registered only while the pointer is over the thumb.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.annot.collections.AnnotationRenderers;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseWheelListener;

/**
 * Side viewer副页面
 * 
 */
public class SidePageView extends PageView {

    private static final long serialVersionUID = 158922544653405222L;

    public static final Color PAGE_NO_COLOR = Color.WHITE;

    public static final Color SELECTED_COLOR = new Color(229, 116, 1);

    public static final int VERTICAL_SPACING = 5;

    public static final int RIGHT_MARGIN = 10;

    public static final int LEFT_MARGIN = 10;

    public static final int TOP_MARGIN = 10;

    public static final int BOTTOM_MARGIN = 10;

    public static final int PAGE_NO_HEIGHT_BUFFER = 10;

    public static final int TOTAL_BOTTOM_MARGIN = BOTTOM_MARGIN * 2;

    /**
     * Threshold for the page aspect ratio: pages below it are fitted to the full content height
     * and centred horizontally, and all others are fitted to the full content width.
     */
    public static final float ASPECT_RATIO = 0.7727975F;

    /**
     * 95 pixels: a 75-pixel content box plus both side margins.
     */
    public static final int WIDTH = 75 + LEFT_MARGIN + RIGHT_MARGIN;

    /**
     * 122 pixels: a 92-pixel content box plus the top margin and the doubled bottom margin, which
     * leaves room for the page number.
     */
    public static final int HEIGHT = 92 + TOP_MARGIN + TOTAL_BOTTOM_MARGIN;

    public SidePageView(ViewerData data, ViewerEventManager eventManager, int pageNo, AnnotationRenderers annotationRenderers) {
        super(data, eventManager, pageNo, annotationRenderers);
        setBackground(SideViewer.SIDE_VIEWER_BG_COLOR);
        setPreferredSize(new Dimension(WIDTH, HEIGHT));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    protected int[] getViewerDataEventTypes() {
        // PAGE_NO_CHANGE and MODE_CHANGE drive the repaints in SideStateListener, so they must stay
        // registered here.
        int[] viewerDataEventTypes = {ViewerDataEvent.PAGE_NO_CHANGE, ViewerDataEvent.MODE_CHANGE};
        return ArrayUtils.addAll(viewerDataEventTypes, super.getViewerDataEventTypes());
    }

    /**
     * Fits the page into the content box and records the result in PageInfo; the annotation layer
     * gets the same box, one pixel lower. For aspect 0.5 the width becomes (int)(92 * 0.5) = 46
     * and x becomes (95 - 46) / 2 = 24. For aspect 1.5 the height becomes (int)(75 / 1.5) = 50,
     * and the preferred height shrinks to 10 + 50 + 20 = 80.
     */
    protected void initializeViewProps(boolean immediateRevalidate) {
        PageInfo pageInfo = getPageInfo();
        float aspectRatio = pageInfo.getAspectRatio();
        int x = LEFT_MARGIN;
        int y = TOP_MARGIN;
        int width = WIDTH - LEFT_MARGIN - RIGHT_MARGIN;
        int height = HEIGHT - TOP_MARGIN - TOTAL_BOTTOM_MARGIN;

        if (aspectRatio < ASPECT_RATIO) { // width needs to be adjusted
            width = (int) (height * aspectRatio);
            setPreferredSize(new Dimension(WIDTH, HEIGHT));
            x = (getPreferredSize().width - width) / 2;
        } else { // height needs to be adjusted
            height = (int) (width / aspectRatio);
            setPreferredSize(new Dimension(WIDTH, y + height + TOTAL_BOTTOM_MARGIN));
        }

        // Computed from the thumb height and the page height in PageInfo; getZoomScale returns
        // this stored value.
        float zoomScale = ZoomUtils.convertToZoomScale(height, pageInfo.getHeight());
        pageInfo.setThumbBounds(x, y, width, height);
        pageInfo.setThumbZoomScale(zoomScale);

        getAnnotationLayer().setBounds(x, y + 1, width, height);
        if (immediateRevalidate)
            validate();
    }

    protected ImageLoader createImageLoader(ViewerEventManager eventManager) {
        return new SideImageLoader(eventManager);
    }

    protected float getZoomScale() {
        return getPageInfo().getThumbZoomScale();
    }

    /**
     * Paints the highlight frame first so that the thumb image covers its centre, then the image
     * at the stored thumb position, then the page number below it.
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Image img = getLowResolutionPageImage();

        PageInfo pageInfo = getPageInfo();
        int imageX = pageInfo.getThumbX();
        int imageY = pageInfo.getThumbY();

        if (getPageNo() == getData().getLocalPageNo()) {
            int selectedWidth = getPageImageWidth();
            int selectedHeight = getPageImageHeight();
            g.setColor(SELECTED_COLOR);
            // The orange frame reaches 3 pixels past the thumb on each side and starts at y 7,
            // three pixels above TOP_MARGIN. The black frame inside it leaves a 2-pixel orange
            // border and a 1-pixel black edge around the image.
            g.fillRoundRect(imageX - 3, 7, selectedWidth + 6, selectedHeight + 6, 3, 3);
            g.setColor(Color.BLACK);
            g.fillRoundRect(imageX - 1, 9, selectedWidth + 2, selectedHeight + 2, 1, 1);
        }

        // The returned image is stored back into the inherited volImage field.
        volImage = drawVolatileImage((Graphics2D) g, volImage, imageX, imageY, img, true);
        g.setColor(PAGE_NO_COLOR);
        g.setFont(g.getFont().deriveFont(Font.BOLD));
        // The label shows the converted number that is also used when sending, not the internal
        // page index.
        String pageNo = String.valueOf(getData().convertPageNoForSending(getPageNo()));
        FontMetrics fm = g.getFontMetrics();
        
        int x = (getWidth() - fm.stringWidth(pageNo)) / 2;
        // Centres the text vertically in the bottom-margin band under the thumb, then shifts it
        // down by VERTICAL_SPACING. With thumb y 10, thumb height 92, ascent 12 and descent 3, the
        // result is 10 + 92 + 20 - 4 - 3 + 5 = 120.
        int y = imageY + getPageImageHeight() + TOTAL_BOTTOM_MARGIN - ((TOTAL_BOTTOM_MARGIN - fm.getAscent()) / 2) - fm.getDescent() + VERTICAL_SPACING;
        // Converted numbers of zero or below are not drawn.
        if(Integer.parseInt(pageNo) > 0 ){
            g.drawString(pageNo, x, y);
        }
    }

    protected int getPageImageWidth() {
        return getPageInfo().getThumbWidth();
    }

    protected int getPageImageHeight() {
        return getPageInfo().getThumbHeight();
    }

    private class SideImageLoader extends ImageLoader {

        public SideImageLoader(ViewerEventManager eventManager) {
            super(eventManager);
        }
    }

    protected StateListener createStateListener() {
        return new SideStateListener();
    }

    protected FunctionalityListener createFunctionalityListener() {
        return new SideFunctionalityListener();
    }

    /**
     * The cast requires createFunctionalityListener to return a SideFunctionalityListener. The
     * listener is also added for motion events so that drags reach mouseDragged.
     */
    protected void addFunctionalityListener(FunctionalityListener listener) {
        super.addFunctionalityListener(listener);
        addMouseMotionListener((SideFunctionalityListener) listener);
    }

    private class SideStateListener extends StateListener {

        public void viewerDataChange(ViewerDataEvent ev) {
            super.viewerDataChange(ev);

            switch (ev.getEventType()) {
                case ViewerDataEvent.MODE_CHANGE:
                    repaint();
                    break;

                case ViewerDataEvent.PAGE_NO_CHANGE:
                    int oldPageNo = ((Integer) ev.getOldValue()).intValue();
                    int newPageNo = ((Integer) ev.getNewValue()).intValue();
                    int pageNo = getPageNo();
                    // Only the thumbs of the old and the new page repaint, which moves the orange
                    // frame from one to the other.
                    if (pageNo == oldPageNo || pageNo == newPageNo)
                        repaint();
                    break;
            }
        }
    }

    private class SideFunctionalityListener extends FunctionalityListener {

        /**
         * In shared mode a non-speaker is refused while navigation is locked: the locked panel is
         * shown and the local page stays unchanged. Otherwise the click also sets the followed
         * page.
         */
        public void mouseClicked(MouseEvent e) {
            // The parent viewer receives a release for every click, before any page change or
            // early return.
            getParent().mouseReleased(e);

            int toPageNo = getPageNo();
            if (getData().isSharedMode() && !getData().isSpeaker()) {
                if (getData().isNavLocked()) {
                    getData().setLockedPanelVisible(true);
                    return;
                }
                getData().setFollowing(toPageNo);
            }

            int convertedPageNo = getData().convertPageNoForSending(toPageNo);
            getData().setLocalPageNo(toPageNo);
            // A speaker in shared mode stores the converted number and sends it together with the
            // raw page. Everyone else saves the raw page in the user preferences instead.
            if (getData().isSharedMode() && getData().isSpeaker()) {
                getData().setSpeakerPageNo(convertedPageNo);
                OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, toPageNo);
            }
            else {
                UserPreference.getInstance().setSavedJoinedPage(toPageNo);
                UserPreference.getInstance().savePref();
            }
        }

        /**
         * The wheel listener exists only while the pointer is over this thumb; mouseExited removes
         * it.
         */
        public void mouseEntered(MouseEvent e) {
            addScrollListener();
        }

        public void mouseExited(MouseEvent e) {
            SWTUtils.removeScrollListener();
        }

        public void mousePressed(MouseEvent e) {
            getParent().mousePressed(e);
        }

        public void mouseReleased(MouseEvent e) {
            getParent().mouseReleased(e);
        }

        public void mouseDragged(MouseEvent e) {
            getParent().mouseDragged(e);
        }
    }

    /**
     * Events after which cached thumb images may be dropped; clearCacheConditionReached decides
     * for each event.
     */
    protected int[] getClearCacheEventTypes() {
        return new int[] {ViewerDataEvent.SIDE_VIEWER_VISIBLE_LOC_CHANGE, ViewerDataEvent.SIDE_VIEWER_VISIBLE_RECT_CHANGE, ViewerDataEvent.SIDE_VIEWER_VISIBLE_SIZE_CHANGE, ViewerDataEvent.SIDE_VIEWER_VISIBILITY_CHANGE, ViewerDataEvent.PAGE_DATA_CHANGE};
    }

    /**
     * Visibility and page-data changes always clear the cache. The location, rectangle and size
     * events clear it only when this thumb's bounds intersect the side viewer's visible rectangle.
     */
    protected boolean clearCacheConditionReached(int eventType) {
        if (eventType == ViewerDataEvent.SIDE_VIEWER_VISIBILITY_CHANGE || eventType == ViewerDataEvent.PAGE_DATA_CHANGE)
            return true;
        Rectangle viewerVisibleRect = getData().getSideViewerInfo().getViewerVisibleRect();
        Rectangle thumbBounds = getPageInfo().getThumbBounds();
        return viewerVisibleRect.intersects(thumbBounds);
    }

    @Override
    public PageView.Type getType() {
        return PageView.Type.SIDE;
    }

    /**
     * Callers rely on this view sitting directly inside a SideViewer; any other parent type throws
     * ClassCastException.
     */
    @Override
    public SideViewer getParent() {
        return (SideViewer) super.getParent();
    }
    
    
    protected void addScrollListener() {
        SWTUtils.addScrollListener(new MouseWheelListener() {
            public void mouseScrolled(org.eclipse.swt.events.MouseEvent mouse) {
                // A positive wheel count gives key 1, which scrolls the viewer up by 75 pixels;
                // zero or negative counts scroll down by 75.
                scroll(mouse.count > 0 ? 1 : -1);
            }
        }, new KeyListener() {
            public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
            }

            public void keyPressed(org.eclipse.swt.events.KeyEvent e) {
            }
        });
    }

    /**
     * 滚动
     * @param key
     */
    private void scroll(int key){
        // Exceptions, such as a missing or differently typed parent, are printed and the scroll is
        // skipped.
        try{
            SideViewer sv = getParent();
            Rectangle viewRect = sv.getVisibleRect();
            viewRect.x += 0;
            viewRect.y +=  key == 1 ? -75 : 75;
            sv.scrollRectToVisible(viewRect);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
