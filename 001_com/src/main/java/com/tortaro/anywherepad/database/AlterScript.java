/*
 * Represents one encrypted SQL migration resource named V<number>__<description>.sql. The
 * constructor parses the number from the file name so scripts can sort into apply order, and
 * throws a RuntimeException for any name that breaks the pattern, which makes loading of the whole
 * set fail. readStatements decrypts the resource with AES and splits it into statements with
 * SqlScriptSplitter.
 */
package com.tortaro.anywherepad.database;

import java.io.InputStream;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.IOUtils;

import com.tortaro.crypto.AesDecryptingInputStream;

class AlterScript implements Comparable {
  private static final String VERSION_PREFIX = "V";
  private static final String SQL_SUFFIX = ".sql";
  final String path;
  final String fileName;
  /**
   * Number between the leading V and the first double underscore, e.g. V420__blaze_it.sql gives
   * 420; it alone decides sort order.
   */
  final int version;

  AlterScript(String path) {
    this.path = path;
    // Keeps only the last path segment; with no slash, lastIndexOf gives -1 and the whole path is
    // used.
    this.fileName = path.substring(path.lastIndexOf("/") + 1);
    if (!fileName.startsWith(VERSION_PREFIX)) {
      throw new RuntimeException(
          String.format(
              "Alter script %s must start with a capital " +
                  VERSION_PREFIX +
                  ". " +
                  "Please follow: V<number>__<description>.sql " +
                  "e.g. V420__blaze_it.sql",
              fileName));
    }

    if (!fileName.endsWith(SQL_SUFFIX)) {
      throw new RuntimeException(
          String.format(
              "Alter script %s must end with " + SQL_SUFFIX + "." +
                  " Please follow: V<number>__<description>.sql " +
                  "e.g. V420__blaze_it.sql",
              fileName));
    }

    int indexOfDelimiter = fileName.indexOf("__");
    if (indexOfDelimiter == -1) {
      throw new RuntimeException(
          String.format(
              "Alter script %s must have a '__' after the version number." +
                  " Please follow: V<number>__<description>.sql " +
                  "e.g. V420__blaze_it.sql",
              fileName));
    }

    try {
      // Takes the characters from index 1 up to the delimiter: V12__x.sql gives "12", while
      // V__x.sql or Va__x.sql has no number there and lands in the catch.
      this.version = Integer.parseInt(fileName.substring(1, indexOfDelimiter));
    } catch (NumberFormatException e) {
      throw new RuntimeException(
          String.format(
              "Alter script %s must have a version number after 'V' and '__'." +
                  " Please follow: V<number>__<description>.sql " +
                  "e.g. V420__blaze_it.sql", fileName));
    }
  }

  @SneakyThrows
  public List<String> readStatements(String encryptionKey, String initVector) {
    // The resource is looked up through DBAdapter.class, and the key and init vector are the ones
    // set on DBAdapter.
    try (InputStream inputStream = new AesDecryptingInputStream(DBAdapter.class.getResourceAsStream(path), encryptionKey, initVector)) {
      String rawScript = IOUtils.toString(inputStream);
      return new SqlScriptSplitter().splitStatements(rawScript);
    }
  }

  public int compareVersion(AlterScript other) {
    return Integer.compare(this.version, other.version);
  }

  @Override
  public String toString() {
    return fileName;
  }

  @Override
  public int compareTo(Object o) {
    // Raw Comparable, so comparing with anything but an AlterScript throws ClassCastException from
    // the cast.
    return this.compareVersion((AlterScript) o);
  }
}
