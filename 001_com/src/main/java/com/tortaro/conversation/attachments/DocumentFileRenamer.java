/*
 * Renames stored document files beneath the device-ID folder to the names the app expects. run()
 * walks two folder levels below the root and skips the logs and conversation folders. Inner
 * folders of HELP go to renameHelpFiles, which looks up help details and renames each listed file
 * to its docId. All other inner folders go to renameSubfolderFiles, which names files after the
 * folder that holds them. Any exception during the walk is caught and logged, so nothing reaches
 * the caller.
 */
package com.tortaro.conversation.attachments;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.help.HelpManager;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.ServerDataUtils;

import java.io.File;
import java.io.FileFilter;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentFileRenamer implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(DocumentFileRenamer.class);

	@Override
	public void run() {
		try {
			// The device ID is used as a relative path, so the root folder resolves against the
			// working directory.
			File rootFolder = new File(AppContext.getDeviceId());
			if (!rootFolder.exists() || !rootFolder.isDirectory()) {
				return;
			}
			
			FileFilter r  = (File fl) -> fl.isDirectory() && !"logs".equals(fl.getName()) && !"conversation".equals(fl.getName());
			File[] folders = rootFolder.listFiles(r);
			
			if (folders == null) {
				return;
			}
			
			for (File folder : folders) {
				File[] innerFolders = folder.listFiles(File::isDirectory);
				
				if (innerFolders == null) {
					continue;
				}
				
				for (File innerFolder : innerFolders) {
					// The check uses the outer folder's name, so every inner folder of HELP takes
					// the help path.
					if ("HELP".equals(folder.getName())) {
						renameHelpFiles(innerFolder);
					} else {
						renameSubfolderFiles(innerFolder);
					}
				}
			}
			
		} catch (Exception e) {
			logger.error("An error occurred while renaming document files.", e);
		}
	}

	/**
	 * The folder here is one level below a top folder. Each of its subfolders is a document
	 * folder, and that subfolder's files are renamed to the subfolder's own name.
	 */
	private void renameSubfolderFiles(File folder) {
		File[] documentFolders = folder.listFiles(File::isDirectory);
		
		if (documentFolders == null) {
			return;
		}
		
		for (File documentFolder : documentFolders) {
			String newName = documentFolder.getName();
			File[] files = documentFolder.listFiles();
			
			if (files == null) {
				continue;
			}
			
			for (File file : files) {
				if (file == null) {
					continue;
				}
				
				// For example, a file x.pdf in .../abc becomes .../abc/abc. normalize collapses
				// any . or .. segments in the joined path.
				String newPath = documentFolder.getAbsolutePath() + File.separator + newName;
				newPath = FilenameUtils.normalize(newPath); 
				File newFile = new File(newPath);
				// Once one file holds the folder's name, every other file is skipped. A file that
				// already has the folder's name is skipped too.
				if (newFile.exists()) {
					continue;
				}
				if (!file.renameTo(newFile)) {
					logger.warn("Renaming of file {} to {} failed.", LogUploader.maskString(file.getName()), newName);
				}
			}
		}
	}

	private void renameHelpFiles(File folder) {
		File[] docFolders = folder.listFiles(File::isDirectory);
		
		if (docFolders == null) {
			return;
		}
		
		for (File docFolder : docFolders) {
			String docId = docFolder.getName();
			RemoteMeetingDetails remoteMeeting = null;
			
			// Help stored in the database is looked up by docId. Otherwise, only a folder named
			// after the default locale maps to the bundled help.
			if (HelpManager.INSTANCE.hasHelpInDb(docId)) {
				remoteMeeting = Database.queryWithErrorHandler(connection -> ServerDataUtils.findMeetingForSharedUser(connection, docId)
						, e -> logger.error("Failed to retrieve help details from DB.", e));
				
			} else if (HelpManager.defaultLocale.toString().equals(docId)) {
				remoteMeeting = HelpManager.INSTANCE.loadBundledHelp();
			}
			
			// A folder that matches neither source, or whose database lookup gives no details, is
			// logged and left as it is.
			if (remoteMeeting == null) {
				logger.warn("Can't retrieve the details for help id {}.", docId);
				continue;
			}
			
			for (AgendaItem2 agenda : remoteMeeting.getAgendas()) {
				for (MeetingFile file : agenda.getFiles()) {
					renameHelpFile(docFolder, docId, file);
				}
			}
		}
	}

	private void renameHelpFile(File docFolder, String docId, MeetingFile file) {
		// The old path comes from AppFiles by help ID and file name, not from docFolder. The new
		// path lies inside docFolder and is named by the file's docId.
		File oldFile = AppFiles.getHelpFile(docId, file.getName());
		String newPath = docFolder.getAbsolutePath() + File.separator + file.getDocId();
		newPath = FilenameUtils.normalize(newPath); 
		File newFile = new File(newPath);
		
		// Missing files, such as ones already renamed, are skipped without a log entry; only a
		// failed rename is logged.
		if (oldFile.exists() && !oldFile.renameTo(newFile)) {
			logger.warn("Renaming of help file {} to {} failed.", oldFile.getName(), file.getDocId());
		}
	}

}
