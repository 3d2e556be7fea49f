/*
 * Robolectric tests of the dialog activities that a list screen opens: reminder, auto-renew,
 * due-date picker and item dialog. Each test stores its lists through the app's database helper
 * and opens the list screen. It then starts a dialog from a header button, drives the dialog's
 * widgets and presses its second button. Where the dialog finishes, the result is handed back, and
 * the test checks the list's button labels, scheduled alarms, toasts and stored rows.
 */
package com.telvetra.list.manager.activities;

import static com.telvetra.list.manager.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.db.MySQLiteHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DialogRulesTest {
	static final long DAY = 86400000L;
	/**
	 * Toast expected whenever an attachment is refused for its size, on the add path and on the
	 * edit path alike.
	 */
	static final String TOO_LARGE = "File size is too large.\nPlease select a file under 16Mb.";

	@Rule
	public TemporaryFolder picked = new TemporaryFolder();

	/**
	 * Clicks a button in the list's header row, then starts the activity that click launched; next
	 * fails the test when nothing was started.
	 */
	static MyDialog openDialog(Activity list, int buttonId) {
		ListScreenTest.clickHeader(list, buttonId);
		return next(list);
	}

	@Test
	public void reminderWhenDueAndOff() {
		// Three days ahead, so a notify-when-due alarm lies in the future and must fire exactly at
		// due.
		long due = System.currentTimeMillis() + 3 * DAY;
		addList("Due", due);
		ListActivity list = openList("Due");
		MyDialog dialog = openDialog(list, R.id.reminderButton);
		((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
		// Metric position 0 is the when-due choice: the status reads "Notify when due" and the
		// count spinner is disabled.
		select((Spinner) dialog.findViewById(R.id.metricsSpinner), 0);
		assertEquals("Notify when due", text(dialog, R.id.statusLabel));
		assertFalse(dialog.findViewById(R.id.numberSpinner).isEnabled());
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);
		assertEquals("Notification: Notify when due", text(list, R.id.reminderButton));
		assertEquals(due, ListScreenTest.alarm().getTriggerAtMs());

		// Reopening shows the saved setting ticked; unticking and saving turns the reminder off
		// and must leave no alarm in the AlarmManager shadow.
		dialog = openDialog(list, R.id.reminderButton);
		CheckBox on = dialog.findViewById(R.id.checkBox1);
		assertTrue(on.isChecked());
		on.setChecked(false);
		assertEquals("Check the box to enable setup", text(dialog, R.id.statusLabel));
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);
		assertEquals("Notification: Off", text(list, R.id.reminderButton));
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void renewMustEndAfterNow() {
		// Due two days ago, with renew position 2 (days) and count position 0 (one) written
		// straight to the database, so the dialog opens already set to renew every day.
		int id = addList("Late", System.currentTimeMillis() - 2 * DAY);
		MySQLiteHelper db = new MySQLiteHelper(context());
		db.updateRenewPos(id, 2);
		db.updateRenewNumPos(id, 0);
		db.close();
		// Started by an intent carrying the list id rather than by a tap on the overview.
		ListActivity list = start(new Intent(context(), ListActivity.class).putExtra("id", id));
		// The auto-renew button stays usable even though the due time has passed.
		assertTrue(ListScreenTest.header(list).findViewById(R.id.autoRenewButton).isEnabled());

		MyDialog dialog = openDialog(list, R.id.autoRenewButton);
		assertTrue(((CheckBox) dialog.findViewById(R.id.checkBox1)).isChecked());
		assertEquals("Renew every day", text(dialog, R.id.statusLabel));
		// Every day is refused, since due − 2 days + 1 day still lies before now; the toast shows
		// and the dialog stays open.
		click(dialog, R.id.dialogButton2);
		assertEquals("Please select a valid Time", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		// Count position 2 means 3 days: due − 2 days + 3 days is one day ahead, so this save is
		// accepted.
		select((Spinner) dialog.findViewById(R.id.numberSpinner), 2);
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);
		assertEquals("Auto-Renew: Every 3 days", text(list, R.id.autoRenewButton));
	}

	@Test
	public void overdueListsCanSwitchReminderAndRenewOff() {
		// Past due with renew and reminder settings stored; unticking each box and saving must be
		// accepted, so switching off is not held to the after-now rule that refuses renewals.
		int id = addList("Overdue", System.currentTimeMillis() - 2 * DAY);
		MySQLiteHelper db = new MySQLiteHelper(context());
		db.updateRenewPos(id, 2);
		db.updateRenewNumPos(id, 0);
		db.updateReminderNumPos(id, 0);
		db.close();
		ListActivity list = start(new Intent(context(), ListActivity.class).putExtra("id", id));
		for (int button : new int[] { R.id.reminderButton, R.id.autoRenewButton }) {
			MyDialog dialog = openDialog(list, button);
			((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(false);
			click(dialog, R.id.dialogButton2);
			answer(list, dialog);
		}
		assertEquals("Notification: Off", text(list, R.id.reminderButton));
		assertEquals("Auto-Renew: Off", text(list, R.id.autoRenewButton));
	}

	@Test
	public void theLastCountIsKeptWhenTheDialogOpens() {
		// Sixty days ahead, with count position 29 (the count 30) stored for both settings;
		// reminder metric 3 and renew metric 2 both read as days.
		int id = addList("Far", System.currentTimeMillis() + 60 * DAY);
		MySQLiteHelper db = new MySQLiteHelper(context());
		db.updateRenewPos(id, 2);
		db.updateRenewNumPos(id, 29);
		db.updateReminderPos(id, 3);
		db.updateReminderNumPos(id, 29);
		db.close();
		ListActivity list = openList("Far");
		// Saving without touching the spinners must keep the stored count of 30, so filling the
		// dialog's spinners must not reset the count.
		for (int button : new int[] { R.id.reminderButton, R.id.autoRenewButton }) {
			MyDialog dialog = openDialog(list, button);
			click(dialog, R.id.dialogButton2);
			answer(list, dialog);
		}
		assertEquals("Notification: 30 days before due", text(list, R.id.reminderButton));
		assertEquals("Auto-Renew: Every 30 days", text(list, R.id.autoRenewButton));
	}

	@Test
	public void pickerStartsAtTheListsFutureDueTime() {
		Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, so this is March 4 at 21:07 in the next year, always a
		// future time.
		cal.set(cal.get(Calendar.YEAR) + 1, Calendar.MARCH, 4, 21, 7);
		addList("Later", cal.getTimeInMillis());
		ListActivity list = openList("Later");
		ListScreenTest.clickHeader(list, R.id.dueDateTimeButton);
		MyDateTimePickerDialog picker = next(list);
		assertEquals("9:07 PM", text(picker, R.id.timeTitle));
		String day = new SimpleDateFormat("EEEE", Locale.getDefault()).format(cal.getTime());
		// The date title shows day/month/year, so March 4 reads 4/3/ followed by the year.
		assertEquals(day + ", 4/3/" + cal.get(Calendar.YEAR), text(picker, R.id.dateTitle));
	}

	@Test
	public void attachmentsOf16MbAreRefused() throws Exception {
		File big = new File(picked.getRoot(), "big.bin");
		RandomAccessFile file = new RandomAccessFile(big, "rw");
		// Exactly 16 MiB (16 × 1024 × 1024 bytes) is already refused.
		file.setLength(16777216);
		file.close();
		int id = addList("Files", 0);
		addItem(id, "kept", false);
		ListActivity list = openList("Files");

		MyDialog add = openDialog(list, R.id.newItemButton);
		((EditText) add.findViewById(R.id.editText)).setText("Big");
		ListScreenTest.pick(add, big);
		click(add, R.id.dialogButton2);
		assertEquals(TOO_LARGE, ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// Row 0 is the header, so the first item sits at position 1.
		tapRow(ListScreenTest.items(list), 1);
		MyDialog edit = next(list);
		ListScreenTest.pick(edit, big);
		ShadowToast.reset();
		click(edit, R.id.dialogButton2);
		assertEquals(TOO_LARGE, ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// Neither refusal may store a file path or copy the file into the app's files folder.
		List<ListItem> items = ListScreenTest.storedItems(id);
		assertEquals(1, items.size());
		assertNull(items.get(0).getFilePath());
		assertFalse(new File(appPath(R.path.appFilesPath), "big.bin").exists());
	}
}
