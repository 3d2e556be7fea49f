/*
 * Turns a reminder position into an absolute reminder time by subtracting that position's offset
 * from a due time, and gives the position's label. Positions 0 and 1 both subtract nothing.
 */
package com.telvetra.list.manager.beans;

public class ReminderTimeManager extends MessageTimeObject
{
	public static long reminderTime = 0;

	/**
	 * Offsets are computed in int arithmetic; the largest, one week, is 604,800,000 and fits.
	 */
	public static MessageTimeObject[] REMINDER_TIMES =
	{ new MessageTimeObject(0, ""), new MessageTimeObject(0, "is now due"),
			new MessageTimeObject(1 * 5 * 60000, "5 minutes"),
			new MessageTimeObject(1 * 10 * 60000, "10 minutes"),
			new MessageTimeObject(1 * 15 * 60000, "15 minutes"),
			new MessageTimeObject(1 * 20 * 60000, "20 minutes"),
			new MessageTimeObject(1 * 25 * 60000, "25 minutes"),
			new MessageTimeObject(1 * 30 * 60000, "30 minutes"),
			new MessageTimeObject(1 * 45 * 60000, "45 minutes"),
			new MessageTimeObject(1 * 60 * 60000, "1 hour"),
			new MessageTimeObject(2 * 60 * 60000, "2 hours"),
			new MessageTimeObject(3 * 60 * 60000, "3 hours"),
			new MessageTimeObject(12 * 60 * 60000, "12 hours"),
			new MessageTimeObject(1 * 24 * 60 * 60000, "1 day"),
			new MessageTimeObject(2 * 24 * 60 * 60000, "2 days"),
			new MessageTimeObject(3 * 24 * 60 * 60000, "3 days"),
			new MessageTimeObject(1 * 7 * 24 * 60 * 60000, "1 week") };
	
	public ReminderTimeManager()
	{
		reminderTime = 0;
	}
	
	/**
	 * Also stores the result in the shared static reminderTime; position 2 with a due time of
	 * 10,000,000 gives 9,700,000.
	 */
	public static long getReminderTimeInMilli(int spinnerPosition, long dueDateTime)
	{
		reminderTime = dueDateTime - REMINDER_TIMES[spinnerPosition].getTimeMilliseconds();
		return reminderTime;
	}
	
	public static String getReminderMessage(int spinnerPosition)
	{
		return REMINDER_TIMES[spinnerPosition].getMessage();
	}
}
