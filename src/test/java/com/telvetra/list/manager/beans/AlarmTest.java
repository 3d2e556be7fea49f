/*
 * Tests how ListActivity schedules alarms and what happens when an alarm fires. Each test stores
 * reminder or renew settings for a list, opens the list and calls setAlarm, then inspects the
 * alarm the AlarmManager shadow holds. Firing its PendingIntent and idling runs the receiver,
 * after which the posted notification or the renewed database state is checked.
 */
package com.telvetra.list.manager.beans;

import static com.telvetra.list.manager.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.activities.ListActivity;
import com.telvetra.list.manager.db.MySQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	static final long DAY = 86400000L;

	/** Opens the list, has it set its alarm and returns what was scheduled. */
	static ScheduledAlarm alarmOf(String title) {
		ListActivity list = openList(title);
		list.setAlarm();
		return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/**
	 * Writes the three reminder fields: the unit position, the count position and the lead time in
	 * milliseconds.
	 */
	static void setReminder(int id, int metricPos, int numPos, long timeInMilli) {
		MySQLiteHelper db = new MySQLiteHelper(context());
		db.updateReminderPos(id, metricPos);
		db.updateReminderNumPos(id, numPos);
		db.updateReminderTimeInMilli(id, timeInMilli);
		db.close();
	}

	@Test
	public void reminderPostsANotificationThatOpensTheList() throws Exception {
		long due = System.currentTimeMillis() + 2 * DAY;
		int id = addList("Meeting", due);
		// Unit 2, count position 1, a lead of 2 hours; the message reads 2 hours, so the count
		// shown is the position plus one.
		setReminder(id, 2, 1, 2 * 3600000L);
		ScheduledAlarm alarm = alarmOf("Meeting");
		// The alarm fires the lead time before the due time.
		assertEquals(due - 2 * 3600000L, alarm.getTriggerAtMs());

		// Sending the PendingIntent delivers the broadcast, and idling lets it run before the
		// notification is read.
		alarm.operation.send();
		idle();
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the list id.
		Notification notification = shadowOf(manager).getNotification(id);
		assertEquals("Check List: Reminder", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("'Meeting' is due in 2 hours", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The notification's content intent opens the same list.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		ListActivity list = start(open);
		assertEquals("Meeting", text(list, R.id.listTitleEditText));
	}

	@Test
	public void renewMovesTheDueTimeOnAndUnchecksTheItems() throws Exception {
		long due = System.currentTimeMillis() + DAY;
		int id = addList("Weekly", due);
		addItem(id, "water plants", true);
		addItem(id, "bins", true);
		MySQLiteHelper db = new MySQLiteHelper(context());
		// Renew with unit position 3, count position 0 and a 7-day interval.
		db.updateRenewPos(id, 3);
		db.updateRenewNumPos(id, 0);
		db.updateRenewTimeInMilli(id, 7 * DAY);
		db.close();
		ScheduledAlarm alarm = alarmOf("Weekly");
		// A renewing list gets a repeating alarm at the due time, with the renew interval.
		assertEquals(due, alarm.getTriggerAtMs());
		assertEquals(7 * DAY, alarm.getIntervalMs());

		alarm.operation.send();
		idle();
		db = new MySQLiteHelper(context());
		// Firing moves the due time on by one interval, from due to due + 7 days, and unchecks
		// every item.
		assertEquals(due + 7 * DAY, db.getListDateDueTime(id));
		for (ListItem item : db.getAllItems(id)) assertEquals(0, item.getIsCompleted());
		db.close();
		NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// Renewing posts no notification.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void reminderMessagesNameWhenDueOneUnitAndSeveral() {
		long due = System.currentTimeMillis() + 3 * DAY;
		int id = addList("Trip", due);
		// Count position 0 with no lead time gives the now-due wording.
		setReminder(id, 0, 0, 0);
		assertEquals("'Trip' is now due",
				shadowOf(alarmOf("Trip").operation).getSavedIntent().getStringExtra("subject"));
		// One day gives a singular unit and two days a plural one; the text travels in the subject
		// extra of the alarm's intent.
		setReminder(id, 3, 0, DAY);
		assertEquals("'Trip' is due in 1 day",
				shadowOf(alarmOf("Trip").operation).getSavedIntent().getStringExtra("subject"));
		setReminder(id, 3, 1, 2 * DAY);
		assertEquals("'Trip' is due in 2 days",
				shadowOf(alarmOf("Trip").operation).getSavedIntent().getStringExtra("subject"));
	}
}
