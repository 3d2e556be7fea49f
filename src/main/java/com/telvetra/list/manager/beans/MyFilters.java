/*
 * Text helpers for the list beans. They pad minutes, convert a 24-hour hour to 12-hour form and
 * remember AM or PM on the instance, clip long text to one line with "...", shorten a d/m/yyyy
 * date and give weekday names. Only convertTo12HourIntFormat and getAmPm use instance state, so
 * they must share one object and be called in that order.
 */
package com.telvetra.list.manager.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MyFilters 
{
    	public String am_pm = "AM";
    	
    	public static String getMinuteFormatAsString(int min)
    	{
    		String returnVal = "";
    		
    		// Pads single-digit minutes, so 5 gives "05" and 30 stays "30".
    		if (min < 10)
    			
    			returnVal = "0" + String.valueOf(min);
    		else
    			returnVal = String.valueOf(min);
    		
    		return returnVal;
    	}
    	
    	public int convertTo12HourIntFormat(int hour24)
        {
        	int hour;
        	// 0 becomes 12 AM, 12 stays 12 PM, and 13 becomes 1 PM.
        	if (hour24 >= 12)
        	{
        		am_pm = "PM";
        		hour = (hour24 > 12) ? hour24 - 12 : hour24;
        	}
        	else
        	{
        		am_pm = "AM";
        		hour = (hour24 == 0) ? hour24 + 12 : hour24; 
        	}
        	return hour;
        }
        
        public String getAmPm()
        {
        	return am_pm;
        }
        
        public static String maxCharacterString(int maxChar, String unlimitedString)
        {
        	if (unlimitedString == null) unlimitedString = "";
        	
        	String limitedString = "";
        	
        	// A longer string is cut to maxChar - 3 characters, trimmed, cut at a first newline
        	// that is not at the start, and ended with "...". With maxChar 10, "hello world again"
        	// gives "hello w...".
        	if (unlimitedString.length() > maxChar)
        	{
        		limitedString = unlimitedString.substring(0, maxChar - 3).trim();
        		
        		if (limitedString.contains("\n"))
        			if (limitedString.indexOf("\n") > 0)
        				limitedString = limitedString.substring(0, limitedString.indexOf('\n'));
        		
        		limitedString += "...";
        	}
        	else if (unlimitedString.length() > 0)
        	{
        		if (unlimitedString.contains("\n"))
        		{
        			if (unlimitedString.indexOf("\n") > 0) {
	        			limitedString = unlimitedString.substring(0, unlimitedString.indexOf('\n'));
	        			limitedString += "...";
        			}
        			else
        				limitedString = unlimitedString + "...";
        		}
        		else
        			limitedString = unlimitedString;
        	}
        	
        	return limitedString;
        }
        /**
         * Keeps everything through the last '/' and drops the year's first two characters; null is
         * returned unchanged.
         */
        public static String shortenDate(String date) {
        	
        	if (date != null) {
	        	String monthAndDay = date.substring(0, date.lastIndexOf('/') + 1);
	        	String year = date.substring(date.lastIndexOf('/') + 1, date.length());
	        	year = year.substring(2, year.length());
	        	
	        	monthAndDay += year;
	        	
	        	date = monthAndDay;
        	}
        	
        	return date;
        }
        
     	/**
     	 * Returns only the abbreviated weekday name in the default locale, such as "Mon" in
     	 * English; the long version gives the full name.
     	 */
     	public static String getDateDueShortFormatString (Long dateTimeDueInMilli) {
    		
    		SimpleDateFormat dayFormat = new SimpleDateFormat("E", Locale.getDefault());
    		
    		Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(dateTimeDueInMilli);
    		
    		return dayFormat.format(cal.getTime());
    	}
     	
     	public static String getDateDueLongFormatString (Long dateTimeDueInMilli) {
    		
    		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    		
    		Calendar cal = Calendar.getInstance();
    		cal.setTimeInMillis(dateTimeDueInMilli);
    		
    		return dayFormat.format(cal.getTime());
    	}
    	
}
