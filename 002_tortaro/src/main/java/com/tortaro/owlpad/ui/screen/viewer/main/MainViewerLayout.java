/*
 * Stacks the viewer's page components vertically and centres each one horizontally inside the
 * container, using the enclosing container (the viewport) as the reference size. Fit-page mode,
 * meaning the data reports fit page or a fit page in progress, gives each component a slot exactly
 * one viewport tall and centres it vertically in that slot. Every other mode separates components
 * by VERTICAL_SPACING. The preferred size follows the same rule, so the scrollable area matches
 * the positions that layoutContainer assigns.
 */
package com.tortaro.owlpad.ui.screen.viewer.main;

import com.tortaro.owlpad.info.viewer.page.PageInfo;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.ViewerLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class MainViewerLayout extends ViewerLayout {
	
	public MainViewerLayout(ViewerData data) {
		super(data);
	}
	
	private boolean isFitPage() {
		if(getData().isFitPage() || getData().isDoingFitPage()) {
			return true;
		}
		
		return false;
	}

	private int getNoOfPages() {
        return getData().getNoOfPages();
    }
    
    /**
     * Sums the preferred heights with one spacing before each component and one at the end; two
     * pages of 100 and 200 give 10 + 110 + 210 = 330.
     */
    private int getTotalHeight(Container parent) {
        Component[] components = parent.getComponents();
        int height = VERTICAL_SPACING;
        for (Component component : components) {
            Dimension prefSize = component.getPreferredSize();
            height += (prefSize.height + VERTICAL_SPACING);
        }
        return height;
    }
	
	private int getStartingY() {
		return isFitPage() ? 0 : VERTICAL_SPACING;
	}
	
	private int getYIncrement(int viewportHeight, int compHeight) {
	    return isFitPage() ? viewportHeight : (VERTICAL_SPACING + compHeight);
	}
	
	@Override
	public void layoutContainer(Container parent) {
		int availableWidth = parent.getWidth();
        // parent.getParent() must be non-null; its height is taken as the viewport height.
        int viewportHeight = parent.getParent().getHeight();
		
		Component[] components = parent.getComponents();
		int y = getStartingY();
		
		for(Component component : components) {
			Dimension prefSize = component.getPreferredSize();
			// Centres horizontally: 800 available and 600 preferred gives x = 100; a component
			// wider than the container gets a negative x.
			int x = (availableWidth - prefSize.width) / 2;
			int actualY = y;
			
			if(isFitPage()) {
				// Centres the page inside its viewport-high slot: a 700 viewport and a 500 page
				// add 100.
				actualY += (viewportHeight - prefSize.height) / 2;
			}
			
			component.setBounds(x, actualY, prefSize.width, prefSize.height);
			
			// In fit-page mode each step is one full viewport height, matching the viewportHeight
			// * pages height from fitPagePreferredLayoutSize.
			y += getYIncrement(viewportHeight, prefSize.height);
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return isFitPage() ? 
				fitPagePreferredLayoutSize(parent) :
				defaultPreferredLayoutSize(parent);
	}
	
	private Dimension fitPagePreferredLayoutSize(Container parent) {
		Container viewport = parent.getParent();
		
		int viewportWidth = viewport.getWidth();
		int viewportHeight = viewport.getHeight();
		
		int width = viewportWidth;
		int height = viewportHeight * getNoOfPages();
		
		return new Dimension(width, height);
	}

	private Dimension defaultPreferredLayoutSize(Container parent) {
	    Container viewport = parent.getParent();
	    int width;
	    ViewerData data = getData();
	    if(getData().isFitWidth()) {
	        int pageNo = data.getLocalPageNo();
	        PageInfo pInfo = data.getPageInfo(pageNo);
	        // Fit width sizes the whole content to the current local page scaled by its own
	        // fit-width zoom scale, not to the widest page.
	        width = (int) (pInfo.getWidth() * pInfo.getFitWidthZoomScale());
	    } else {
	        int viewportWidth = viewport.getWidth();
            int zoomedWidestPageWidth = getData().getZoomedWidestPageWidth();
            width = Math.max(viewportWidth, zoomedWidestPageWidth);
	    }
	    
	    int viewportHeight = viewport.getHeight();
	    
	    int totalHeight = getTotalHeight(parent);
	    // The height is never smaller than the viewport, so short documents still fill the visible
	    // area.
	    int height = Math.max(viewportHeight, totalHeight);
	        return new Dimension(width, height);
	    }
	
	//Fields
	public static final int VERTICAL_SPACING = 10;	
}
