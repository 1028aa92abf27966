/*
 * Converts between year and month strings, epoch milliseconds and display text using
 * SimpleDateFormat in the device's default time zone, and URL-encodes values. Parse failures fall
 * back to the current time rather than throwing.
 */
package com.vallemex.photo.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 관련 기능을 제공
 */
public final class DateUtils {

    private static String yearMonthFormat = "yyyyMM";
    private static String dateFormat = "MM/dd/yyyy";
    
    public static long parseFirstOfMonth(String year, String month) {
    	long result = 0;    	
    	String datetm = year + ".";
    	
    	// Pads a single-digit month, so year "2020" and month "3" become "2020.03.01.00.00.01",
    	// one second after local midnight on the first. A null month throws here, outside the try.
    	if (month.length() == 1)
    		datetm += "0";
    		
    	datetm += month + ".01.00.00.01";

    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
    	
    	try {
    		result = dateFormat.parse(datetm).getTime();
    	} catch (Exception e) {
    		result = System.currentTimeMillis();
    	}

    	return result;
    }
    
    public static long parseLastOfMonth(String year, String month) {
    	long result = 0;
    	
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss");
    	
    	try {
    		Calendar cal = Calendar.getInstance();
    		// The month is one-based here: month "2" in 2020 selects February, whose actual
    		// maximum of 29 gives "2020.2.29.23.59.59". Non-numeric input lands in the catch.
    		cal.set(Integer.parseInt(year), Integer.parseInt(month)-1, 1);
    		
        	String datetm = year + "." + month;
        	datetm += "." + cal.getActualMaximum(Calendar.DATE) + ".23.59.59";

    		result = dateFormat.parse(datetm).getTime();
    	} catch (Exception e) {
    		result = System.currentTimeMillis();
    	}

    	return result;
    }
    
    public static String formatYearMonth(int year, int month) {
    	// Takes a zero-based month, as Calendar.MONTH gives: (2020, 0) yields "202001" and (2020,
    	// 11) yields "202012".
    	month += 1;
    	
    	String result = "" + year;
    	
		if (month < 10)
			result += "0" + month;
		else
			result += month;
		
		return result;
    	
    }
    
    public static String formatYearMonthMillis(long millis) {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(yearMonthFormat);
        Date date = new Date(millis);
        return simpleDateFormat.format(date);
    }
    
    public static String formatDate(long millis) {
        // Zero or negative times give an empty string instead of a 1970 date.
        if (millis <= 0) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date = new Date(millis);
        try {
        	return simpleDateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * URL인코딩 OAuth 호환 (공백은 %20, *는 %2A, ~는 그대로)
     * 
     * @param value
     * @return 인코딩된 값
     */
    public static String urlEncode(String value) throws UnsupportedEncodingException {
        String encoded = URLEncoder.encode(value, "utf-8");

        // URLEncoder leaves "*" alone and turns "~" into "%7E", so "a b*~" becomes "a%20b%2A~".
        encoded = encoded.replace("+", "%20");
        encoded = encoded.replace("*", "%2A");
        encoded = encoded.replace("%7E", "~");

        return encoded;
    }
}
