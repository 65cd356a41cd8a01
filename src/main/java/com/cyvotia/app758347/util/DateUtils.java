/*
 * Parses feed dates and holds shared formatters for showing them. parseRSSDate tries the full RSS
 * pattern, then ISO 8601, then the RSS pattern without seconds. It returns null when all three
 * fail.
 */
package com.cyvotia.app758347.util;

import com.cyvotia.app758347.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {
    
    public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH); // RFC2822/RSS OPTION A
    public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH); // RFC2822/RSS OPTION B
    public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");
    
    public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
    public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");
    
    public static final DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");
    
    /**
     * Rewrites the zone into the form the ISO8601 pattern's z reads, then parses.
     */
    public static Date parseISO8601(String date)
            throws ParseException {
        
        String toParse;
        
        // Seconds with no fraction, directly before Z or an offset, get ".000".
        date = date.replaceFirst("(T\\d\\d:\\d\\d:\\d\\d)(Z|[+-]\\d\\d:\\d\\d)$", "$1.000$2");
        
        if (date.endsWith("Z")) {
            // A trailing Z becomes GMT-00:00, so a value ending in .000Z ends instead in
            // .000GMT-00:00.
            toParse = date.substring(0, date.length() - 1) + "GMT-00:00";
        }
        else {
            // Otherwise the last six characters are taken as an offset such as +05:30, and GMT is
            // put before them to give GMT+05:30; the input must be at least six characters long.
            int inset = 6;
            
            String s0 = date.substring(0, date.length() - inset);
            String s1 = date.substring(date.length() - inset, date.length());
            
            toParse = s0 + "GMT" + s1;
        }
        
        return ISO8601.parse(toParse);
    }
    
    public static Date parseRSSDate(String date) {
        Date d = null;
        
        try {
            d = FEED_ENTRY_PARSER.parse(date);
        }
        catch (Exception ex) {
            try {
                d = parseISO8601(date);
            }
            catch (Exception ex2) {
                try {
                    d = FEED_ENTRY_PARSER_ALT.parse(date);
                }
                catch (ParseException ex3) {
                    // Only the first parser's exception is reported, together with the input.
                    ErrorHandler.handleWarning(date, ex);
                }
            }
        }
        
        return d;
    }
}
