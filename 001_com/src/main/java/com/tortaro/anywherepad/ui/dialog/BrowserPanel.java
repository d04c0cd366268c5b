package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.widgets.Composite;

/**
 * The in-meeting web browser: a browser panel bound to the viewer data of the meeting document it
 * was opened from. While suppressed, a close requested by the presenter is in progress.
 */
public class BrowserPanel extends WebBrowserComposite {

	private final DocumentViewerData viewerData;
	private boolean suppressed;

	public BrowserPanel(Composite parent, int style, String url, DocumentViewerData viewerData) {
		super(parent, style, url, UiText.BROWSER_LABEL_IN_MEETING.getDisplayText());
		this.viewerData = viewerData;
	}

	public DocumentViewerData getViewerData() {
		return viewerData;
	}

	public boolean isSuppressed() {
		return suppressed;
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	/**
	 * Shows the title and description of the opened link in the status line.
	 */
	public void submitTextWithParams(String title, String message) {
		if (statusLabel != null && !statusLabel.isDisposed()) {
			String text = StringUtils.isBlank(message) ? StringUtils.defaultString(title)
					: StringUtils.isBlank(title) ? message : title + " - " + message;
			statusLabel.setText(text);
			statusLabel.setToolTipText(text);
		}
	}

	/**
	 * Reloads the page that is shown.
	 */
	public void sendTextQuery() {
		if (browser != null && !browser.isDisposed()) {
			browser.refresh();
		}
	}
}
