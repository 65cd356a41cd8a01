/*
 * Filter used to pick the saved session files from a directory listing.
 */
package com.cyvotia.app758347.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files Session writes ("session_" + id) for OPEN and other non-download sessions.
 * The first-run download marker "session_download" is left out: NewDownload keeps a "sent"
 * marker in it, and restored as a plain Session it would be sent again on every start.
 */
public class SessionFileFilter implements FileFilter {

    private static final String PREFIX = "session_";
    private static final String DOWNLOAD_FILE = PREFIX + "download";

    public boolean accept(File file) {
        String name = file.getName();
        // isFile leaves out directories even when their names match, and the comparisons are
        // case-sensitive.
        return file.isFile() && name.startsWith(PREFIX) && !name.equals(DOWNLOAD_FILE);
    }
}
