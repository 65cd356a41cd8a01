package com.cyvotia.app758347.session;

/**
 * Stored sessions keep these names via name() and read them back with valueOf, so renaming a
 * constant turns old records into OPEN.
 */
public enum SessionType {
    DOWNLOAD, OPEN;
}
