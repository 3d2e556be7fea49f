/*
 * Holds nine fixed validation messages in a public static array and returns one by index; an index
 * outside 0 to 8 throws ArrayIndexOutOfBoundsException.
 */
package com.telvetra.list.manager.beans;

public class ErrorHandler
{
	public static String[] messages = 
	{"Please enter a valid List Name",
	 "List Name must be less than 40 characters long",		        	
	 "Description must be less than 90 characters long",
	 "Please set a Due Date",
	 "Please set a Due Time",
	 "Please set a valid Due Date and Time", 
	 "Please enter a valid Title",
	 "Please select a valid Time",
	 "Please enter valid number"
	};
	
	public static String getMessage(int i)
	{
		return messages[i];
	}
}
