/*
 * Converts a unit index and a count to milliseconds and supplies unit names and number choices;
 * index 0 to 5 means minute through year in every array.
 */
package com.telvetra.list.manager.beans;

import java.util.ArrayList;

public class MilliMetrics
{	
	
	public static long renewTime = 0;
	
	static long min = 60000;
	static long hour = 3600000;
	static long day = 86400000;
	static long week = 604800000;
	static long month = 2628000000l;
	static long year = 31556952000l;
	
	static long[] TIME = {min, hour, day, week, month, year};
	
	static String[] UNIT_STRING = {"minute", "hour", "day", "week", "month", "year"};
	
	static int[] UNIT_VALUES = {60, 24, 30, 52, 12, 10};
	
	/**
	 * Multiplies as long, e.g. index 1 with val 3 gives 10,800,000; month is 365/12 days and year
	 * is 365.2425 days.
	 */
	public static long getTimeInMilli(int i, int val)
	{
		return (TIME[i] * val); 
	}
	
	public static String getUnitString(int i)
	{
		return UNIT_STRING[i];
	}
	
	/**
	 * Index 1 gives "1" through "24".
	 */
	public static ArrayList<String> getNumericArray(int i)
	{
		ArrayList<String> myList = new ArrayList<String>();
		
		for (int j = 0; j < UNIT_VALUES[i]; j++) myList.add(String.valueOf(j+1));
		
		return myList;
	}
	
}
