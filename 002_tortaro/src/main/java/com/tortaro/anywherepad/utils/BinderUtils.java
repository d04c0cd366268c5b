/*
 * Manages binder archives and the per-user document folders under the engine's work directory. A
 * binder, a gzip-compressed tar with a BND extension, is first inflated to a .tar beside it. It is
 * then unpacked entry by entry into a folder named after it, and the .tar is deleted. Document
 * folders are resolved beneath the work directory, with the DMS internal user id inserted unless
 * the path already carries it. checkFileIntegrity uses the database's login users and documents to
 * copy stray document folders under their creators' folders, then removes the stray folders.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.owlpad.ui.screen.viewer.ImageCacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;

/**
 * Utilities class for binders.<br>
 *
 */
public class BinderUtils {

    private static final Log log = LogFactory.getLog(BinderUtils.class);

    /** Binder (Tar GZip) extension */
    private static final String BND_EXT = "BND";

    /**
     * Extracts given GZIP tar file.<br>
     * Skips entries whose file already exists with the same size
     *
     * @param binder GZIP instance
     * @return extracted directory
     * @throws IOException
     */
    @SuppressWarnings("resource")
    public static final String extractBinder(File binder) throws IOException {
        // The gzip layer is stripped first into a sibling .tar, which is deleted only after the
        // loop finishes. If extraction throws, that .tar stays on disk.
        final File tarFile = getTarFileFromBinder(binder);
        TarInputStream tis = new TarInputStream(new FileInputStream(tarFile));
        // containerPath is relative, so the binder unpacks beneath the process's current working
        // directory, not beside the binder. For example, /data/doc.BND unpacks into doc/ there,
        // and "doc/" is what the method returns.
        String containerPath = FilenameUtils.getBaseName(binder.getPath()) + File.separator;
        BinderUtils.createFolder(containerPath);
        if (tis != null) {
            try {
                TarEntry entry;
                // Read the tar entries using the getNextEntry method
                while ((entry = tis.getNextEntry()) != null) {
                    final File f = new File(containerPath + entry.getName());
                    // An entry whose canonical path leaves the container, such as ../x, is logged
                    // and skipped instead of being written.
                    if (!isInsideFolder(containerPath, f)) {
                        log.warn("Skipping entry outside of " + containerPath + ": " + entry.getName());
                        continue;
                    }
                    if (entry.isDirectory()) {
                        BinderUtils.createFolder(f.getAbsolutePath());
                        continue;
                    }
                    // Parent folders are made for every file entry, so a file is still written
                    // when the tar has no directory entry before it.
                    BinderUtils.createFolder(f.getParentFile().getAbsolutePath());
                    // An existing file of exactly the entry's size counts as already extracted and
                    // is left as is, so repeating an extraction skips finished files. A larger or
                    // smaller file is overwritten.
                    if (f.exists() && (f.length() == entry.getSize())) {
                        // file exists
                        continue;
                    } else {
                        FileOutputStream dest = new FileOutputStream(f);
                        try {
                            // write the files
                            IOUtils.copy(tis, dest);
                        } finally {
                            dest.close();
                        }
                    }
                }
            } finally {
                tis.close();
                System.gc();
            }
        }

        // clean
        tarFile.delete();
        return containerPath;
    }

