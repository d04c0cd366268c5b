/*
 * Builds the popup menu for the screen-share toggle button with four checkable items: open
 * browser, show author names, fit page and fit width. On each show, the items are rebuilt from
 * resource labels, widened to fit, given a header and re-checked from ViewerData flags. Selecting
 * an item dispatches by index: it toggles the author-label flag, applies a ZoomUtils fit, or opens
 * a browser through SWTUtils. A viewer who is not the speaker in navigation-locked shared mode
 * sees the locked panel instead of a browser. The preferred size follows the widest item, at least
 * MENU_WIDTH wide and no taller than the viewer frame.
 */
package com.tortaro.owlpad.ui.toolbar.menu;

import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.NoticeBarMode;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.request.viewer.ViewerRequest;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.screen.viewer.ViewerEventManager;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenu;
import com.tortaro.owlpad.ui.toolbar.ToolbarPopupMenuItem;
import com.tortaro.owlpad.ui.toolbar.viewer.ScreenShareToggleButton;

import java.awt.Dimension;
import java.awt.GridLayout;

public class ScreenShareMenu extends ToolbarPopupMenu {

    private static final long serialVersionUID = 7503986025291907694L;

    private final ViewerData data;

    /**
     * These indices follow the order of the addScreenShareMenuItem calls in setMenuItems, and
     * onItemSelect relies on that order.
     */
    private final int OPEN_WEB_BROWSER = 0;
    private final int SHOW_AUTHORS = 1;
    private final int FIT_PAGE = 2;
    private final int FIT_WIDTH = 3;
    
    private final int MENU_WIDTH = 174;
    
    /**
     * Holds the widest item width found in setMenuItems and is read by getPreferredSize. It stays
     * 0 until the first show, so the width falls back to MENU_WIDTH.
     */
    int preferredWidth = 0;

    private static final String RESOURCE_PREFIX = "viewer.toolbar.menu.screenshare.";

    public ScreenShareMenu(ViewerData data, ViewerEventManager eventManager, ScreenShareToggleButton button) {
        super(data, eventManager, button);
        this.data = data;
    }

    @Override
    protected void onButtonSelect() {
    }

    @Override
    protected void onItemSelect(int selectedItem) {
        switch (selectedItem) {
            case OPEN_WEB_BROWSER:
                openWebBrowser();
            break;
            case SHOW_AUTHORS:
            	toggleShowAuthorNames();
            break;
            case FIT_PAGE:
            	toggleFitPage();
            break;
            case FIT_WIDTH:
            	toggleFitWidth();
            break;
        }
    }

    @Override
    protected void onShowMenu() {
        setMenuItems();
        // The items must exist before their check marks are set, hence this order.
        setSharingState(canShare(), isSharingActive(), isSpeaker(), canRequestFocus());
    }

    private void setSharingStateHeader(String key) {
        setHeader(getScreenShareResourceLabel(key));
    }
    
    private void setSharingState(boolean canShare,
            boolean sharing, boolean speaker, boolean canRequestFocus) {
    	
    	setSharingStateHeader("more_options");
    	
    	// Clearing first removes checks for flags turned off since the last show. Each call then
    	// passes the item index when its flag is on and -1 when it is off.
    	clearCheckedMenuItems();
    	setCheckedMenuItem((getData().isShowingAuthorLabels()) ? SHOW_AUTHORS : -1);
    	setCheckedMenuItem((getData().isFitPage()) ? FIT_PAGE : -1);
    	setCheckedMenuItem((getData().isFitWidth()) ? FIT_WIDTH : -1);
    }

    private void toggleShowAuthorNames() {
        // The new value shows as a check mark on the next show, when setSharingState reads it.
        getData().setShowingAuthorLabels(!getData().isShowingAuthorLabels());
    }
    
    private void toggleFitPage() {
    	ViewerData data = getData();
    	ZoomUtils.doFitPage(data);
    }

    private void toggleFitWidth() {
    	ViewerData data = getData();
    	ZoomUtils.doFitWidth(data);
    }

