/*
 * Builds and manages the app's on-disk layout under a root folder named by
 * AppContext.getDeviceId(): per-document folders at server/user/document, versioned help folders
 * under HELP, and a logs folder. Most folder getters create their folder on request, so callers
 * get an existing directory back. BND bundles are gunzipped to a sibling .tar, then unpacked entry
 * by entry into a folder named after the bundle. The two folder-upgrade methods copy old folders
 * to their new places, collect the old ones, and delete them only after the copy loop ends.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppFiles {
    private static final Logger LOG = LoggerFactory.getLogger(AppFiles.class);
    private static final String BND_EXTENSION = "BND";
    public static final String LOGS_DIR = "logs";
    private static final String TEMP_DIR = "TEMP";
    private static final String TEMP_WAV_NAME = "TMP_VR_WAV.wav";
    public static final String CONVERSATION_DIR = "conversation";
    /**
     * cleanUserFolders skips the HELP folder by a literal of its own, so renaming this value means
     * changing that literal too.
     */
    public static final String HELP_DIR = "HELP";

    /**
     * Returns the extraction folder as a path relative to the working directory, named after the
     * bundle's base name with a trailing separator: "/in/data.bnd" unpacks into "data/". Checked
     * IOExceptions escape undeclared through SneakyThrows. The intermediate .tar is deleted only
     * when every entry was read without an exception.
     */
    @SneakyThrows
    public static final String extractArchive(File parcel) {
        File tarFile = gunzipToTar(parcel);
        String directory = FilenameUtils.getBaseName(parcel.getPath()) + File.separator;
        AppFiles.ensureDirectory(directory);

        try (TarArchiveInputStream tarInput = new TarArchiveInputStream(new FileInputStream(tarFile))) {
            TarArchiveEntry entry;
            while ((entry = tarInput.getNextTarEntry()) != null) {
                AppFiles.extractEntry(entry, directory, tarInput);
            }
        } finally {
            System.gc();
        }

        tarFile.delete();

        return directory;
    }

    /**
     * mkdirs also creates missing parents; its boolean result is ignored here.
     */
    public static final void ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @SneakyThrows
    private static void extractEntry(TarArchiveEntry entry, String directory, TarArchiveInputStream tarInput) {
        File entryFile = new File(directory + entry.getName());
        // Comparing canonical paths with a trailing separator rejects entries that resolve outside
        // the folder, such as "../x", and also a sibling like "data2/x" that merely shares the
        // prefix "data".
        String basePath = new File(directory).getCanonicalPath() + File.separator;
        if (!entryFile.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Archive entry is outside of the target directory: " + entry.getName());
        }
        // Parent folders are created first because a file entry may come without a directory entry
        // before it.
        AppFiles.ensureDirectory(entryFile.getParentFile().getAbsolutePath());
        if (entry.isDirectory()) {
            AppFiles.ensureDirectory(entryFile.getAbsolutePath());
            return;
        }

        // If any previous extractions failed, we need to extract again.
        if (!entryFile.exists() || (entryFile.length() != entry.getSize())) {
            // A file already present with the entry's exact length is kept, and its unread data is
            // skipped by the next getNextTarEntry call. A rerun therefore only rewrites missing or
            // truncated files. IOUtils.copy stops at the end of the current entry, because the tar
            // stream reports end of data there.
            try (FileOutputStream outStream = new FileOutputStream(entryFile)) {
                IOUtils.copy(tarInput, outStream);
            }
        }
    }

    @SneakyThrows
    public static final File gunzipToTar(File gzipFile) {
        String dir = gzipFile.getParent() + "//" + FilenameUtils.getBaseName(gzipFile.getName()) + ".tar";
        File targetFile = new File(dir);

        FileInputStream fileInputStream = new FileInputStream(gzipFile);
        GZIPInputStream gzipInputStream;
        // If the GZIP header cannot be read, the raw file stream is closed here because no
        // wrapping stream owns it yet.
        try {
            gzipInputStream = new GZIPInputStream(fileInputStream);
        } catch (IOException e) {
            fileInputStream.close();
            throw e;
        }
        try {
            OutputStream out = new FileOutputStream(targetFile);
            try {
                IOUtils.copy(gzipInputStream, out);
            } finally {
                out.close();
            }
        } finally {
            // Closing the GZIPInputStream also closes the underlying FileInputStream.
            gzipInputStream.close();
        }

        return targetFile;
    }

    // Extracts the file when it is a bundle (BND) archive.
    public static void extractIfBnd(File file) {
        if (isBndFile(file.getName())) {
            AppFiles.extractArchive(file);
        }
    }

    /**
     * Compares the text after the last dot ignoring case, so "a.bnd" and "A.BND" both match, while
     * a name with no extension gives an empty string and does not.
     */
    public static boolean isBndFile(String fileName) {
        return BND_EXTENSION.equalsIgnoreCase(FilenameUtils.getExtension(fileName));
    }

    /**
     * Retrieves the user directory based on the document ID.
     *
     * @param mainFolder
     *            the parent folder to fit child folder into.
     * @param documentId
     *            the specific document ID of the file.
     * @return the directory, created if it does not exist yet.
     */
    @Deprecated
    public static File getUserDocDir(File mainFolder, String documentId) {
        // The user id is placed between folder and document id only when it appears in neither
        // already. For example, main "/root", user "42" and doc "d1" give "/root/42/d1", and main
        // "/root/42" gives "/root/42/d1" as well.
        String userId = null;
        String docAlias = "";
        try {
            userId = AppContext.getUserIdValue();
            if(userId != null && !StringUtils.isBlank(userId) && (StringUtils.indexOf(mainFolder.getAbsolutePath() + File.separator, File.separator + userId + File.separator) < 0 && StringUtils.indexOf(documentId, userId + File.separator) < 0)) {
                docAlias = userId + File.separator;
            }
        }catch (Exception ex) {
            // Any failure reading the user id leaves the alias empty, so the document folder is
            // made directly under mainFolder.
            LOG.debug("User Id: " + userId,ex);
        }
        File child = new File(mainFolder,docAlias  + documentId);

        if (!child.exists()) {
            child.mkdirs();
        }
        return child;
    }

    /**
     * Returns the segment between the last two separators, including its leading separator:
     * "/a/b/c.txt" gives "/b". The path needs at least two separators; with one, the second
     * lastIndexOf returns -1 and substring throws.
     */
    public static String getParentFolderName(String filePath) {
        int lastIndex = filePath.lastIndexOf(File.separator),
            secondToLastIdx = filePath.lastIndexOf(File.separator, lastIndex-1);
        return filePath.substring(secondToLastIdx, lastIndex);
    }

    /**
     * Treats serverId as the document id under the login user's server and user folders.
     */
    public static File getServerDir(String serverId) {
        return AppFiles.getDocFolder(new File(AppContext.getDeviceId()), serverId);
    }

    public static File getDocFolder(File userFolder, String docId) {
        User loginUser = AppContext.getLoginUser();
        return AppFiles.resolveDocFolder(userFolder, docId, loginUser);
    }

    /**
     * With no login user both ids stay null, so buildDocumentFolder falls back to userFolder
     * itself.
     */
    public static File resolveDocFolder(File userFolder, String docId, User loginUser) {
        String userId = null;
        String serverId = null;
        if (loginUser != null) {
            serverId = loginUser.getServerId();
            userId = loginUser.getUserId();
        }

        return AppFiles.buildDocumentFolder(userFolder, serverId, userId, docId);
    }

    public static File getDocumentFolder(String serverId, String userId, String docId) {
        return AppFiles.buildDocumentFolder(new File(AppContext.getDeviceId()), serverId, userId, docId);
    }

    /**
     * Yields userFolder/server/user/doc and creates it. A blank id throws and catches
     * InvalidParameterException only so that all three ids get logged. The builder then stays
     * empty, and the returned folder is userFolder itself.
     */
    public static File buildDocumentFolder(File userFolder, String serverId, String userId, String docId) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            if (StringUtils.isBlank(serverId) || StringUtils.isBlank(userId) || StringUtils.isBlank(docId)) {
                throw new InvalidParameterException();
            }

            stringBuilder
            .append(serverId)
            .append(File.separator)
            .append(userId)
            .append(File.separator)
            .append(docId);
        } catch (Exception ex) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage
            .append("Unable to properly find document file directory")
            .append("\nServer Id: ").append(serverId)
            .append("\nUser Id: ").append(userId)
            .append("\nDoc Id: ").append(docId);

            LOG.error(errorMessage.toString(), ex);
        }

        File docFolder = new File(userFolder, stringBuilder.toString());

        if (!docFolder.exists()) {
            docFolder.mkdirs();
        }

        return docFolder;
    }

    /**
     * Removes the help folders of app versions other than the current one.
     */
    public static void cleanHelpFolder() {
        // The parent is <device>/HELP. getHelpFolder creates the current version's folder on the
        // way, so that parent normally exists.
        File helpParent = AppFiles.getHelpFolder().getParentFile();
        if(helpParent.exists()) {
            // listFiles returns null when the path cannot be listed as a directory, hence the null
            // check.
            File[] cleanable = helpParent.listFiles(FilenameFilters.excludingName(AppContext.getC4cAppVersionText()));
            if(cleanable != null && cleanable.length > 0) {
                for(File toClean : cleanable) {
                    FileUtil.deleteExcept(toClean);
                }
            }
        }
    }


    public static File getHelpFolder() {
        // Path is <device id>/HELP/<app version text>, resolved against the working directory when
        // the device id is relative.
        String helpPath = new StringJoiner(File.separator)
            .add(AppContext.getDeviceId())
            .add(HELP_DIR)
            .add(AppContext.getC4cAppVersionText())
            .toString();
        File helpFolder = new File(helpPath);
        if(!helpFolder.exists()) {
            helpFolder.mkdirs();
        }
        return helpFolder;
    }

    public static File getHelpSubFolder(String subfolder) {
        File helpFolder = getHelpFolder();
        File subFolder = new File(helpFolder, subfolder);
        if (!subFolder.exists()) {
            // mkdir creates only the last level, which works because getHelpFolder has just made
            // the parent; a nested name such as "a/b" needs "a" to exist already.
            subFolder.mkdir();
        }

        return subFolder;
    }

    public static File getHelpFile(String subfolder, String filename) {
        // Blank names are rejected before any folder is created.
        if(StringUtils.isBlank(filename)) {
            throw new IllegalArgumentException("filename must not be blank.");
        }
        File helpFolder = getHelpSubFolder(subfolder);
        return new File(helpFolder, filename);
    }

    /** Whether the file is on disk with content (see isNonEmptyFile). */
    public static boolean exists(String filePath) {
        // A zero-length file counts as absent here.
        return isNonEmptyFile(filePath);
    }

    /** Checks if a file exists via a path and if its not zero length.
     * @param filePath
     *            the string path of the file
     * @return boolean true if the file exists and is not zero bytes in size.
     */
    public static boolean isNonEmptyFile(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.length() != 0;
    }

    /**
     * Requires an exact byte-length match for the login user.
     */
    public static boolean hasDocFileOfSize(String docId, String filename, int size) {
        return AppFiles.hasDocFileCheckSize(docId, filename, size, true);
    }

    public static boolean hasDocFileOfSizeFor(String docId, String filename, int size, User user) {
        return AppFiles.checkDocFile(docId, filename, size, true, user);
    }

    public static boolean hasDocFileCheckSize(String docId, String filename, int size, boolean checkSize) {
        return AppFiles.checkDocFile(docId, filename, size, checkSize, AppContext.getLoginUser());
    }

    /**
     * Looks for filename in the given user's document folder, which resolveDocFolder creates as a
     * side effect. With checkSize, file.length() must equal size exactly; without it, existence
     * alone decides.
     */
    public static boolean checkDocFile(String docId, String filename, int size, boolean checkSize, User loginUser) {
        File docFile = AppFiles.resolveDocFolder(new File(AppContext.getDeviceId()), docId, loginUser);
        File file = new File(docFile, filename);

        boolean fileCheck = file.exists();
        if(checkSize) {
            fileCheck = fileCheck && file.length() == size;
        }
        return fileCheck;
    }

    @Deprecated
    public static File getDocFile(String docId, String filename) {
        // Static entry point that delegates to the shared INSTANCE declared at the end of the
        // class.
        return INSTANCE.getUserDocFile(docId, filename);
    }

    public File getUserDocFile(String docId, String filename) {
        File docFile = AppFiles.getDocFolder(new File(AppContext.getDeviceId()), docId);
        return new File(docFile, filename);
    }

    /**
     * Appends each path as a child in order: joinPath(root, "a", "b") is root/a/b, and with no
     * paths the base itself is returned.
     */
    public static File joinPath(File base, String...paths){
        File folder = base;
        for(String path : paths){
            folder = new File(folder, path);
        }

        return folder;
    }

    /**
     * Brings the app's own files up to this version: help files unpacked by other versions are
     * removed, so that the current ones are unpacked again.
     */
    public static void migrateAppFiles() {
        cleanHelpFolder();
    }

    /**
     * Brings the users' files up to this version. The folder layout (server / user / document)
     * has not changed, so only the root folder is made sure of.
     */
    public static void migrateUserFiles() {
        ensureDirectory(AppContext.getDeviceId());
    }

    /**
     * Each directory in the device root other than logs and HELP is handed to
     * FileUtil.deleteExcept; plain files in the root are left alone.
     */
    public static void cleanUserFolders() {
        File rootDir = new File(AppContext.getDeviceId());
        //Only delete sub-folders other than logs and HELP.
        if(rootDir.exists() && rootDir.isDirectory()) {
            for(File userFolder : rootDir.listFiles()){
                if(userFolder.isDirectory() && !LOGS_DIR.equals(userFolder.getName()) && !"HELP".equals(userFolder.getName())){
                    FileUtil.deleteExcept(userFolder);
                }
            }
        }
    }

    public static void deleteUserFolder(String userFolder){
        // Resolves the folder name against the device root; nothing happens if it is missing.
        Path userPath = Paths.get(AppContext.getDeviceId(), userFolder);
        File userFile = userPath.toFile();
        if(userFile.exists()){
            FileUtil.deleteExcept(userFile);
        }
    }

    public static File[] listUserFolders(){
        // Follows File.listFiles, so the result is null when the device root is not a directory.
        return new File(AppContext.getDeviceId()).listFiles();
    }


    /**
     * Deletes children depth-first before the directory itself, because File.delete only removes
     * empty directories; results of delete are not checked.
     */
    public static void deleteRecursively(File directory){
        if (!directory.exists()){
            return;
        }

        //list all the directory contents
        File[] allContents = directory.listFiles();
        for (File file : allContents) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            } else {
                file.delete();
            }
        }
        directory.delete();
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of file; destFile is created or
     * truncated. Both streams are closed in finally, even when a write fails.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        FileInputStream inputStream = new FileInputStream(sourceFile);
        FileOutputStream outputStream = new FileOutputStream(destFile);

        byte[] byteBuffer = new byte[1024];
        int length = 0;
        try {
            while ((length = inputStream.read(byteBuffer, 0, byteBuffer.length)) > 0) {
                outputStream.write(byteBuffer, 0, length);
            }
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    /**
     * Copies sourceFolder's direct children into destFolder/<source name>, for example "a/doc1"
     * copied into "b" yields "b/doc1/..."; each child goes through copyFile, which opens it as a
     * file stream.
     */
    public static void copyFolder(File sourceFolder, File destFolder)
        throws IOException {

        destFolder = new File(destFolder.getAbsolutePath() + "/" + sourceFolder.getName() + "/");
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }

        for (File fileSrc : sourceFolder.listFiles()) {
            File fileDest = new File(destFolder.getAbsolutePath() + "/" + fileSrc.getName() + "/");
            copyFile(fileSrc, fileDest);
        }
    }

    /**
     * Resolves <device>/<login server>/<login user>/TEMP/TMP_VR_WAV.wav and creates the TEMP
     * folder.
     */
    public static File getTempWavFile() {
        File tempDir = AppFiles.getDocFolder(new File(AppContext.getDeviceId()), "TEMP");
        return new File(tempDir, TEMP_WAV_NAME);
    }

    /**
     * Nests the conversation under the login user's tree, then the given ids: <device>/<login
     * server>/<login user>/conversation/<serverId>/<userId>/<fileName>, creating the folders.
     */
    public static File getConversationFile(String serverId, String userId, String fileName) {
        File conversationDir =
            AppFiles.getDocFolder(new File(AppContext.getDeviceId()), AppFiles.CONVERSATION_DIR + File.separator + serverId + File.separator + userId);
        return new File(conversationDir, fileName);
    }
    
    /**
     * Copies and then deletes the source. If the copy fails, the error is logged, the temp file is
     * kept and the returned target may not exist.
     */
    public static File moveTempWavToConversation(File tempWav, String serverId, String userId, String fileName) {
        File conversationFile = AppFiles.getConversationFile(serverId, userId, fileName);
        try {
            AppFiles.copyFile(tempWav, conversationFile);
            tempWav.delete();
        } catch (Exception e) {
            LOG.error("An error occurred while deleting temporary wav file.", e);
        }

        return conversationFile;
    }

    /**
     * Upgrade folder structure from previous structure to newer structure.
     */
    public static void upgradeFolderStructure() {
        // For each document listed as duplicated, its files move from a folder named by
        // DOCUMENT_ID to one named by the integer CREATE_BY value, nested as <new>/<old name> by
        // copyFolder.
        String rootFolder = AppContext.getDeviceId();
        ArrayList<File> filesToDelete = new ArrayList<>();

        try {
            LOG.info("Going to upgrade folder structure.");
            List<Document2> duplicatedDocuments = ServerDataUtils.findDuplicateDocuments();
            String folderName = null;
            for (Document2 doc : duplicatedDocuments) {
                folderName = (String) doc.getValue("DOCUMENT_ID");
                // getUserDocDir creates the folder when it is missing, so the real filter below is
                // whether it has any files.
                File oldFolder = AppFiles.getUserDocDir(new File(rootFolder), folderName);
                if (oldFolder.exists() && oldFolder.listFiles() != null && oldFolder.listFiles().length > 0) {
                    String newFolderName = Integer.toString((int)doc.getValue("CREATE_BY"));
                    File newFolder = AppFiles.getUserDocDir(new File(rootFolder), newFolderName);

                    AppFiles.copyFolder(oldFolder, newFolder);

                    LOG.info("Transferring " + folderName + " to " + newFolder.getPath());
                    // Old folders are deleted only after the loop. If an exception stops the loop
                    // part-way, the folders already copied are still removed and the rest stay
                    // untouched.
                    filesToDelete.add(oldFolder);
                }
            }
        }catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }

        for (File f : filesToDelete) {
            AppFiles.deleteRecursively(f);
        }

        // Removes empty top-level folders, including those that getUserDocDir created above for
        // documents with nothing to move.
        File root = new File(rootFolder);
        if (root.exists()) {
            File[] fileInRoots = root.listFiles();
            if (fileInRoots != null) {
                for (File f : fileInRoots) {
                    if (f.isDirectory()) {
                        File[] fileCheck = f.listFiles();
                        if (fileCheck == null || fileCheck.length == 0) {
                            AppFiles.deleteRecursively(f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves each <root>/<userId> to <root>/<serverId>/<userId> by copying and then deleting. It
     * then removes <root>/<userId> for every user reported as a duplicate, whether or not that
     * folder was copied. The two phases have separate try blocks, so a failure in the first still
     * lets the second run.
     */
    public static void addServerIdToFolders() {
        String rootFolder = AppContext.getDeviceId();
        List<File> filesToDelete = new ArrayList<>();

        try {
            LOG.info("Adding serverId in folder structure.");

            List<DmsUserTable> uniqueUsers = ServerDataUtils.findUniqueUsers();
            for (DmsUserTable user : uniqueUsers) {
                String serverId = user.getServerId();
                String userId = user.getUserId();
                File oldFile = new File(rootFolder + File.separator + userId);
                LOG.info("Previous file directory " + oldFile.getAbsolutePath());

                if (oldFile.exists()) {
                    File newFile = new File(rootFolder, serverId + File.separator + userId);
                    LOG.info("Transferring " + userId + " to " + newFile.getAbsolutePath());

                    FileUtils.copyDirectory(oldFile, newFile);
                    filesToDelete.add(oldFile);
                }
            }
        } catch (Exception e) {
            LOG.error("Unable to migrate user folders.", e);
        }

        for (File file: filesToDelete) {
            AppFiles.deleteRecursively(file);
        }

        try {
            LOG.info("Deleting duplicate users' folder.");
            List<DmsUserTable> duplicateUsers = ServerDataUtils.findDuplicateUsers();
            for (DmsUserTable user : duplicateUsers) {
                String userId = user.getUserId();
                File oldFile = new File(rootFolder + File.separator + userId);
                LOG.info("Deleting directory directory " + oldFile.getAbsolutePath());

                AppFiles.deleteRecursively(oldFile);
            }
        } catch (Exception e) {
            LOG.error("Unable to delete duplicate user folders.", e);
        }
    }

    /**
     * Used only by the static getDocFile to reach the instance method getUserDocFile.
     */
    private static final AppFiles INSTANCE = new AppFiles();
}
