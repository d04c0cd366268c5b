/*
 * A dialog that browses a document library one folder at a time and passes chosen documents to
 * AddFilesTask. Opening the dialog makes the root node current, and every folder change starts a
 * background thread that asks the DirectoryListingUpdater to refresh. showLibrary, the
 * DocumentViewer callback, then replaces the canvas contents on the UI thread. Row clicks arrive
 * in accept, which goes up a level, enters a folder or opens a document. createContents must run
 * before showLibrary or getStyle, since both read the canvas.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.ui.annotation.colorpicker.ThreadInterrupter;
import com.tortaro.anywherepad.ui.dialog.BaseDialogWrapper;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import java.util.Collections;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class DocumentBrowserView extends BaseDialogWrapper implements ItemAction, DocumentViewer {
	private LibraryNode rootFolder;
	private DirectoryListingUpdater refresher = new DirectoryListingUpdater(this);
	private FigureCanvas canvas;
	private ThreadInterrupter context;
	private DisplaySettings style;

	public DocumentBrowserView(Shell shell, ThreadInterrupter context) {
		super(shell);
		this.context = context;
		shell.setBackground(Theme.documentOverdueLabelColor.getColor());
	}

	@Override
	public void accept(LibraryItem item) {
		// The up-one-level entry is matched by identity with the shared instance. It goes to the
		// parent through refresh.
		if (DocumentLibraryItem.upOneLevelItem == item) {
			refresh();
		} else if (item.isFolder()) {
			setCurrentFolder(item.getDirectoryObject());
		} else {
			openDocument(item);
		}
	}

	@Override
	protected void onDialogOpened() {
		super.onDialogOpened();
		// The starting listing is loaded only once the dialog is open, after the canvas has been
		// created by createContents.
		setCurrentFolder(LibraryNode.ROOT_NODE);
	}

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void showLibrary(DocumentSource documents) {
		SwtUtils.runOnUi(() -> {
			// A back entry is requested only below the top level. Scrolling to 0,0 shows each new
			// listing from its top.
			canvas.setContents(new DocumentListViewer(canvas, documents, this, getStyle(), !rootFolder.isTopLevel()));
			canvas.scrollTo(0, 0);
		}, false);
	}

	@Override
	public LibraryNode getCurrentFolder() {
		return rootFolder;
	}

	@Override
	public void setCurrentFolder(LibraryNode currentFolder) {
		// A node that arrives without a parent gets the current folder as its parent, so refresh
		// can walk back up; a node that already has a parent keeps it. On the first call
		// rootFolder is still null, so the parent set is null.
		if (currentFolder.getParent() == null) {
			currentFolder.setParent(rootFolder);
		}
		rootFolder = currentFolder;
		// The listing is built on a new thread run through a task builder titled with the refresh
		// message, so the dialog is not blocked. The new rows reach the canvas only through
		// showLibrary.
		BuilderFactory.newTaskBuilder(MessageKey.REFRESH_DOCUMENTS.getText()).runThread(new Thread(() -> refresher.refresh(true, false)));
	}

	@Override
	protected void createContents(Composite contentPanel) {
		setupLayout(contentPanel);
		createCanvas(contentPanel);
	}

	private void setupLayout(Composite contentPanel) {
		contentPanel.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		contentPanel.setBackground(getBackgroundColor());
	}

	private Color getBackgroundColor() {
		return getShell().getBackground();
	}

	@Override
	protected boolean hasToolbar() {
		return false;
	}

	private void createCanvas(Composite contentPanel) {
		canvas = new FigureCanvas(contentPanel, SWT.NONE);
		canvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		// The canvas is fixed at the add-files shell size and never scrolls sideways, which
		// matches CanvasStyle's width that subtracts only the vertical bar.
		canvas.setLayoutData(SwtUiUtils.createGridData(DocLibConstants.ADD_FILES_SHELL_WIDTH, DocLibConstants.ADD_FILES_SHELL_HEIGHT, false, false));
		canvas.setLayout(SwtUiUtils.createSpacedGridLayout(1));
		canvas.setBackground(getBackgroundColor());
	}

	protected void refresh() {
		// At a node with no parent nothing happens and the current listing stays.
		LibraryNode upLevel = rootFolder.getParent();
		if (upLevel != null) {
			setCurrentFolder(upLevel);
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(UiText.VIEWER_TOOLBAR_AGENDA_ADD_FILES.getText());
	}

	@Override
	public boolean canHandle(DocumentViewerData data) {
		return false;
	}

	private void openDocument(LibraryItem item) {
		// Only three kinds of item open. A FileSystemObject is used as is, and a LocalFileItem is
		// converted, which can return null after a cancelled progress dialog. The blank-sheet
		// entry becomes an object with a single BLANK_SHEET property. Anything else, or a null
		// conversion, adds nothing.
		FileSystemObject fileSysObject = null;
		boolean localFile = false;
		if (item instanceof FileSystemObject) {
			fileSysObject = (FileSystemObject) item;
		} else if (item instanceof LocalFileItem) {
			fileSysObject = ((LocalFileItem) item).toDocumentInfo();
			localFile = true;
		} else if (item == DocumentLibraryItem.blankSheetItem) {
			fileSysObject = new FileSystemObject(Collections.singletonMap("BLANK_SHEET", "Y"));
		}
		if (fileSysObject != null) {
			new AddFilesTask(fileSysObject, context, localFile).addFiles();
		}
	}

	public DisplaySettings getStyle() {
		// The style is created lazily so the canvas exists first. After that the same instance is
		// reused for every listing.
		if (style == null) {
			style = new CanvasStyle(canvas);
		}
		return style;
	}
}