    private void openWebBrowser() {
		// A viewer who is not the speaker, in shared mode with navigation locked, gets the locked
		// panel instead of a browser.
		if (getData().isSharedMode() && !getData().isSpeaker() && getData().isNavLocked()) {
		    getData().setLockedPanelVisible(true);
		} else {
			SWTUtils.execute(new Runnable() {
			    @Override
			    public void run() {
			        BrowserUtils.openWebBrowser("", true, false);
			    }
			}, true);
		}
    }

    @Override
    protected void setMenuItems() {
        removeMenuItems();

        addScreenShareMenuItem("open_browser");
        addScreenShareMenuItem("show_author_names");
        addScreenShareMenuItem("fit_page");
        addScreenShareMenuItem("fit_width");

        setItemRows(4);

        // Width adjustment
        preferredWidth = 0;
        // This assumes a GridLayout; setItemRows(4) just set the row count, so the loop covers the
        // four items.
        for (int i=0; i<((GridLayout) menuItemsPanel.getLayout()).getRows(); i++) {
        	ToolbarPopupMenuItem menuItem = getMenuItem(i);
        	Dimension preferredSize = menuItem.getPreferredSize();
        	// Each item gains 20 px and takes the shared item height. For example, a 130 px label
        	// becomes 150; if that is the widest, getPreferredSize gives max(174, 165) = 174,
        	// while a widest 180 gives 195.
        	preferredSize.width += 20;
        	preferredSize.height = ToolbarPopupMenu.preferredItemSize.height;
            menuItem.setPreferredSize(preferredSize);
            if (preferredSize.width > preferredWidth) {
            	preferredWidth = preferredSize.width;
            }
        }
    }

    private void addScreenShareMenuItem(String key) {
        addMenuItem(getScreenShareResourceLabel(key), true, false, false);
    }

    private String getScreenShareResourceLabel(String key) {
        // For example, "fit_page" is looked up as "viewer.toolbar.menu.screenshare.fit_page".
        return ResourceUtils.getLabel(RESOURCE_PREFIX + key, "");
    }

    private boolean canShare() {
        if (!data.isLibraryMode() && !data.hasSpeaker()
                && !data.isDeltaDialogVisible() && data.isConnectedToMeeting()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isSharingActive() {
        return data.hasSpeaker();
    }

    private boolean isSpeaker() {
        return data.isSpeaker();
    }

    private boolean canRequestFocus() {
        // This is false only for a non-speaker in the shared view.
        if ((isSpeaker() && isInSharedView()) || !isInSharedView()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isInSharedView() {
        return getData().isSharedMode();
    }

    @Override
    public Dimension getPreferredSize() {
    	Dimension preferred = super.getPreferredSize();
    	int pWidth = preferredWidth + 15;
    	preferred.width = (MENU_WIDTH > pWidth) ? MENU_WIDTH : pWidth;
    	
    	int frameHeight;
		frameHeight = SWTUtils.getViewerFrame().getHeight();
    	// When the menu is taller than the viewer frame, it is cut to the frame height.
    	if (preferred.height > frameHeight) {
    		preferred.height = frameHeight;
    	}
    	
    	return preferred;
    }
    
    private NoticeBarMode getNoticeBarMode(final ViewerMode viewerMode) {
        // A pending request for the given mode decides the notice bar first.
        final ViewerRequest<?> lastRequest = viewerMode.isPublic() ? getData().getPendingSharedModeRequest()
                : getData().getPendingLocalModeRequest();

        if (lastRequest != null) {
            return lastRequest.getRelatedNoticeBarMode();
        }

        // With no pending request, public mode gives PUBLIC_SPEAKER to the speaker and
        // PUBLIC_VIEWER to others. Local mode gives PRIVATE when someone is speaking and NONE
        // otherwise.
        return viewerMode.isPublic() ? getData().isSpeaker() ? NoticeBarMode.PUBLIC_SPEAKER
                : NoticeBarMode.PUBLIC_VIEWER : getData().hasSpeaker() ? NoticeBarMode.PRIVATE : NoticeBarMode.NONE;
    }

    @Override
    protected void onMoreButtonSelect() {
        
    }
}
