/*
 * General file helpers: recursive deletion with name exclusions, SHA-1 checksums, listing visible
 * entries with directories first, plain and AES-encrypted zipping, deletion that reports or logs
 * failures, and a read-through of a file that can be interrupted. Drive listing builds on these
 * helpers. getRoots uses listSortedFiles off Windows. listValidDrives filters the roots through a
 * DriveValidator that listLocalDrives and listReadableDrives pass in. preloadFile reuses the
 * per-thread buffer field.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.Platform;
import com.tortaro.anywherepad.diagnostics.LogUploader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.filechooser.FileSystemView;

import lombok.SneakyThrows;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains general-purpose file- and IO-related methods.
 */
public class FileUtil {

    private static final Logger LOG = LoggerFactory.getLogger(FileUtil.class);
    
    private static final String LOCAL_DISK = "Local Disk";
    private static final String NETWORK_DRIVE = "Network Drive";
    private static final String REMOVABLE_DISK = "Removable Disk";
    /**
     * The FileSystemView descriptions that isReadableDrive accepts. They are compared ignoring
     * case.
     */
    private static final String[] DRIVE_TYPES = {LOCAL_DISK, NETWORK_DRIVE, REMOVABLE_DISK};

    /**
     * Deletes the given {@link File} and everything under it, except
     * those whose names equal any of the given strings.
     *
     * @param dir   the {@link File} to delete
     * @param excludedNames names of files or directories to exclude from
     * deletion
     */
    public static void deleteExcept(File dir, String... excludedNames) {
        // The same names are passed to every recursive call, so the exclusion applies at every
        // depth.
        List namesToExclude = Arrays.asList(excludedNames);
        // Excluded children never enter the array, so they are never deleted. listFiles returns
        // null for a plain file or for a directory that cannot be listed.
        File[] files = dir.listFiles(new ExcludedNameFilter(namesToExclude));
        // Leaf case: a plain file, or a directory with nothing deletable inside. A directory whose
        // only children are excluded still holds them, so delete fails and the code falls back to
        // deleteOnExit.
        if (files == null || files.length == 0) {
            if (!dir.delete()) {
                // Fall back to deleting it when the JVM exits
                dir.deleteOnExit();
            }
        } else {
            // Children go first because File.delete refuses a directory that is not empty.
            for (File file : files) {
                deleteExcept(file, excludedNames);
            }
            if (!dir.delete()) {
                dir.deleteOnExit();
            }
        }
    }

    /**
     * Reading through the DigestInputStream updates the digest as a side effect. The result is 40
     * lowercase hex characters, or "" after logging any failure, such as a missing file.
     */
    public static String sha1Checksum(File file) {
        try {
            StringBuilder buff = new StringBuilder();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            try (DigestInputStream dis = new DigestInputStream(new FileInputStream(file), md)) {
                byte[] buffer = new byte[8192];
                while (dis.read(buffer) > 0);
                for (byte b : md.digest()) {
                    // Formats each byte as two hex digits. A byte of -1 prints as "ff", because
                    // the Formatter treats bytes as unsigned for %x.
                    buff.append(String.format("%02x", b));
                }
            }
            return buff.toString();
        } catch (Exception ex) {
            LoggerFactory.getLogger(FileUtil.class).error("Failed to get checksum", ex);
        }
        return "";
    }

    /**
     * Returns null when listFiles fails, for example when dir is not a directory, so callers must
     * check for null.
     */
    public static File[] listSortedFiles(File dir) {
        File[] files = dir.listFiles(new VisibleFileFilter());
        if (files != null) {
            Arrays.sort(files, new DirectoryFirstComparator());
        }
        return files;
    }

