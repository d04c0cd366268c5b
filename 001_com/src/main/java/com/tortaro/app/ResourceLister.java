package com.tortaro.app;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to help in listing the directory contents of resources, whether on file system or in a jar.
 */
public class ResourceLister {

    private static final Logger LOG = LoggerFactory.getLogger(ResourceLister.class);

    /**
     * Returns absolute resource paths sorted by name, e.g. "/com/tortaro/app/sql/a.txt" for folder
     * "sql" beside a class in com.tortaro.app. Sorting gives a stable order, since directory
     * listings and the jar's hash set have none.
     */
    public static Iterable<String> listResources(Class<?> clazz, String folderName) {
        String packageName = packageNameOf(clazz);
        String path = packageName.replace('.', '/') + '/' + folderName + '/';
        String[] resources = listEntries(clazz, path);
        List<String> nonDirectories = new ArrayList<>();

        for (String resource : resources) {
            // A jar's directory entry for the folder itself leaves an empty name after the prefix
            // is stripped, so it is skipped.
            if (resource.isEmpty()) {
                LOG.debug("Excluding file directory itself from list of files found.");
            } else {
                nonDirectories.add('/' + path + resource);
            }
        }
        Collections.sort(nonDirectories);
        return nonDirectories;
    }

    private static String packageNameOf(Class<?> cls) {
        Package pack = cls.getPackage();
        // getPackage can return null under some class loaders, so the package is taken from the
        // class name instead. A class without a dot gives "".
        if (pack != null) {
            return pack.getName();
        }
        String className = cls.getName();
        int lastDot = className.lastIndexOf(".");
        if (lastDot > 0) {
            return className.substring(0, lastDot);
        }
        return "";
    }

    public static URL findResource(Class<?> clazz, String filename) {
        return clazz.getClassLoader().getResource(filename);
    }

    /**
     * List directory contents for a resource folder. Not recursive. This is basically a brute-force implementation. Works for regular files and also JARs.
     * 
     * @param clazz Any java class that lives in the same place as the resources you want.
     * @param path Should end with "/", but not start with one.
     * @return Just the name of each member item, not the full paths.
     * 
     * @throws URISyntaxException
     */
    @SneakyThrows
    public static String[] listEntries(Class clazz, String path) {
        URL dirURL = clazz.getClassLoader().getResource(path);
        // For a directory on the file system the names come straight from File.list, which
        // includes subdirectory names.
        if (dirURL != null && dirURL.getProtocol().equals("file")) {
            /*
             * A file path: easy enough
             */
            return new File(dirURL.toURI()).list();
        }

        // Inside a jar the folder may have no entry of its own. In that case the class file
        // locates the jar, and that jar is assumed to hold the folder.
        if (dirURL == null) {
            /*
             * In case of a jar file, we can't actually find a directory. Have to assume the same jar as clazz.
             */
            String me = clazz.getName().replace(".", "/") + ".class";
            dirURL = clazz.getClassLoader().getResource(me);
        }

        if (dirURL.getProtocol().equals("jar")) {
            /*
             * A JAR path
             */
            String jarPath = dirURL.getPath().substring(5, dirURL.getPath().indexOf("!")); // strip out only the JAR file
            JarFile jar = null;

            try {
                // The jar path stays URL-encoded until here, so decoding is needed for spaces and
                // other escaped characters.
                jar = new JarFile(URLDecoder.decode(jarPath, "UTF-8"));
                Enumeration<JarEntry> entries = jar.entries(); // gives ALL entries in jar
                Set<String> result = new HashSet<>(); // avoid duplicates in case it is a subdirectory
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(path)) { // filter according to the path
                        String entry = name.substring(path.length());
                        // Entries in nested folders collapse to their first path segment, and the
                        // set keeps one copy of each. Listing is not recursive.
                        int checkSubdir = entry.indexOf("/");
                        if (checkSubdir >= 0) {
                            // if it is a subdirectory, we just return the directory name
                            entry = entry.substring(0, checkSubdir);
                        }
                        result.add(entry);
                    }
                }
                return result.toArray(new String[result.size()]);
            } finally {
                // The jar is closed even if reading its entries throws.
                if (jar != null) {
                    jar.close();
                }
            }
        }

        // Any protocol other than file or jar ends up here.
        throw new UnsupportedOperationException("Cannot list files for URL " + dirURL);
    }
}
