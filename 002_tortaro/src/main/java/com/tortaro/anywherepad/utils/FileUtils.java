package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.files_photos.FileTypes;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.LogManager;

/**
 * Utility functions used to manipulate or return information about Files and
 * related.
 */
public class FileUtils {

	/**
	 * Deletes all files and folders found in 'file' including 'file' itself,
	 * recursing into subfolders. Entries named in excludedFileNames are skipped.
	 */
	public static void delete(File file, String... excludedFileNames) {
		// Exclusion matches by bare file name at every depth, not by path.
		final List<String> excludedFiles = Arrays.asList(excludedFileNames);

		File[] contents = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				// An excluded child is skipped entirely, so its directory still holds it and the
				// delete call on the directory below fails.
				return !excludedFiles.contains(file.getName());

			}
		});

		// A null listing means the file is not a directory or cannot be read, so it is deleted
		// directly like an empty directory.
		if (contents == null || contents.length == 0) {
			// base case
			if (!file.delete()) {
				// When the immediate delete fails, the file is queued for deletion at JVM exit
				// instead of raising an error.
				file.deleteOnExit();
			}
			return;
		}

		for (File f : contents) {
			// recursive case
			delete(f, excludedFileNames);
		}

		// Children are removed first, because a directory can only be deleted once it is empty.
		if (!file.delete()) {
			file.deleteOnExit();
		}
	}

	/**
	 * Gets the SHA1 checksum for the targetFile as a hex string, or an empty
	 * string on failure
	 */
	public static String getCheckSum(File targetFile) {
		try {
			StringBuilder sb = new StringBuilder();

			String digestAlgorithm = "SHA1";
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);

			DigestInputStream in = new DigestInputStream(new FileInputStream(targetFile), md);
			try {
				byte buffer[] = new byte[8 * 1024];
				// The loop only pushes the bytes through the digest. A read of zero bytes would
				// end it early, though a blocking file stream returns -1 at end of input.
				while (in.read(buffer) > 0)
					;

				byte[] digest = md.digest();

				for (byte digestByte : digest) {
					// Each byte becomes two lowercase hex digits, so SHA1's 20 bytes give 40
					// characters.
					sb.append(String.format("%02x", digestByte));
				}

			} finally {
				in.close();
			}

			return sb.toString();

		} catch (Exception e) {
			// Any failure, such as an unknown algorithm or an I/O error, is logged and ends in an
			// empty string rather than an exception.
			LogManager.getLogger(FileUtils.class).error(e);
		}

		return "";
	}

	/**
	 * Gets the non-hidden directories and supported photo files within the
	 * parentFile, directories first, sorted by name
	 * 
	 * @param parentFile
	 *            the directory to list
	 * @return the matching files or directories, null if parentFile cannot be
	 *         listed
	 */
	public static File[] getFileList(File parentFile) {
		File[] fileList = parentFile.listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				// Hidden entries are dropped before the directory check, so hidden directories are
				// excluded too.
				if (f.isHidden())
					return false;
				if (f.isDirectory())
					return true;

				return FileTypes.isPhotoSupported(f.getAbsolutePath());
			}
		});

		if (fileList != null) {
			Arrays.sort(fileList, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Directories sort before files. Within each group, order is by name ignoring
					// case.
					if (f1.isDirectory()) {
						if (f2.isFile())
							return -1;
					} else if (f2.isDirectory()) {
						return 1;
					}
					return f1.getName().compareToIgnoreCase(f2.getName());
				}
			});
		}
		return fileList;
	}

}