    /**
     * Compares canonical paths, which resolve .. and links. The separator appended to the base
     * keeps a sibling such as doc2/x from passing as inside doc.
     */
    private static boolean isInsideFolder(String folderPath, File file) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Created Folder for given path.<br>
     * Does nothing if path already exists
     *
     * @param absolutePath
     * @throws IOException
     */
    public static final void createFolder(String absolutePath) throws IOException {
        final File folder = new File(absolutePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Reads Binder as GZIP and return GZIP tar file
     *
     * @param binder File instance
     * @return Tar file for Binder
     * @throws ZipException
     * @throws IOException
     */
    public static final File getTarFileFromBinder(File binder) throws ZipException, IOException {
        // The .tar is written into the binder's own directory under the binder's base name, e.g.
        // /data/doc.BND gives /data/doc.tar. Any file already there is overwritten.
        String outFilename = binder.getParent() + "//" + FilenameUtils.getBaseName(binder.getName()) + ".tar";
        File tarFile = new File(outFilename);
        FileInputStream fileInputStream = new FileInputStream(binder);
        GZIPInputStream gzipInputStream;
        // The GZIPInputStream constructor reads the gzip header, so a non-gzip file fails here,
        // and the raw stream is closed before the exception is rethrown.
        try {
            gzipInputStream = new GZIPInputStream(fileInputStream);
        } catch (IOException e) {
            fileInputStream.close();
            throw e;
        }
        try {
            OutputStream out = new FileOutputStream(tarFile);
            try {
                IOUtils.copy(gzipInputStream, out);
            } finally {
                out.close();
            }
        } finally {
            gzipInputStream.close();
        }
        return tarFile;
    }

    /**
     * Extract Binder Filefile only if extension is BND
     *
     * @param file real file
     * @throws IOException
     */
    public static void extractIfBinder(File file) throws IOException {
        if (isBinder(file.getName()))
            extractBinder(file);
    }

    /**
     * Determines file is binder
     *
     * @param filename target file
     * @return true for binder, false otherwise
     */
    public static boolean isBinder(String filename) {
        // Only the extension is compared, ignoring case: a.bnd and a.BND count as binders,
        // a.bnd.gz does not.
        return BND_EXT.equalsIgnoreCase(FilenameUtils.getExtension(filename));
    }

    /**
     * Returns rootDir/userId/docId and creates it if absent. The user id is inserted only when it
     * is non-blank, not already in rootDir's absolute path, and not already followed by a
     * separator inside docId. For root /work, user 7 and doc abc the result is /work/7/abc, and
     * doc 7/abc also gives /work/7/abc. If reading the user id throws, no prefix is added.
     */
    public static File getDocumentDirectory(File rootDir, String docId) {
        String userId = null;
        String addPath = "";
        try {
            userId = AnywherePadEngine.getDmsInternalUserId();
            if (userId != null && !StringUtils.isBlank(userId) && StringUtils.indexOf(rootDir.getAbsolutePath(), userId) < 0
                    && StringUtils.indexOf(docId, userId + File.separator) < 0) {
                addPath = userId + File.separator;
            }
            System.err.println("userId is: " + userId);
        } catch (Exception e) {
            System.err.println("userId is null");
        }
        File root = new File(rootDir, addPath + docId);
        if (!root.exists()) {
            root.mkdirs();
        }
        return root;
    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        // An empty file is reported as absent, the same as a missing one.
        if (file.exists() && file.length() != 0) {
            return true;
        }
        return false;
    }

    public static boolean documentfileExists(String docId, String filename, int length) {
        File root = getDocumentDirectory(new File(AnywherePadEngine.getWorkDirPath()), docId);
        File gpxfile = new File(root, filename);
        // Presence alone is not enough: the size must equal length exactly, so a shorter or longer
        // file gives false.
        if (gpxfile.exists() && gpxfile.length() == length) {
            return true;
        }
        return false;
    }

    /**
     * Inserts the user id itself, and getDocumentDirectory then finds userId plus a separator
     * inside the id and adds nothing more. With work /work, user 7 and doc abc, addPath is 7/abc
     * and the result is /work/7/abc/filename. The folder is created as a side effect, but the file
     * is not.
     */
    public static File getDownloadedDocumentfile(String docId, String filename) {
        File workPath = new File(AnywherePadEngine.getWorkDirPath());
        String addPath = docId;
        try {
            String userId = AnywherePadEngine.getDmsInternalUserId();
            if (userId != null && !StringUtils.isBlank(userId) && StringUtils.indexOf(workPath.getAbsolutePath(), userId) < 0) {
                addPath = userId + File.separator + docId;
            }
            log.info("userId is: " + userId);
        } catch (Exception e) {
            log.info("userId is null");
        }
        File root = getDocumentDirectory(workPath, addPath);
        return new File(root, filename);
    }

    /**
     * Clears one level only. For each directory directly in the work directory, its plain files
     * are deleted and then the directory itself. Plain files at the top level are left alone.
     */
    public static void cleanDownloadedFiles() {
        File root = new File(AnywherePadEngine.getWorkDirPath());
        if (root.exists() && root.isDirectory()) {
            for (File docDir : root.listFiles()) {
                if (!docDir.isDirectory())
                    continue;
                for (File docFile : docDir.listFiles()) {
                    docFile.delete();
                }
                docDir.delete();
            }
        }
    }

    public static File[] getDocumentDirectory() {

        File rootDir = new File(AnywherePadEngine.getWorkDirPath());
        return rootDir.listFiles();
    }

    /**
     * Works depth first because File.delete removes a directory only once it is empty, so children
     * go before their folder. A missing folder returns at once.
     */
    public static void deleteFolder(File folder) {
        if (!folder.exists())
            return;
        File[] files = folder.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFolder(file);
            } else {
                file.delete();
            }
        }
        folder.delete();
    }

