/*
 * A jump-to-page entry limited to the current document. It gives the modal a MappedPageSource
 * built from the current page's type. It stays disabled while the current page is a cover, meeting
 * cover or resolution page. The enabled state is set in the constructor and checked again on the
 * UI thread each time a type-300 event arrives.
 */
package com.tortaro.anywherepad.ui.toolbar.moreoptions;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.anywherepad.ui.dialog.JumpToPageHandler;
import com.tortaro.anywherepad.ui.dialog.MappedPageSource;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.pad.page.index.Page;

import org.eclipse.swt.widgets.Composite;

public class GoToPageDocumentOption extends JumpToPageOption {

    public GoToPageDocumentOption(Composite composite, DocumentViewerData documentViewerData, ToolbarPanel parent, boolean useCustomTitle){
    	super(composite, documentViewerData, parent, useCustomTitle, UiText.VIEWER_TOOLBAR_SCREENSHARE_GO_TO_PAGE_DOCUMENT
                .getText());
        // This calls getCurrentTitle during construction, so the context must already report a
        // current page when the option is built.
        setEnabled(getCurrentTitle());
    }
    
    
    /** {@inheritDoc} */
    @Override
    protected void initialize() {
        super.initialize();
        // The listener is added for coded events of type 300 after the base initialization;
        // viewerDataChange below handles these events.
        getContext().getEventBus().addListener(this, 300);
    }
    
    /** {@inheritDoc} */
    @Override
    public void viewerDataChange(CodedEvent event) {
        // Events of any other type are ignored. The enabled state is recomputed on the UI thread,
        // not on the thread that raised the event.
        if (event.getType() == 300) {
            SwtUtils.runOnUi(() -> {
                // The widget may have been disposed or hidden before the posted task runs, so the
                // update is skipped when the menu item data is null, disposed or not visible.
                if (getMenuItemData() != null && !getMenuItemData().isDisposed() && getMenuItemData().isVisible()) {
                    setEnabled(getCurrentTitle());
                }
            }, true);
        }
    }
    
    /**
     * Check if go to page document option can be enabled/ disabled
     * @return false if current page is a cover, meeting cover or resolution page, true otherwise
     */
    public boolean getCurrentTitle(){
        // The page is used without a null check, so getCurrentPageInfo must return a page whenever
        // this runs.
        final Page page = context.getCurrentPageInfo();
        return !page.isCover() && !page.isMeetingCover() && !page.isResolution();
    }

    /** {@inheritDoc} */
	@Override
	public JumpToPageHandler getCurrentImage() {
		// The page type is read at click time. The mapped source therefore matches whatever page
		// is shown when the modal opens.
		return new MappedPageSource(context, context.getCurrentPageInfo().getPageType());
	}

	/** {@inheritDoc} */
	@Override
	public String getSelectedDisplayImage() {
		return UiText.JUMP_TO_PAGE_TITLE_DOCUMENT.getText();
	}
}
