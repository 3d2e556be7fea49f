/*
 * Pairs a time span in milliseconds with a text message; ReminderTimeManager builds its table of
 * reminder offsets and labels from these pairs.
 */
package com.telvetra.list.manager.beans;

public class MessageTimeObject
{
	private long timeMilli;
	private String message;

	public MessageTimeObject()
	{

	}

	public MessageTimeObject(long timeMilliseconds, String message)
	{
		this.message = message;
		this.timeMilli = timeMilliseconds;
	}

	public long getTimeMilliseconds()
	{
		return timeMilli;
	}

	public void setTimeMilliseconds(long timeMilliseconds)
	{
		this.timeMilli = timeMilliseconds;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}
}
