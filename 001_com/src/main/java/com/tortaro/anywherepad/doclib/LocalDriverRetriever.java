/*
 * Lists the readable drives when the node name is empty, or otherwise the entries of a local
 * directory, as LocalFileItem objects. Each result is stored in a FileListCache under the node's
 * path and then published as a DocumentLibraryResult.
 */
package com.tortaro.anywherepad.doclib;

import com.tortaro.anywherepad.utils.FileUtil;

import java.io.File;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;

public class LocalDriverRetriever extends DirectoryListingTask {

	private FileListCache listener;
	private String path;

	public LocalDriverRetriever(DocumentViewer viewer, LibraryNode directory, FileListCache listener, boolean includeOneLevelUp) {
		super(viewer, directory, includeOneLevelUp);
		// The node's name is used as the file-system path. An empty or null name means the drive
		// list.
		path = directory.getName();
		this.listener = listener;
	}

	@Override
	protected void loadContents() {
		List<LocalFileItem> allItems = listEntries();
		// The cache is filled before publishing, so it already holds the list when the result goes
		// out.
		listener.putList(path, allItems);
		publishResult(new DocumentLibraryResult(allItems));
	}

	private List<LocalFileItem> listEntries() {
		if (StringUtils.isEmpty(path)) {
			return listDrives();
		} else {
			return listDirectory();
		}
	}

	private List<LocalFileItem> listDrives() {
		File[] devices = FileUtil.listReadableDrives();
		List<LocalFileItem> result = new ArrayList<>();
		for (File f : devices) {
			result.add(new LocalFileItem(f));
		}
		return result;
	}

	/**
	 * SneakyThrows lets an IOException from closing the stream escape without a throws clause.
	 */
	@SneakyThrows
	private List<LocalFileItem> listDirectory() {
		List<LocalFileItem> items = new ArrayList<>();
		Path dirPath = FileSystems.getDefault().getPath(path);
		DirectoryStream<Path> stream = null;
		try {
			// Hidden entries are dropped by the stream filter. Any failure while opening or
			// iterating is logged, and the entries gathered up to then are returned, so a partial
			// or empty list is still cached and published.
			stream = Files.newDirectoryStream(dirPath, p -> !Files.isHidden(p));
			stream.forEach(p -> {
				items.add(new LocalFileItem(p));
			});
		} catch (Exception e) {
			LOG.error("Error while retrieving files for path " + dirPath, e);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

		return items;
	}

	@Override
	protected String getTaskName() {
		return "Local Driver Retriever";
	}
}
