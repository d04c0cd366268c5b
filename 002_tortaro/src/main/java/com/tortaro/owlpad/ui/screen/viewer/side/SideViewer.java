/*
 * Navigation area of page thumbnails on the left, arranged by SideViewerLayout over the shared
 * ViewerData. While the pointer is inside, the viewer registers an SWT wheel listener that moves
 * the view 75 pixels per notch. showPage brings an off-screen thumb into view, except during a
 * page jump driven by the speaker.
 */
package com.tortaro.owlpad.ui.screen.viewer.side;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.viewer.ViewerInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.PageView;
import com.tortaro.owlpad.ui.screen.viewer.Viewer;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseWheelListener;

/**
 * 左边的页面导航
 */
public class SideViewer extends Viewer {

	private static final long serialVersionUID = 1575006871053060529L;

	public static final Color SIDE_VIEWER_BG_COLOR = new Color(18, 31, 41);

	public SideViewer(ViewerData data, ViewerEventManager eventManager) {
		super(data, new SideViewerLayout(data), eventManager);
		setBackground(SIDE_VIEWER_BG_COLOR);
        // Registered as its own mouse and motion listener, so it also receives the events that
        // SidePageView forwards.
        addMouseListener(this);
        addMouseMotionListener(this);
        isPanning = true;
	}

	protected int[] getViewportEventTypes() {
		return new int[] { ViewerDataEvent.SIDE_VIEWPORT_SIZE_CHANGE, ViewerDataEvent.SIDE_VIEWPORT_WIDTH_CHANGE, ViewerDataEvent.SIDE_VIEWPORT_HEIGHT_CHANGE };
	}

	@Override
	protected ViewerInfo getViewerInfo() {
		return getData().getSideViewerInfo();
	}

	/**
	 * 滚动使页面可见（演讲者翻页时除外）
	 */
	protected void showPage(int pageNo) {
		if (getData().isDoingGoToPageBySpeaker())
			return;
		PageView pv = getPageViewer(pageNo);
		if (pv != null) {
			Rectangle bounds = pv.getBounds();

			// A thumb that is already partly visible causes no scrolling.
			if (!getData().getSideViewerInfo().getViewerVisibleRect().intersects(
					bounds)) {
				// Stretching the target to the viewport height makes scrollRectToVisible line up
				// the thumb's top with the top of the view, whichever side it was off.
				bounds.height = getData().getSideViewerInfo()
						.getViewportHeight();
				scrollRectToVisible(bounds);
			}
		}
	}
	
	 /**
	  * The wheel listener exists only while the pointer is over the viewer; mouseExited removes it
	  * again.
	  */
	 public void mouseEntered(MouseEvent e) {
	        addScrollListener();
	    }

	    public void mouseExited(MouseEvent e) {
	        SWTUtils.removeScrollListener();
	    }
	    
	    protected void addScrollListener() {
	        SWTUtils.addScrollListener(new MouseWheelListener() {
	            public void mouseScrolled(org.eclipse.swt.events.MouseEvent mouse) {
	                scroll(mouse.count > 0 ? -1 : 1);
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
	        // The parent's view rectangle is moved by 75 pixels and passed to scrollRectToVisible,
	        // which scrolls the viewer by that amount.
	        Rectangle viewRect = getParent().getViewRect();
	        viewRect.x += 0;
	        // A negative wheel count scrolls down by 75 pixels.
	        viewRect.y += key == 1 ? 75 : -75;
	        scrollRectToVisible(viewRect);
	    }
}
