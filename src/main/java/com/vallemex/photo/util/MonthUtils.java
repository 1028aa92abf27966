/*
 * Formats epoch milliseconds as a four-digit year or a two-digit month in the default time zone,
 * and turns a two-digit month string into a three-letter English abbreviation. The "MM" output of
 * formatMonth matches the table keys, so a March date gives "03" and then "MAR".
 */
package com.vallemex.photo.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 날짜 관련 기능을 제공
 */
public final class MonthUtils {

	private static HashMap monthNames = new HashMap();
	private static String yearFormat = "yyyy";
    private static String monthFormat = "MM";
    
    static {
    	monthNames.put("01","JAN");
    	monthNames.put("02","FEB");
    	monthNames.put("03","MAR");
    	monthNames.put("04","APR");
    	monthNames.put("05","MAY");
    	monthNames.put("06","JUN");
    	monthNames.put("07","JUL");
    	monthNames.put("08","AUG");
    	monthNames.put("09","SEP");
    	monthNames.put("10","OCT");
    	monthNames.put("11","NOV");
    	monthNames.put("12","DEC");
    }
    
    public static String formatYear(long millis) {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(yearFormat);
        Date date = new Date(millis);
        return simpleDateFormat.format(date);
    }
    
    public static String formatMonth(long millis) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(monthFormat);
        Date date = new Date(millis);
        String result = simpleDateFormat.format(date);
        
        if (StringUtils.isBlank(result)) {
        	result = "";
        } 
        
        return result;
    }
    
    public static String getMonthAbbreviation(String month) {
    	if (StringUtils.isBlank(month)) {
    		return "";
    	}
    	
    	String result = "";
    	
    	// The keys are zero-padded, so "3" or "13" gets an empty string rather than a name.
    	if (monthNames.containsKey(month))
    		result = (String)monthNames.get(month);

    	return result;
    }
}
