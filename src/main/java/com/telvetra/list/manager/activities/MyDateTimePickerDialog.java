/*
 * Lets the user pick a date and time, shows both as readable titles, and returns the choice to the
 * caller as epoch milliseconds in the dateTimeInMilli extra. initData seeds the hour, minute, day,
 * month and year fields from extras when setFromList is present, and from the current time
 * otherwise. setListeners then wires the pickers and buttons, and the picker callbacks keep those
 * fields and the titles current. Okay returns RESULT_OK only when the chosen moment is in the
 * future; Cancel returns RESULT_CANCELED.
 */
package com.telvetra.list.manager.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.beans.ErrorHandler;
import com.telvetra.list.manager.beans.MyFilters;

import java.util.Calendar;

public class MyDateTimePickerDialog extends Activity {
	private Intent returnIntent = new Intent();
	private Bundle extras;
	private final MyFilters filter = new MyFilters();
	private String time, date;
	
	/**
	 * mMonth is zero-based, as in Calendar, and hour24 runs from 0 to 23.
	 */
	private int hour24, min, mDay, mMonth, mYear;
	private Calendar cal;
	
	private TimePicker timepicker;
	private DatePicker datepicker;
	private TextView dateTitle, timeTitle;
	
	private Button buttonCancel, buttonOkay;
	private OnClickListener buttonOkayListener, buttonCancelListener;
	private OnTimeChangedListener onTimeChangedListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_datetime_picker);
		
		timepicker = (TimePicker) findViewById(R.id.timepicker);
		datepicker = (DatePicker) findViewById(R.id.datepicker);
		
		dateTitle = (TextView) findViewById(R.id.dateTitle);
		timeTitle = (TextView) findViewById(R.id.timeTitle);
		
		buttonCancel = (Button) findViewById(R.id.dialogButton1);
		buttonOkay = (Button) findViewById(R.id.dialogButton2);
		
		initData();
		setListeners();
	}
	
	private void initData() {
		extras = getIntent().getExtras();

		cal = Calendar.getInstance();
		if (extras != null) {
			// A caller signals preset values with the setFromList key. Only then are the hour24,
			// minute, day, month and year extras read, and any that are missing default to 0.
			if (extras.containsKey("setFromList")) {
				hour24 = extras.getInt("hour24");
				min = extras.getInt("minute");
				
				mDay = extras.getInt("day");
				mMonth = extras.getInt("month");
				mYear = extras.getInt("year");
				
				timepicker.setCurrentHour(hour24);
				timepicker.setCurrentMinute(min);
			} else {
				hour24 = cal.get(Calendar.HOUR_OF_DAY);
				min = cal.get(Calendar.MINUTE);
				
				mDay = cal.get(Calendar.DAY_OF_MONTH);
				mMonth = cal.get(Calendar.MONTH);
				mYear = cal.get(Calendar.YEAR);
				
				timepicker.setCurrentHour(hour24);
				timepicker.setCurrentMinute(min);
				
			}

		} else {

			hour24 = cal.get(Calendar.HOUR_OF_DAY);
			min = cal.get(Calendar.MINUTE);
			
			mDay = cal.get(Calendar.DAY_OF_MONTH);
			mMonth = cal.get(Calendar.MONTH);
			mYear = cal.get(Calendar.YEAR);
			
			timepicker.setCurrentHour(hour24);
			timepicker.setCurrentMinute(min);
		}
		
		updateTimeTitle();
		updateDateTitle();
	}
	
	private void setListeners() {
		
		// The date picker gets its starting date here in init, together with its change listener,
		// while the time picker was already set in initData.
		datepicker.init(mYear,mMonth,mDay, new OnDateChangedListener() {
			
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				date = dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
				mDay = dayOfMonth;
				mMonth = monthOfYear;
				mYear = year;
				updateDateTitle();
			}
		});
		buttonOkayListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result means validation rejected the value and has already shown a toast,
				// so the dialog stays open.
				if (userInputValidation() != null) {
					// set() overrides only year through minute, so the seconds and milliseconds
					// come from the current instant.
					cal = Calendar.getInstance();
					cal.set(mYear, mMonth, mDay, hour24, min);
					
					returnIntent.putExtra("dateTimeInMilli", cal.getTimeInMillis());

					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}
		};
		buttonCancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		};
		onTimeChangedListener = new OnTimeChangedListener() {
			
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				hour24 = hourOfDay;
				min = minute;
				updateTimeTitle();
			}
		};
		buttonOkay.setOnClickListener(buttonOkayListener);
		buttonCancel.setOnClickListener(buttonCancelListener);
		timepicker.setOnTimeChangedListener(onTimeChangedListener);
		
	}
	
	private void updateTimeTitle() {
		// Joins the 12-hour hour, the padded minute string and the AM/PM suffix. getAmPm() is
		// called on the same filter instance after convertTo12HourIntFormat.
		time = filter.convertTo12HourIntFormat(hour24) + ":" + MyFilters.getMinuteFormatAsString(min) + " "+ filter.getAmPm();
		timeTitle.setText(time);
	}
	
	private void updateDateTitle() {
		cal = Calendar.getInstance();
		cal.set(mYear, mMonth, mDay, hour24, min);
		// The title is the MyFilters long date text followed by day/month/year, with the month
		// shifted to one-based (month 0 shows as 1).
		date = MyFilters.getDateDueLongFormatString(cal
				.getTimeInMillis())+ ", " + mDay + "/" + (mMonth+1) + "/" + mYear;
		
		dateTitle.setText(date);
	}
	
	/**
	 * Returns the proposed Calendar when it lies after now. Otherwise it shows ErrorHandler
	 * message 5 and returns null, so a minute in the past, such as one minute ago, is always
	 * rejected.
	 */
	public Calendar userInputValidation() {
		Calendar currentDateTime = Calendar.getInstance();
		Calendar proposedDateTime = Calendar.getInstance();

		proposedDateTime.set(mYear, mMonth, mDay, hour24, min);

		if (proposedDateTime.before(currentDateTime)
				|| proposedDateTime.equals(currentDateTime)) {
			//Return error message
			Toast.makeText(getApplicationContext(),
					ErrorHandler.getMessage(5),//date time error
					Toast.LENGTH_LONG).show();
			proposedDateTime = null;
		}
		return proposedDateTime;
	}
}
