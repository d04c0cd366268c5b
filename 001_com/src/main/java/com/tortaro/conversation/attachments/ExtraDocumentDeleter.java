package com.tortaro.conversation.attachments;

import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>The expected document file structure in AWP is, for example:</p>
 * <pre>&lt;deviceId&gt;
 * +- &lt;serverId&gt;
 *    +- &lt;userId&gt;
 *       +- &lt;meetingId&gt;
 *          +- &lt;file&gt;
 * </pre>
 * <p>Extra documents are files stored in a &lt;meetingId&gt; folder whose names differ from that folder's name,
 * and can be deleted.</p> 
 * <p>This class can be configured to skip some top-level folder names, such as <code>HELP</code> and <code>conversation</code>.</p>  
 */
public class ExtraDocumentDeleter implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(ExtraDocumentDeleter.class);
	
	private final String rootPath;
	/**
	 * Top-level folder names that are never scanned. The list is copied into an immutable list, so
	 * later changes to the caller's list have no effect.
	 */
	private final List<String> keptNames;
	
	public ExtraDocumentDeleter(String rootPath, String... keptNames) {
		this.rootPath = rootPath;
		this.keptNames = ImmutableList.copyOf(keptNames);
	}
	
	public ExtraDocumentDeleter(String rootPath, List<String> keptNames) {
		this.rootPath = rootPath;
		this.keptNames = ImmutableList.copyOf(keptNames);
	}

	@Override
	public void run() {
		logger.info("Beginning deletion of extra user document files.");
		deleteExtraFiles();
		logger.info("Finished deletion of extra user document files.");
	}

	void deleteExtraFiles() {
		try {
			File rootFolder = new File(rootPath);
			if (!rootFolder.exists() || !rootFolder.isDirectory()) {
				if (logger.isWarnEnabled()) {
					logger.warn(
							"Deletion of extra user document files stopped because root folder {} does not exist or is not a directory.",
							LogUploader.maskString(rootFolder.toString()));
				}
				return;
			}

			// Only directories not named in keptNames are scanned, and plain files in the root are
			// never touched.
			File[] userFolders = rootFolder.listFiles((File file) -> {
				return file.isDirectory() && !keptNames.contains(file.getName());
			});

			if (userFolders == null) {
				logger.warn(
						"Deletion of extra user document files stopped because access of root folders encountered an error.");
				return;
			}

			for (File userFolder : userFolders) {
				File[] innerFolders = userFolder.listFiles(File::isDirectory);

				if (innerFolders == null) {
					logger.warn("Deletion of extra user document files in {} stopped due to an error.", userFolder);

					continue;
				}

				for (File innerFolder : innerFolders) {
					deleteExtraFilesInFolder(innerFolder);
				}
			}

		} catch (Exception e) {
			logger.error("An error occurred while renaming document files.", e);
		}
	}

	/**
	 * Delete files in the folder that do not match that folder name
	 * @param folder User document folder that is supposed to contain subfolders for meetings
	 */
	private void deleteExtraFilesInFolder(File folder) {
		File[] documentFolders = folder.listFiles(File::isDirectory);

		if (documentFolders == null) {
			logger.warn("Deletion of extra user document files in {} stopped due to an error.", folder);

			return;
		}

		for (File documentFolder : documentFolders) {
			// This array also holds subdirectories. An empty one with a differing name is deleted,
			// while a non-empty one fails with an IOException that is logged.
			File[] files = documentFolder.listFiles();
			if (files == null) {
				continue;
			}

			String fileName = documentFolder.getName();
			deleteNonMatchingFiles(files, fileName);
		}
	}

	/**
	 * Delete files in the provided array that do not match the specified name
	 * @param files Files (potentially) to be deleted
	 * @param newName The new name to be checked
	 */
	private void deleteNonMatchingFiles(File[] files, String newName) {
		for (File file : files) {
			if (file == null) {
				continue;	
			}
			String fileName = file.getName();
			// The match is exact and case-sensitive: in folder 123, a file named 123 is kept and
			// 123.pdf is deleted.
			if (fileName.equals(newName)) {
				continue;
			}
			
			// The file name is masked before logging, but the expected name is logged as is.
			String maskedFileName = LogUploader.maskString(fileName);
			logger.info("Deleting {} because it does not match the expected {}", maskedFileName, newName);
			try {
				Files.delete(file.toPath());
			} catch (IOException e) {
				// A failed delete is logged, and the loop goes on with the next file.
				logger.error("Deletion of extra document file {} failed.", maskedFileName, e);
			}
		}
	}
}