    /**
     * Reads the whole stream into memory.
     */
    @SneakyThrows
    public static ByteArrayInputStream bufferStream(InputStream stream) {
        // Copies the whole stream into memory. The input stream is not closed here, so the caller
        // still owns it. @SneakyThrows rethrows any IOException unchecked.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            IOUtils.copy(stream, baos);
            return new ByteArrayInputStream(baos.toByteArray());
        }
    }

    @SneakyThrows
    public static File createEncryptedZip(File[] files, File rootPath, String zipName, String password) {
        File newZipFile = new File(rootPath, zipName);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        zipParameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        zipParameters.setEncryptFiles(true);
        zipParameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        zipParameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        zipParameters.setPassword(password);

        ZipFile zipFile = new ZipFile(newZipFile);
        ArrayList filesToCompress = new ArrayList(Arrays.asList(files));
        zipFile.createZipFile(filesToCompress, zipParameters);

        return newZipFile;
    }

    /**
     * Each file becomes one entry named by its bare name, so folder structure is lost. Two files
     * with the same name make putNextEntry throw a ZipException for the duplicate entry. Closing
     * zos writes the archive directory before fos closes.
     */
    public static File createZip(File[] files, File rootPath, String zipName, int bufferSize) throws IOException {
        File zipFile = new File(rootPath, zipName);
        try (FileOutputStream fos = new FileOutputStream(zipFile)) {
            try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos))) {
                for (File file : files) {
                    writeZipEntry(bufferSize, zos, file);
                }
                return zipFile;
            }
        }
    }

    /**
     * bufferSize sizes both the read array and the BufferedInputStream, so it must be positive,
     * because BufferedInputStream rejects 0 or less. Each entry is closed by the next putNextEntry
     * or by closing the stream.
     */
    private static void writeZipEntry(int bufferSize, ZipOutputStream zos, File file) throws IOException {
        zos.putNextEntry(new ZipEntry(file.getName()));
        byte[] bytes = new byte[bufferSize];
        int bytesRead;
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), bufferSize)) {
            while ((bytesRead = bis.read(bytes, 0, bufferSize)) > 0) {
                zos.write(bytes, 0, bytesRead);
            }
        }
    }
    
    /**
     * Logs only the masked file name, and never lets the exception reach the caller.
     */
    public static void deleteQuietly(File file) {
    	try {
    		deleteFile(file);
    	} catch (Exception e) {
    		LOG.error("Failed to delete LOG file: " + LogUploader.maskString(file.getName()), e);
    	}
    }
    
    /**
     * Existence is sampled before the delete so a failure can be classified. A missing file gives
     * FileNotFoundException, and any other refusal, such as a non-empty directory, gives
     * IOException.
     */
    public static void deleteFile(final File file) throws IOException {
        final boolean fileExists = file.exists();
        if (!file.delete()) {
            if (!fileExists) {
                throw new FileNotFoundException("File does not exist: " + file);
            }
            final String message = "Unable to delete file: " + file;
            throw new IOException(message);
        }
    }
    
    /**
     * Keeps going after a failure, because each deletion only logs its error.
     */
    public static void deleteAll(File[] files) {
        for (File file : files) {
            deleteQuietly(file);
        }
	}
    
    /**
     * On Windows this keeps only roots described as "Local Disk". Elsewhere, listValidDrives
     * accepts every root.
     */
    public static File[] listLocalDrives() {
        return listValidDrives((FileSystemView fsv, File file) -> isLocalDisk(fsv.getSystemTypeDescription(file)));
    }

    /**
     * On Windows a root qualifies when its description is one of DRIVE_TYPES and it is readable.
     */
    public static File[] listReadableDrives() {
        return listValidDrives(FileUtil::isReadableDrive);
    }
    
    @SneakyThrows
    public static void preloadFile(File file) throws InterruptedException {
    	if (!file.exists()) {
    		return;
    	}
		final int externalThreshold = 32767;
		// Each thread allocates its buffer once and reuses it on later calls.
		byte[] buffer = FileUtil.buffer.get();
		if (buffer == null) {
			buffer = new byte[externalThreshold]; 
			FileUtil.buffer.set(buffer);
		}
		int bytesRead = -1;
		try (FileInputStream fis = new FileInputStream(file)) {
			do {
				bytesRead = fis.read(buffer);
				// interrupted() clears the flag, so the thrown exception is the only remaining
				// signal. It is not an IOException, so it escapes the catch to the caller.
				if (Thread.interrupted()) {
					throw new InterruptedException("Preloading was interrupted.");
				}
			} while (bytesRead != -1);
		} catch (IOException e) {
			LOG.error("File was not preloaded successfully", e);
		}
    }
    
	/**
	 * Off Windows (macOS, Linux) every entry is accepted without validation. Returns sorted drives, or an empty
	 * array and a log of the rejected roots when none qualify.
	 */
	private static File[] listValidDrives(DriveValidator isAnyValidDrive) {
		List<File> drives = new ArrayList<File>();
    	File[] roots = getRoots();
    	// Off Windows, getRoots can return null when the home directory cannot be listed. That is
    	// treated as no roots, which ends in the error log and an empty array.
    	if (roots == null) {
    		roots = new File[0];
    	}
    	FileSystemView fsv = FileSystemView.getFileSystemView();
    	StringBuilder errorBuffer = new StringBuilder();
    	for (File file : roots) {
            // The validator is consulted only on Windows.
            if (!Platform.isWindows() || isAnyValidDrive.isValidDrive(fsv, file)) {
    			drives.add(file);
        	}
            else
            {
            	errorBuffer.append("File: ").append(file.getName()).append("\n");
            	errorBuffer.append("Description: ").append(fsv.getSystemTypeDescription(file)).append("\n");
            }
    	}
    	if (!drives.isEmpty()) {
    		// File's natural order compares paths, for example C:\ before D:\.
    		Collections.sort(drives);
    		return drives.toArray(new File[0]);
    	} else {
    		LOG.error("Unable to refresh drives. Invalid Drives are:\n" + errorBuffer.toString());
    	}
        return new File[0];
    }

    private static File[] getRoots() {
        // Off Windows (macOS, Linux: no drives) the roots are the visible entries of the home directory.
        return !Platform.isWindows()
            ? listSortedFiles(new File(System.getProperty("user.home")))
            : File.listRoots();
    }

    private static boolean isLocalDisk(String driveType) {
        return LOCAL_DISK.equalsIgnoreCase(driveType);
    }
    
    /**
     * Loops over DRIVE_TYPES and asks for the description each time, returning true at the first
     * readable match.
     */
    private static boolean isReadableDrive(FileSystemView fsv, File file) {
        for (String driveType : DRIVE_TYPES) {
            if (driveType.equalsIgnoreCase(fsv.getSystemTypeDescription(file)) 
            		&& file.canRead()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * One buffer per thread, created lazily in preloadFile, so concurrent preloads never share it.
     */
    private static final ThreadLocal<byte[]> buffer = new ThreadLocal<>();
}
