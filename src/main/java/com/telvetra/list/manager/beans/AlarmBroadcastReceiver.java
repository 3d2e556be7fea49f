/*
 * Schedules per-list alarms with AlarmManager and, when one fires, posts a notification for the
 * list and, if the list repeats, moves its stored due time forward and marks its items not
 * completed. The scheduling methods pack the list id, flags and text into an intent aimed at this
 * receiver. They wrap it in a broadcast PendingIntent whose request code is the list id, which
 * gives each list one alarm slot. onReceive reads those extras back and uses MySQLiteHelper for
 * the database changes.
 */
package com.telvetra.list.manager.beans;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.activities.ListActivity;
import com.telvetra.list.manager.db.MySQLiteHelper;

import java.util.List;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent alarmIntent) {
		
		try {
	
			// getExtras can return null; the exception that follows, like any from the
			// notification or database steps, is caught below and logged.
			Bundle extras = alarmIntent.getExtras();
			int id = extras.getInt("id");
			Boolean notify = extras.getBoolean("notify");
			Boolean repeat = extras.getBoolean("repeat");
		
			if (notify) {
				String notificationTitle = extras.getString("notificationTitle");
				String subject = extras.getString("subject");
	
				Intent intent = new Intent(context, ListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The list id reaches ListActivity through this extra and is also the request
				// code, so each list gets its own PendingIntent.
				intent.putExtra("id", id);
				
				PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, 0);
	
				Notification notification = new NotificationCompat.Builder(context)
						.setSmallIcon(R.drawable.ic_launcher)
						.setTicker(notificationTitle + "\n" + subject)
						.setContentTitle(notificationTitle)
						.setContentText(subject)
						.setContentIntent(pendingIntent)
						.setDefaults(Notification.DEFAULT_SOUND)
						.setAutoCancel(true).build();
				
					// LED settings go on the built Notification: blue, 400 ms on, 3000 ms off.
					notification.ledARGB = android.graphics.Color.BLUE;
					notification.ledOnMS = 400;
					notification.ledOffMS = 3000;
					notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Using the list id as the notification id makes a later alarm for the same list
				// replace its earlier notification.
				manager.notify(id, notification);
			}
			
			if (repeat) {
				MySQLiteHelper db = new MySQLiteHelper(context);
				long dateTimeDueInMilli = db.getListDateDueTime(id);
				long renewTime = db.getListRenewTime(id);
				
				// For example, a due time of 1,000,000 ms and a renew time of 86,400,000 ms give
				// 87,400,000 ms.
				long updatedDateTimeDueInMilli = dateTimeDueInMilli + renewTime;
				
				db.updateDateTimeDueInMilli(id, updatedDateTimeDueInMilli);
				
				List<ListItem> items = db.getAllItems(id);
				
				// Reset every item of the renewed list to not completed
				for (int i = 0; i < items.size(); i++) {
					items.get(i).setIsCompleted(0);
					db.updateItemRecord(items.get(i));
				}
				
			}
			
		} catch (Exception e) {
			Log.e("AlarmBroadcastReceiver", "Could not notify or renew the list", e);
			return;
		}
	}
	
	/*
	 * MANUALLY SET ALARM 
	 * Cancels any alarm of the list (id) and creates a repeating alarm that repeats every "renewTimeInMilli".
	 * The first trigger is "alarmDueTimeInMilli" if "notify" is set, otherwise "dateTimeDueInMilli".
	 * 
	 * The receiver will check if "notify" (the user has chosen to receive a notification) 
	 * and repeat the item statuses (the user has chosen to repeat) the current list.
	 */

	public void setRepeatingAlarm(Context context, int id, Boolean notify, Boolean repeat, String listName, String notificationTitle, String subject, long alarmDueTimeInMilli, long dateTimeDueInMilli, long renewTimeInMilli) {
		
		CancelAlarm(context, id);
		
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.putExtra("id", id);	
		intent.putExtra("notify", notify);
		intent.putExtra("repeat", repeat);
		intent.putExtra("listName", listName);
		intent.putExtra("notificationTitle", notificationTitle);
		intent.putExtra("subject", subject);
		
		// PendingIntent matching ignores extras, so this bare intent finds any existing
		// PendingIntent for the id. FLAG_NO_CREATE only reports it; FLAG_UPDATE_CURRENT then puts
		// the new extras on it, and flag 0 creates one when none exists.
		boolean alarmUp = (PendingIntent.getBroadcast(context, id, new Intent(context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE) != null);
		
		PendingIntent sender = (alarmUp) ?  PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(context, id, intent, 0);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		if (notify) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, alarmDueTimeInMilli, renewTimeInMilli, sender);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP, dateTimeDueInMilli, renewTimeInMilli, sender);
		}
	}
	
	/*
	 * ALARM CANCELLER
	 * If there is an alarm linked to the current list (id), cancel it.
	 */
	
	public void CancelAlarm(Context context, int id) {

		// FLAG_NO_CREATE returns null when nothing exists for this id, so no PendingIntent is
		// created just to be cancelled.
		boolean alarmUp = (PendingIntent.getBroadcast(context, id, new Intent(context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE) != null);
        
		if (alarmUp)
        {
            Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
            // FLAG_CANCEL_CURRENT cancels the existing PendingIntent and returns a fresh one with
            // the same intent, which AlarmManager.cancel matches against scheduled alarms.
            PendingIntent sender = PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
	}
	
	/*
	 * USER TIMER 
	 * This method will create an alarm that will be triggered once (at "dateTimeDueInMilli"),
	 * waking the device if it is asleep.
	 */
	
	public void setOnetimeTimer(Context context, int id, Boolean notify, Boolean repeat, String listName, String notificationTitle, String subject, long dateTimeDueInMilli){
		
		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("notify", notify);
		intent.putExtra("repeat", repeat);
		intent.putExtra("listName", listName);
		intent.putExtra("notificationTitle", notificationTitle);
		intent.putExtra("subject", subject);
		
		boolean alarmUp = (PendingIntent.getBroadcast(context, id, new Intent(context, AlarmBroadcastReceiver.class), PendingIntent.FLAG_NO_CREATE) != null);
		
		PendingIntent sender = (alarmUp) ?  PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getBroadcast(context, id, intent, 0);
		
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		// set fires once; setting it again with an equal PendingIntent replaces the earlier alarm
		// for this list.
		am.set(AlarmManager.RTC_WAKEUP, dateTimeDueInMilli, sender);
		
	}
}
