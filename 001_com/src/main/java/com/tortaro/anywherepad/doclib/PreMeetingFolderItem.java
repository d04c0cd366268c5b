/*
 * Shows a FileSystemObject as a library row whose icon, details and status labels follow its
 * state. Unavailable items whose image path starts with the generic folder name get a pending or
 * archive icon instead. Downloaded items show size, date and a downloaded label in a two-column
 * panel. Pending and hidden items add coloured labels after the base details, and when settings
 * hide the folder label, folders without an adapter show subfolder and file counts.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.config.Theme;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.ui.gesture.FigureUtils;
import com.tortaro.ui.theme.resource.ImageResource;
import com.tortaro.ui.theme.resource.ImageSource;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.Panel;

public class PreMeetingFolderItem extends DocumentLibraryRow<FileSystemObject> {
	private static final String PRE_MEETING_FOLDER_GENERIC = "docLib_preMeeting_folderGeneric";//$NON-NLS-1$
	private static final String PRE_MEETING_PENDING_FOLDER = "docLib_preMeeting_pendingFolder";//$NON-NLS-1$
	private static final String PRE_MEETING_ARCHIVE_FOLDER = "docLib_preMeeting_archiveFolder";//$NON-NLS-1$

	public PreMeetingFolderItem(FileSystemObject item, ItemAction context, DisplaySettings dateFormat) {
		super(item, context, dateFormat);
		this.item = item;
	}

	@Override
	protected ImageSource createIconHolder() {
		final String imagePath = item.getImagePath();
		ImageSource icon;
		// Unavailable folders get a status-specific folder icon instead of the generic one
		if (imagePath.indexOf(PRE_MEETING_FOLDER_GENERIC) == 0 && !item.isAvailable()) {
			icon = new ImageResource(imagePath.replace(PRE_MEETING_FOLDER_GENERIC, folderImageName()));
		} else {
			icon = new ImageResource(imagePath);
		}
		return icon;
	}

	private String folderImageName() {
		// Pending wins over hidden. An item that is neither keeps the generic name, so the replace
		// leaves the path unchanged.
		if (item.isPending()) {
			return PRE_MEETING_PENDING_FOLDER;
		} else if (item.isHidden()) {
			return PRE_MEETING_ARCHIVE_FOLDER;
		}
		return PRE_MEETING_FOLDER_GENERIC;
	}

	@Override
	protected void addDetails(Panel panel) {
		super.addDetails(panel);
		addStatusLabels(panel);
	}

	@Override
	protected void addFileDetails(Panel panel) {
		// Items not yet downloaded keep the base file details.
		if (!DmsConnector.isDownloaded(item)) {
			super.addFileDetails(panel);
		} else {
			Panel rowPanel = new Panel();
			panel.add(rowPanel, FigureUtils.createGridData(0, 0, true, true));
			GridLayout layout = FigureUtils.createGridLayout(2);
			// Columns sit half a theme margin apart, with integer division.
			layout.horizontalSpacing = Theme.menuControlLeftMargin / 2;
			rowPanel.setLayoutManager(layout);
			addSizeAndDateRow(rowPanel);
			addStyledLabelRow(rowPanel, UiText.DOCUMENT_LIBRARY_DOWNLOADED, Theme.libraryDownloadedLabelColor);
		}
	}

	@Override
	protected void addFolderLabel(Panel panel) {
		// With CanvasStyle this check is always true, so the counts appear only under other
		// settings.
		if (settings.isFolderLabelShown()) {
			super.addFolderLabel(panel);
		} else {
			addFolderCounts(panel);
		}
	}

	private void addFolderCounts(Panel panel) {
		if (item.isFolder() && !item.hasAdapter()) {
			addLabelRow(panel, this::buildCountText);
		}
	}

	private boolean isEmptyCount(Integer count) {
		return count == null || count == 0;
	}

	/**
	 * Zero and null both count as empty. For example, 2 folders and 1 file give the plural folder
	 * text and the singular file text joined by ", ". The comma appears only when both counts are
	 * non-empty.
	 */
	private String buildCountText() {
		Integer folderCount = item.getFolderCount();
		Integer fileCount = item.getFileCount();
		if (isEmptyCount(folderCount) && isEmptyCount(fileCount)) {
			return UiText.FILES_PHOTOS_FOLDER_EMPTY.getText();
		} else {
			StringBuilder value = new StringBuilder(formatCount(folderCount, UiText.FILES_PHOTOS_FOLDER_ONE, UiText.FILES_PHOTOS_FOLDER_MULTIPLE));
			if (!(isEmptyCount(folderCount) || isEmptyCount(fileCount))) {
				value.append(", ");
			}
			value.append(formatCount(fileCount, UiText.FILES_PHOTOS_FILE_ONE, UiText.FILES_PHOTOS_FILE_MULTIPLE));
			return value.toString();
		}
	}

	private String formatCount(Integer count, UiText singularText, UiText multipleText) {
		if (isEmptyCount(count)) {
			// An empty part adds nothing, which is why the caller adds the separator only when
			// both counts are present.
			return "";
		} else if (count.intValue() == 1) {
			return count + AppConstants.WHITESPACE_TOKEN.getText() + singularText.getText();
		} else {
			return count + AppConstants.WHITESPACE_TOKEN.getText() + multipleText.getText();
		}
	}

	private void addStatusLabels(Panel panel) {
		// The two checks are independent, so a pending hidden item shows both labels.
		if (item.isPending()) {
			addStyledLabelRow(panel, UiText.DOCUMENT_LIBRARY_PENDING, Theme.documentUnpublishedLabelColor);
		}
		if (item.isHidden()) {
			addStyledLabelRow(panel, UiText.DOCUMENT_LIBRARY_HISTORICAL, Theme.documentOverdueLabelColor);
		}
	}
}
