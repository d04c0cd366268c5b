/*
 * Unpacks binder archives, which are gzip-compressed tar files with the extension BND in any case,
 * and manages per-document folders under the engine's work directory. extractBinder first calls
 * getTarFileFromBinder to write the decompressed tar beside the binder. It then unpacks each entry
 * into a folder named after the binder's base name and deletes the tar. The document-folder
 * helpers resolve a folder named by document id inside the work directory, and
 * cleanDownloadedFiles empties those folders.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;

public class BinderUtils {

  private static final String BND_EXT = "BND";
  /**
   * Unzip Binder file into an extracted location, return with the extracted
   * location path.
   * 
   * @param binder
   * @return String - the extraction location root path
   * @throws IOException
   */
  public static final String extractBinder(File binder) throws IOException {
    // The intermediate tar is written next to the binder, e.g. /data/a.bnd gives /data//a.tar, and
    // is deleted once every entry has been unpacked.
    File tarFile = getTarFileFromBinder(binder);
    
    // unTar
    TarInputStream tis = new TarInputStream(new FileInputStream(tarFile));
    // The container folder is relative to the working directory and uses the platform separator, so
    // entry paths are joined onto it directly.
    String containerPath = FilenameUtils.getBaseName(binder.getPath()) + File.separator;
    FileOutputStream dest;
    TarEntry entry;
    createFolder(containerPath);
    // Canonical form of the container, used as the reference for every entry's containment check.
    File containerDir = new File(containerPath).getCanonicalFile();
    try {
      if (tis != null)
        while ((entry = tis.getNextEntry()) != null) {
          File f = new File(containerPath + entry.getName());
          // An entry whose name resolves above the container, such as ../x, aborts the whole
          // extraction with an IOException; entries already written stay on disk.
          if (!isWithinFolder(containerDir, f)) {
            throw new IOException("Binder entry is outside the extraction folder: "
                + entry.getName());
          }
          if (entry.isDirectory()) {
            createFolder(f.getAbsolutePath());
            continue;
          }
          // create the directory if not existing
          createFolder(f.getParentFile().getAbsolutePath());
          // An existing file whose length already equals the entry size is left untouched, so
          // extracting the same binder again rewrites only files whose size differs.
          if ((!f.exists()) || (f.length() != entry.getSize())) {
            // copy it
            dest = new FileOutputStream(f);
            try {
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
    // cleanup
    tarFile.delete();
    return containerPath;

  }

  /**
   * Compares canonical paths, so .. segments and links are resolved first; the separator appended
   * to the prefix keeps a sibling such as /work/ab from matching the folder /work/a.
   */
  private static boolean isWithinFolder(File folder, File file)
      throws IOException {
    String folderPath = folder.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = folderPath.endsWith(File.separator) ? folderPath
        : folderPath + File.separator;
    return filePath.equals(folderPath) || filePath.startsWith(prefix);
  }

  public static final void createFolder(String absolutePath) throws IOException {
    File folder = new File(absolutePath);
    if (!folder.exists()) {
      folder.mkdirs();
    }
  }

  public static final File getTarFileFromBinder(File binder)
      throws ZipException, IOException {
    // ungzip
    String outFilename = binder.getParent() + "//"
        + FilenameUtils.getBaseName(binder.getName()) + ".tar";
    File tarFile = new File(outFilename);
    FileInputStream fileInputStream = new FileInputStream(binder);
    GZIPInputStream gzipInputStream;
    try {
      // The GZIPInputStream constructor reads the gzip header, so a file that is not gzip fails
      // here; the raw stream is closed before rethrowing because nothing else owns it yet.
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

  public static void extractIfBinder(File file) throws IOException {
    if (isBinder(file.getName())) {
      BinderUtils.extractBinder(file);
    }
  }

  /**
   * Matches only the last extension, so x.bnd and X.BND qualify but x.bnd.gz does not.
   */
  public static boolean isBinder(String filename) {
    return BND_EXT.equalsIgnoreCase(FilenameUtils.getExtension(filename));
  }
  

  /**
   * Looking up a document folder also creates it, with any missing parents, on first use.
   */
  public static File getDocumentDirectory(File rootDir, String docId) {
      File root = new File(rootDir, docId);
      if (!root.exists()) {
          root.mkdirs();
      }
      return root;
  }
     
  /**
   * True only when the file exists with exactly the given length in bytes; as a side effect the
   * document folder is created.
   */
  public static boolean documentfileExists(String docId, String filename, int length) {
      File workDir = new File(AnywherePadEngine.getWorkDirPath());
      File root =  getDocumentDirectory(workDir, docId);
      File gpxfile = new File(root, filename);
      if (gpxfile.exists() && gpxfile.length() == length) {  	  
    	  return true;
      }
      return false;
  }
  
  public static File getDownloadedDocumentfile(String docId, String filename) {
      File workDir = new File(AnywherePadEngine.getWorkDirPath());
      File root =  getDocumentDirectory(workDir, docId);
      File gpxfile = new File(root, filename);
      return gpxfile;
  }
      
  /**
   * Deletes only the direct children of each document folder and then the folder itself; plain
   * files at the top of the work directory are kept.
   */
  public static void cleanDownloadedFiles() {
      File workDir = new File(AnywherePadEngine.getWorkDirPath());
      if (workDir.exists() && workDir.isDirectory()) {
	      File[] docDirs = workDir.listFiles() ;
	      for (File docDir : docDirs) {
	          if (docDir.isDirectory()) {
	            File[] files = docDir.listFiles() ;
	            for (File file : files) {
	                file.delete();
	            }
	            docDir.delete();
	          }
	      }
      }
  }  
  
  
  
}
