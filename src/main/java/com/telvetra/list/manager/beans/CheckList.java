/*
 * Holds one list's stored values: title, notes, creation and due times, reminder and auto-renew
 * settings with their positions, and the selection and delete flags. The due time in epoch
 * milliseconds is the single source for every date and time string. Each string is built through
 * Calendar in the default time zone, with MyFilters padding minutes, converting to 12-hour form
 * and shortening the year. setDateTimeDueVars must be called to copy the due time into the
 * separate day, month, year, hour and minute fields; none of their setters write back to the due
 * time.
 */
package com.telvetra.list.manager.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CheckList {
	private int id;
	private String listTitle;
	private String listNotes;
	private int isSelected;
	private long dateCreated;
	private int completionStatus;
	private long reminderTimeInMilli;
	private long dateTimeDueInMilli;
	private long autoRenewFrequencyInMilli;
	private int minute, month, year, day, hour24;
	private int reminderMetricPos;
	private int reminderNumPos;
	private int autoRenewMetricPos;
	private int autoRenewNumPos;
	/**
	 * Boxed flag that starts at false, so getDelete returns null only after setDelete(null).
	 */
	private Boolean delete = false;
	
	public CheckList(){
		
	}

	/**
	 * Sets the same defaults as setNewListDefaults except that the due time is 0 rather than now;
	 * the id stays 0 until setId.
	 */
	public CheckList(String listTitle){
		
		    this.listTitle = listTitle;
		    this.listNotes = "";
		    this.dateCreated = Calendar.getInstance().getTimeInMillis();
		    this.completionStatus = 1;
	    	this.dateTimeDueInMilli = 0;
	    	this.reminderTimeInMilli = 0;
	    	this.reminderMetricPos = 0; 
	    	this.reminderNumPos = -1;
	    	this.autoRenewFrequencyInMilli = 0;
	    	this.autoRenewMetricPos = 3;
			this.autoRenewNumPos = -1;
		    setIsSelected(0); 
	}
	
	public int getId() {
		return this.id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public String getlistTitle() {
		return this.listTitle;
	}
	
	public void setlistTitle(String listTitle) {
		this.listTitle = listTitle;
	}
	
	public String getListNotes() {
		return this.listNotes;
	}
	
	public void setListNotes(String listNotes) {
		this.listNotes = listNotes;
	}
	
	public long getDateCreatedInMilli() {
		return this.dateCreated;
	}
	
	public void setDateCreatedInMilli(long date) {
		this.dateCreated = date;
	}
	
	public int getCompletionStatus() {
		return this.completionStatus;
	}
	
	public void setCompletionStatus(int completionStatus) {
		this.completionStatus = completionStatus;
	}
	
	public long getReminderTimeInMilli() {
		return this.reminderTimeInMilli;
	}
	
	public void setReminderTimeInMilli(long reminderTime) {
		this.reminderTimeInMilli = reminderTime;
	}
	
	public int getMinute() {
		return this.minute;
	}
	
	public void setMinute(int minute) {
		this.minute = minute;
	}
	
	public int getMonth() {
		return this.month;
	}
	
	public void setMonth(int month) {
		this.month = month;
	}
	
	public int getYear() {
		return this.year;
	}
	
	public void setYear(int year) {
		this.year = year;
	}
	
	public int getDay() {
		return this.day;
	}
	
	public void setDay(int day) {
		this.day = day;
	}
	
	public int getHourOfDay() {
		return this.hour24;
	}
	
	public void setHourOfDay(int hour24) {
		this.hour24 = hour24;
	}
	
	public long getDateTimeDueInMilli() {
		return this.dateTimeDueInMilli;
	}
	
	public void setDateTimeDueInMilli(long dateTimeDue) {
		this.dateTimeDueInMilli = dateTimeDue;
	}
	
	public long getAutoRenewFrequencyInMilli() {
		return this.autoRenewFrequencyInMilli;
	}
	
	public void setAutoRenewFrequencyInMilli(long autoRenewFrequencyInMilli) {
		this.autoRenewFrequencyInMilli = autoRenewFrequencyInMilli;
	}
	
	public int getReminderMetricPos(){
		return this.reminderMetricPos;
	}
	
	public void setReminderMetricPos(int reminderFrequencyMetricPosition){
		this.reminderMetricPos = reminderFrequencyMetricPosition;
	}
	
	public int getAutoRenewMetricPos(){
		return this.autoRenewMetricPos;
	}
	
	public void setAutoRenewMetricPos(int autoRenewMetricPos){
		this.autoRenewMetricPos = autoRenewMetricPos;
	}
	
	/**
	 * Uses the default time zone; month keeps Calendar's 0-based value, so it needs +1 before
	 * display, as getDateDueString does.
	 */
	public void setDateTimeDueVars() {
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.dateTimeDueInMilli);
		
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		hour24 = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
	}
	
	/**
	 * Builds day/month/year with no zero padding; Calendar month 0 prints as 1, so the 5th of
	 * Calendar month 2 starts "5/3/".
	 */
	public String getDateDueString() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.getDateTimeDueInMilli());
		return cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.YEAR);
	}
	
	/**
	 * getDateDueString's format prefixed with the abbreviated weekday name in the default locale,
	 * such as "Mon, " in English.
	 */
	public String getDateDueShortFormatString () {
		
		SimpleDateFormat dayFormat = new SimpleDateFormat("E", Locale.getDefault());
				
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.getDateTimeDueInMilli());
		
		return dayFormat.format(cal.getTime()) + ", " + cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.YEAR); 
	}
	
	/**
	 * As the short format, but with the full weekday name.
	 */
	public String getDateDueLongFormatString () {
		
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.getDateTimeDueInMilli());
		
		return dayFormat.format(cal.getTime()) + ", " + cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH)+1) + "/" + cal.get(Calendar.YEAR); 
	}
	
	public String getDayOfWeekLongFormatString () {
		
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.getDateTimeDueInMilli());
		
		return dayFormat.format(cal.getTime());
	}
	
	public String getDayOfWeekShortFormatString () {
		SimpleDateFormat dayFormat = new SimpleDateFormat("E", Locale.getDefault());
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.getDateTimeDueInMilli());
		
		return dayFormat.format(cal.getTime()); 
	}
	
	/**
	 * The hour is unpadded and the minute is padded by MyFilters, so hour 9 and minute 5 give
	 * "9:05".
	 */
	public String get24HourTimeAsString() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.getDateTimeDueInMilli());
		return cal.get(Calendar.HOUR_OF_DAY) + ":" + MyFilters.getMinuteFormatAsString(cal.get(Calendar.MINUTE));
	}
	
	/**
	 * An instance is needed because convertTo12HourIntFormat records AM or PM on it. Left-to-right
	 * evaluation calls it before getAmPm, so hour 13 and minute 5 give "1:05PM", with no space.
	 */
	public String get12HourTimeDueAsString() {
		MyFilters filter = new MyFilters();
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(this.getDateTimeDueInMilli());
		
		return filter.convertTo12HourIntFormat(cal.get(Calendar.HOUR_OF_DAY)) + ":" + MyFilters.getMinuteFormatAsString(cal.get(Calendar.MINUTE)) + filter.getAmPm();
	}
	
	/**
	 * Drops the first two year digits from getDateDueString, so d/m/yyyy becomes d/m/yy.
	 */
	public String getShortDateAsString () {
		String listDueDate = this.getDateDueString();
		
		return MyFilters.shortenDate(listDueDate);
	}
	
	/**
	 * Resets everything except id, title, selection and delete flag; unlike the constructor, it
	 * sets the due time to now.
	 */
	public void setNewListDefaults() {

		this.listNotes = "";
		this.dateCreated = Calendar.getInstance().getTimeInMillis();
		this.reminderTimeInMilli = 0;
		this.completionStatus = 1;
		this.dateTimeDueInMilli = Calendar.getInstance().getTimeInMillis();
		this.reminderMetricPos = 0;
		this.reminderNumPos = -1; 
		this.autoRenewMetricPos = 3;
		this.autoRenewNumPos = -1;
		this.autoRenewFrequencyInMilli = 0;	
		
	}
	
	/**
	 * Clears only the due, reminder and renew settings, keeps notes, creation time and completion
	 * status, and sets the due time to 0.
	 */
	public void setRenewListDefaults() {
		
		this.reminderTimeInMilli = 0;
		this.dateTimeDueInMilli = 0;
		this.reminderMetricPos = 0;
		this.reminderNumPos = -1; 
		this.autoRenewMetricPos = 3;
		this.autoRenewNumPos = -1;
		this.autoRenewFrequencyInMilli = 0;
		
	}
	
	public Boolean getDelete() {
		return this.delete;
	}
	
	public void setDelete(Boolean deleteChecked) {
		this.delete = deleteChecked;
	}
	
	public int getIsSelected() {
		return this.isSelected;
	}
	
	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
	
	public int getReminderNumPos() { 
		return this.reminderNumPos; 
	} 
	 
	public void setReminderNumPos(int pos) { 
		this.reminderNumPos = pos; 
	} 
	 
	public int getAutoRenewNumPos() { 
		return this.autoRenewNumPos; 
	} 
	 
	public void setAutoRenewNumPos(int pos) { 
		this.autoRenewNumPos = pos; 
	} 

}