    /**
     * Copies in 1024-byte chunks and overwrites any existing destination. If the destination
     * cannot be opened, the already opened source is closed before the exception propagates.
     */
    public static void copyFile(File sourceFile, File destinationFile) throws IOException {
        FileInputStream fis = new FileInputStream(sourceFile);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(destinationFile);
        } catch (IOException e) {
            fis.close();
            throw e;
        }

        // Buffer used to read file.
        byte[] buff = new byte[1024];

        // Temporary variable to know how many bytes we have read each time.
        int bytesRead = 0;

        try {
            // Loop until till all the file has been read.
            while ((bytesRead = fis.read(buff, 0, buff.length)) > 0) {
                // Write the bytes to the output file.
                fos.write(buff, 0, bytesRead);
            }
        } finally {
            // Close the 'handles'
            fis.close();
            fos.close();
        }
    }

    /**
     * Copies rather than moves: each child of sourceFile is written to
     * destinationFile/sourceName/childName, and sourceFile stays in place. For example, /work/abc
     * copied into /work/7 gives /work/7/abc/<each file>.
     */
    public static void moveDirectory(File sourceFile, File destinationFile) throws IOException {
        File finalDestination = new File(destinationFile.getAbsolutePath() + "/" + sourceFile.getName() + "/");
        if (!finalDestination.exists()) {
            finalDestination.mkdirs();
        }
        for (File file : sourceFile.listFiles()) {
            File finalTargetDestination = new File(finalDestination.getAbsolutePath() + "/" + file.getName() + "/");
            copyFile(file, finalTargetDestination);
        }
    }

    /**
     * True as soon as any directory's name is not one of the login user names; plain files are
     * ignored.
     */
    private static boolean isFolderRestructureRequired(ArrayList<String> users, File[] directories) {
        for (File f : directories) {
            if (f.isDirectory() && !users.contains(f.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts on the array listed before any copying, so a top-level folder created during the copy
     * step is not in it and is kept.
     */
    private static void cleanFolderStructure(ArrayList<String> users, File[] directories) {
        for (File f : directories) {
            if (f.isDirectory() && !users.contains(f.getName())) {
                log.info("Deleting: " + f.getName());
                deleteFolder(f);
            }
        }
    }

    /**
     * Moves document folders that are not under a login user's folder into the creator's folder
     * and removes the leftover folders.
     */
    public static void checkFileIntegrity() {
        ArrayList<String> users = null;
        ArrayList<String> documentsTransferred = new ArrayList<String>();
        File[] directories = BinderUtils.getDocumentDirectory();
        boolean folderRestructureRequired = false;
        try {
            // If loading users or scanning fails, the flag stays false and nothing is copied or
            // deleted.
            users = DBUtils.retrieveAllLoginUsers();
            folderRestructureRequired = isFolderRestructureRequired(users, directories);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        if (folderRestructureRequired) {
            log.info("Going to clean folder structure.");
            try {
                List<DocumentRecord> retrieveAllUniqueDocuments = DBUtils.retrieveAllUniqueDocuments();
                for (DocumentRecord docRec : retrieveAllUniqueDocuments) {
                    // DOCUMENT_ID must hold a String and CREATE_BY an Integer, or the cast throws.
                    // Any exception in this block ends the loop and skips the cleanup and database
                    // step below.
                    String documentId = (String) docRec.getField("DOCUMENT_ID");
                    String createBy = Integer.toString((Integer) docRec.getField("CREATE_BY"));
                    // Both folders come from getDocumentDirectory, so both get the current user
                    // prefix and are created if absent before the copy.
                    File prevDir = BinderUtils.getDocumentDirectory(new File(AnywherePadEngine.getWorkDirPath()), documentId);
                    File newDir = BinderUtils.getDocumentDirectory(new File(AnywherePadEngine.getWorkDirPath()), createBy);
                    BinderUtils.moveDirectory(prevDir, newDir);
                    log.info("Transferring " + documentId + " to " + newDir.getPath());
                    documentsTransferred.add(documentId);
                }
                // Runs only after every document folder has been copied.
                BinderUtils.cleanFolderStructure(users, directories);
                // Reached only when every retrieved document was copied, so the list passed holds
                // all their ids.
                DBUtils.deleteDocumentsNotInList(documentsTransferred);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }

    public static void deleteDocumentFromCache(String documentId) {
        // Delegates to ImageCacher.deleteDocumentCache with the id unchanged; nothing else happens
        // here.
        ImageCacher.deleteDocumentCache(documentId);
    }
}
