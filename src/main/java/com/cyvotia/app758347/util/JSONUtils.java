/*
 * Reads a JSON object from a UTF-8 stream and writes one to a stream. It also fetches fields with
 * defaults, where absent or JSON null keys give an empty string, false or null.
 */
package com.cyvotia.app758347.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {
    
    public static final JSONObject read(InputStream is)
            throws Exception {
        String jsonStr = IOUtils.read(is, "UTF-8");
        return new JSONObject(jsonStr);
    }
    
    public static final void write(JSONObject obj,
            OutputStream out)
            throws Exception {
        String jsonStr = obj.toString();
        
        out.write(jsonStr.getBytes());
        // The stream is flushed but not closed, so the caller still owns it.
        out.flush();
    }
    
    public static String getStringValue(JSONObject json,
            String what)
            throws JSONException {
        String returnValue = "";
        
        if (json.has(what) && !json.isNull(what)) {
            // getString turns non-string values, such as a number, into their text.
            returnValue = json.getString(what);
        }
        
        return returnValue;
    }
    
    public static boolean getBooleanValue(JSONObject json,
            String what)
            throws JSONException {
        boolean returnValue = false;
        
        if (json.has(what) && !json.isNull(what)) {
            // getBoolean throws JSONException when the value is neither a boolean nor the string
            // true or false.
            returnValue = json.getBoolean(what);
        }
        
        return returnValue;
    }
    
    public static Object getValue(JSONObject json,
            String what)
            throws JSONException {
        Object returnValue = null;
        
        if (json.has(what) && !json.isNull(what)) {
            returnValue = json.get(what);
        }
        
        return returnValue;
    }
}
