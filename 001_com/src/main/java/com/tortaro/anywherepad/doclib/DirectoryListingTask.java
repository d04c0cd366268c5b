package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.utils.SwtUtils;

import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the listing of one library node, in the background (startTask) or on the caller's thread
 * (runInForeground), and shows what it loads in the library view.
 */
public abstract class DirectoryListingTask extends SwingWorker<Object, Object> {

	protected static final Logger LOG = LoggerFactory.getLogger(DirectoryListingTask.class);

	/** The library view the listing is shown in. */
	protected final DocumentViewer folderView;

	protected final LibraryNode node;

	/** Whether the offline error is shown when the DMS cannot be reached. */
	protected final boolean refreshOnOffline;

	protected DirectoryListingTask(DocumentViewer folderView, LibraryNode node, boolean refreshOnOffline) {
		this.folderView = folderView;
		this.node = node;
		this.refreshOnOffline = refreshOnOffline;
	}

	/** Fetches the node's listing and publishes it. */
	protected abstract void loadContents();

	protected abstract String getTaskName();

	public void startTask() {
		execute();
	}

	public void runInForeground() {
		runListing();
	}

	@Override
	protected Object doInBackground() {
		return runListing();
	}

	protected Void runListing() {
		try {
			loadContents();
		} catch (RuntimeException e) {
			LOG.error(getTaskName() + " failed for node " + node.getName(), e);
		}
		return null;
	}

	/** True when the DMS is reachable; otherwise the offline error is shown if asked for. */
	protected boolean checkOnline() {
		if (!AppContext.isDmsOffline()) {
			return true;
		}
		if (refreshOnOffline) {
			showOfflineError();
		}
		return false;
	}

	/** Offline the view keeps the listing it shows. */
	protected void showOfflineError() {
	}

	/** Shows the listing in the library view, on the UI thread. */
	protected void publishResult(DocumentSource result) {
		SwtUtils.runOnUi(() -> folderView.showLibrary(result), false);
	}
}
