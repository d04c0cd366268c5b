/*
 * Library screen that lists the documents of the current folder and keeps a crumb trail in step
 * with it. Construction starts at the default node, creates a DirectoryListingUpdater with this
 * view as listener, adds the NavigationBar and requests an update. Showing the screen starts the
 * updater on a new thread. Item clicks arrive through accept, which navigates into folders or
 * opens files, and lists are built as DocumentListViewer instances that share one CanvasMetrics.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.doclib2.DocumentOpener;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.ScreenLifecycle;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SortableItem;
import com.tortaro.meetingcalendar.WorkspaceAwarePanel;
import com.tortaro.a.E.b.a.search.scope.SearchScope;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class DocumentLibraryView extends WorkspaceAwarePanel implements ItemAction, DocumentViewer, Selectable, ScreenLifecycle {

	private NavigationBar crumbBar;
	private LibraryNode currentFolder;
	private DirectoryListingUpdater viewer;
	private DisplaySettings canvasInfo;
	private boolean navigatePending;
	/**
	 * itemOpened is set after a file is handed to DocumentOpener and cleared by startLoading.
	 * navigatePending is a one-shot flag set on navigation and consumed by isHighlighted.
	 */
	private boolean itemOpened;

	public DocumentLibraryView(Composite parent, int style) {
		super(parent, style);
		
		this.canvas.getData();
		this.currentFolder = LibraryNode.DEFAULT_NODE;
		
		initViewer();
		initCrumbs();
		requestUpdate();
	}

	private void initViewer() {
		viewer = new DirectoryListingUpdater(this);
		viewer.setListener(this);
	}

	private void initCrumbs() {
		crumbBar = new NavigationBar(this, contentArea, SWT.NONE);
		GridData data = SwtUiUtils.createGridData(0, 0, true, true);
		
		data.horizontalIndent = Theme.menuControlLeftMargin;
		crumbBar.setLayoutData(data);
	}

	@Override
	public boolean isSelected() {
		// True once a file has been opened, after disposal, or while the toolbar is hidden.
		return itemOpened || isDisposed() || !SwtUtils.isToolbarShown();
	}

	@Override
	public boolean isHighlighted() {
		// Reading clears the flag, so only the first call after setCurrentFolder returns true.
		boolean nav = navigatePending;
		navigatePending = false;
		
		return nav;
	}

	@Override
	public void refreshScreen() {
		refreshFilters();
	}

	@Override
	public String getTitle() {
		return UiText.DOCUMENT_LIBRARY_TITLE.getDisplayText();
	}

	@Override
	protected void refreshView(boolean forced, boolean animate) {
		// Redraws the updater's current node first, then asks the updater to refresh; forceRefresh
		// differs only in passing true as the first argument.
		showItems(viewer.getCurrentNode(), forced, animate);
		viewer.refresh(false, true);
	}

	protected EmptyViewerPanel createModel() {
		return new EmptyViewerPanel();
	}

	protected void showDocuments(DocumentSource source, boolean animate) {
		// Registers the source under the null tab key before rendering it.
		itemsByTab.put(null, source);
		showItems(source, animate, true, true);
	}

	protected DocumentListViewer createViewer(FigureCanvas canvas, DocumentSource library, EmptyViewerPanel viewerModel, int page) {
		// The navigate flag is always false here, so this view's lists never include the
		// up-one-level row; the model and page arguments are not used.
		return new DocumentListViewer(canvas, library, this, getCanvasInfo(), false);
	}

	@Override
	protected void forceRefresh() {
		viewer.refresh(true, true);
	}

	@Override
	public void refresh() {
		refreshView(false, true);
	}

	@Override
	public void setCurrentFolder(LibraryNode node) {
		// A null node is ignored; otherwise the trail is updated before the list is redrawn.
		if (null != node) {
			navigatePending = true;
			currentFolder = node;
			crumbBar.navigateTo(node);
			refreshView(false, true);
		}
	}

	@Override
	public LibraryNode getCurrentFolder() {
		return currentFolder;
	}

	@Override
	public void accept(LibraryItem item) {
		if (item.isFolder()) {
			setCurrentFolder(item.getDirectoryObject());
		} else {
			openFile(item);
		}
	}

	private void openFile(LibraryItem item) {
		// Only FileSystemObject and LocalFileItem entries are opened, a local file being converted
		// to document info first. Any other non-folder item returns early and leaves itemOpened
		// unchanged.
		if (item instanceof FileSystemObject) {
			DocumentOpener.openDocument((FileSystemObject) item, false);
		} else if (item instanceof LocalFileItem) {
			DocumentOpener.openDocument(((LocalFileItem) item).toDocumentInfo(), true);
		} else {
			return;
		}
		
		itemOpened = true;
	}

	@Override
	public void showLibrary(DocumentSource source) {
		showItems(source, false, true);
	}

	public DisplaySettings getCanvasInfo() {
		// Created lazily once and then shared by every viewer this view creates.
		if (null == canvasInfo) {
			canvasInfo = new CanvasMetrics(canvas);
		}
		
		return canvasInfo;
	}

	@Override
	public void onShow() {
		startLoading();
		crumbBar.refreshLayout();
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onOpen() {
		onShow();
	}

	@Override
	public void onClose() {
		onHide();
	}

	private void startLoading() {
		// Resets both flags, then schedules through runOnUi the start of a new thread that runs
		// the updater.
		navigatePending = false;
		itemOpened = false;
		SwtUtils.runOnUi(new Thread(viewer)::start, true);
	}

	@Override
	protected boolean shouldShowHeader() {
		return false;
	}

	@Override
	protected SearchScope getViewType() {
		// Returns null when the Documents search scope is disabled.
		return SearchScope.Documents.isEnabled() ? SearchScope.Documents : null;
	}

	@Override
	protected PreMeetingList createList(FigureCanvas canvas, Object viewerDataSource, SortableItem viewerModel, int page) {
		return createViewer(canvas, (DocumentSource) viewerDataSource, (EmptyViewerPanel) viewerModel, page);
	}

	@Override
	protected void showData(Object dataSource, boolean newViewer) {
		showDocuments((DocumentSource) dataSource, newViewer);
	}

	@Override
	protected SortableItem newModel() {
		return createModel();
	}
}
