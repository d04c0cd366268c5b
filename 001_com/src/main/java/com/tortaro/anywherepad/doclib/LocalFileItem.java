package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.doclib2.FileConversionThread;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.FileIcons;
import com.tortaro.anywherepad.utils.FileSystemStore;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalFileItem implements LibraryItem {
	private static final Logger LOG = LoggerFactory.getLogger(LocalFileItem.class);
	private final Path path;
	private final BasicFileAttributes attributes;

	public LocalFileItem(File file) {
		this(file.toPath());
	}

	public LocalFileItem(Path path) {
		this.path = path;
		// A failed read leaves the attributes null for the life of the object, and every later
		// getter then falls back or returns null.
		attributes = readAttributes(path);
	}

	private BasicFileAttributes readAttributes(Path path) {
		try {
			return Files.readAttributes(path, BasicFileAttributes.class);
		} catch (IOException e) {
			LOG.error("Error while retrieving attributes for " + path.toString(), e);
			return null;
		}
	}

	@Override
	public String getDisplayName() {
		Path fileName = path.getFileName();
		// A root such as a drive has no file name, so the whole path string is shown instead.
		if (fileName == null) {
			return getPathString();
		} else {
			return fileName.toString();
		}
	}

	@Override
	public boolean isFolder() {
		if (attributes != null) {
			return attributes.isDirectory();
		} else {
			// Without attributes, folder status is checked again on the file system each time.
			return path.toFile().isDirectory();
		}
	}

	@Override
	public Integer getSequenceId() {
		return null;
	}

	@Override
	public DocumentLibraryRow<?> createView(ItemAction context, DisplaySettings settings) {
		return new DefaultItem(this, context, settings);
	}

	@Override
	public LibraryNode getDirectoryObject() {
		if (isFolder()) {
			// The node is keyed by the full path string and takes the display name as a supplier.
			return new LibraryNode(getPathString(), this::getDisplayName, 4);
		} else {
			return null;
		}
	}

	protected String getPathString() {
		return path.toString();
	}

	@Override
	public String getImagePath() {
		if (isFolder()) {
			return "docLib_preMeeting_folderGeneric.png";//$NON-NLS-1$
		} else {
			// For files the icon is chosen from the display name.
			return FileIcons.getIconName(getDisplayName());
		}
	}

	public FileSystemObject toDocumentInfo() {
		Map<String, String> properties = new HashMap<>();
		File file = path.toFile();
		properties.put("OBJ_ID", getPathString());
		properties.put("NAME", file.getName());
		String absolutePath = file.getAbsolutePath();
		// The directory is the absolute path up to its last separator, so /docs/a.pdf gives /docs.
		String directory = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
		properties.put("PATH", directory);
		properties.put("FILE_SIZE", String.valueOf(file.length()));
		properties.put("FILE_SIZE_INFO", DmsConnector.formatFileSize(file.length()));
		FileConversionThread downloadThread = new FileConversionThread(file);
		// The conversion runs in a modal progress task that cannot be cancelled from the dialog.
		// The check below still returns null if ProgressBarDialog reports cancellation.
		BuilderFactory.newExecutionBuilder(MessageKey.INFO_RETRIEVE_DOCUMENT.getText()).setModal(true).setCancellable(false).run(downloadThread);
		if (ProgressBarDialog.isCancelled()) {
			return null;
		}
		FileSystemObject document = downloadThread.getDocument();
		// Without a converted document, the object is built only from the local properties
		// gathered above.
		if (document == null) {
			return new FileSystemObject(properties);
		}
		// When the DMS is online, the document's properties are saved before being loaded back by
		// object id. In either case the loaded object is given the local folder and file name.
		if (!AppContext.isDmsOffline()) {
			FileSystemStore.saveFileSysObject(document.getProperties());
		}
		FileSystemObject dmsDoc = FileSystemStore.loadFileSysObject(document.getObjectId());
		dmsDoc.setPath(directory);
		dmsDoc.setName(file.getName());
		return dmsDoc;
	}

	@Override
	public String getFormattedFileSize() {
		// Folders, and files whose attributes could not be read, have no size text.
		if (!isFolder() && attributes != null) {
			return DmsConnector.formatFileSize(attributes.size());
		}
		return null;
	}

	@Override
	public String getFormattedLastModifiedDate() {
		if (attributes != null) {
			// The modified time is formatted with a date-time format whose name mentions today and
			// yesterday.
			return PredefinedDateFormat.DATE_TIME_WITH_TODAY_AND_YESTERDAY.format(Instant.ofEpochMilli(attributes.lastModifiedTime().toMillis()));
		}
		return null;
	}
}
