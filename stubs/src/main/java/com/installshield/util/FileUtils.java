// Stands for the installer host (stand-in): file name helpers.
package com.installshield.util;

import java.io.File;
import java.nio.file.Paths;

public class FileUtils {
    private FileUtils() { }

    /** The file name with every '/' and '\' turned into sep. */
    public static String normalizeFileName(String f, char sep) {
        return f == null ? null : f.replace('/', sep).replace('\\', sep);
    }

    /** The path with local separators and without "." and "name/.." parts. */
    public static String canonizePath(String p) {
        if (p == null || p.length() == 0)
            return p;
        return Paths.get(normalizeFileName(p, File.separatorChar)).normalize().toString();
    }

    /** The longest of the partitions that holds the path, or null. */
    public static String getPartitionName(String path, String[] partitions) {
        if (path == null || partitions == null)
            return null;
        String absolute = new File(canonizePath(path)).getAbsolutePath();
        String best = null;
        for (int i = 0; i < partitions.length; i++) {
            String partition = partitions[i];
            boolean holds = absolute.equals(partition) || absolute.startsWith(partition.endsWith(File.separator) ? partition : partition + File.separator);
            if (holds && (best == null || partition.length() > best.length()))
                best = partition;
        }
        return best;
    }
}
