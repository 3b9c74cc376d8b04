package com.torvevia.rebean.internal.util.storage;

import java.io.File;
import java.io.IOException;

/**
 * Scratch files for data too large to keep in memory (recordset rows, generated HTML).
 */
public final class CachedFile
{
    private CachedFile()
    {
    }

    /**
     * Creates a new empty file in the temporary folder (java.io.tmpdir). The caller deletes it
     * when done; what is left is deleted when the JVM exits.
     */
    public static File createCachedFile() throws IOException
    {
        // createTempFile puts a unique part between prefix and suffix, so concurrent callers get
        // distinct files.
        File file = File.createTempFile("rebean", ".cache");
        // Registered before the file is returned, so a file the caller forgets still goes when the
        // JVM exits normally.
        file.deleteOnExit();
        return file;
    }
}
