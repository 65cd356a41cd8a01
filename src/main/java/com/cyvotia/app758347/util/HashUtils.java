/*
 * Returns the MD5 digest of a string as 32 lowercase hex digits, using one MessageDigest shared by
 * all callers. The digest is created when the class loads, and again on use if that failed; if MD5
 * is unavailable, the input comes back unchanged.
 */
package com.cyvotia.app758347.util;

import com.cyvotia.app758347.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    static MessageDigest md = null;
    static {
        try {
            md = java.security.MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            ErrorHandler.handleException(nsae);
        }
    }
    public static String getMd5Hash(String s) {
        String hash = s;
        try {
            if (md == null) {
                md = java.security.MessageDigest.getInstance("MD5");
            }
            final byte[] messageDigest = md.digest(s.getBytes());
            // Signum 1 keeps the value positive; toString(16) drops leading zeros, which the loop
            // below puts back.
            final BigInteger number = new BigInteger(1,messageDigest);
            hash = number.toString(16);
            //Left zero-pad the hash as nessecary.
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
        } catch (NoSuchAlgorithmException nsae) {
            ErrorHandler.handleException(nsae);
        }
        return hash;
    }
}
