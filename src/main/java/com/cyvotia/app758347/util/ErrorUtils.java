package com.cyvotia.app758347.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {
    
    /**
     * Converts a throwable to a string, capped at a maximum size.
     * @param t -- throwable to convert.
     * @param maxLength -- max length of string.
     * @return a string representation of the Throwable, trimmed to maxLength
     */
    public static final String stackTraceToString(Throwable t,
            int maxLength) {
        String rv = stackTraceToString(t);
        
        // A null result passes through; maxLength must not be negative, or substring throws.
        if (rv != null && rv.length() > maxLength) {
            rv = rv.substring(0, maxLength);
        }
        
        return rv;
    }
    
    /**
     * The message is only a fallback for when flushing throws; normally the full printed trace
     * replaces it.
     */
    public static final String stackTraceToString(Throwable t) {
        String rv = t.getMessage();
        
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result, true);
        t.printStackTrace(printWriter);
        
        try {
            printWriter.flush();
            result.flush();
            
            rv = result.toString();
        }
        catch (IOException ex) {
            //OK.
        }
        
        return rv;
    }
}
