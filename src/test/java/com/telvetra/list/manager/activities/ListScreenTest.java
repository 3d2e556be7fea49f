/*
 * Robolectric tests of the single-list screen, driven as a user would through AppFlow. Each test
 * stores lists and items with the app's database helper, opens the list from the overview or by
 * intent, and clicks header controls, rows and dialogs. It then compares what the screen shows
 * with what a fresh helper reads back from the database and with the alarms, toasts and intents
 * the shadows recorded. The header with title, notes, due settings and buttons is row 0 of the
 * item list, and items start at row 1.
 */
package com.telvetra.list.manager.activities;

import static com.telvetra.list.manager.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.db.MySQLiteHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
	/**
	 * Millisecond lengths used to build due times and expected reminder and repeat offsets.
	 */
	static final long DAY = 86400000L;
	static final long HOUR = 3600000L;

	@Rule
	public TemporaryFolder picked = new TemporaryFolder();

	/**
	 * The header row is whatever the adapter returns for position 0, so header lookups go through
	 * the adapter, not through the activity's own view tree.
	 */
	static View header(Activity list) {
		return row((ListView) list.findViewById(R.id.recordItemList), 0);
	}

	/**
	 * After the click, the main looper runs for 100 ms, so listeners that post work or start a
	 * dialog have done so before the test looks.
	 */
	static void clickHeader(Activity list, int id) {
		header(list).findViewById(id).performClick();
		idle();
	}

	static ListView items(Activity list) {
		return list.findViewById(R.id.recordItemList);
	}

	/**
	 * Opens a new helper, reads and closes it, so the check sees what the screen wrote to the
	 * database rather than what it displays.
	 */
	static CheckList stored(int id) {
		MySQLiteHelper db = new MySQLiteHelper(context());
		CheckList list = db.getListRecord(id);
		db.close();
		return list;
	}

	static List<ListItem> storedItems(int listId) {
		MySQLiteHelper db = new MySQLiteHelper(context());
		List<ListItem> items = db.getAllItems(listId);
		db.close();
		return items;
	}

	/**
	 * The next alarm held by the AlarmManager shadow, used to read trigger time and repeat
	 * interval.
	 */
	static ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/**
	 * A real 40×30 PNG written by ImageIO into the per-test temporary folder, so the app has an
	 * image it can decode into a thumbnail.
	 */
	File image(String name) throws Exception {
		File file = new File(picked.getRoot(), name);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** Answers the file chooser that the item dialog started with this file. */
	static File pick(MyDialog dialog, File file) {
		// Pressing the attachment button must start a chooser; its result is then delivered to the
		// dialog as RESULT_OK with the file's URI.
		click(dialog, R.id.attachmentButton);
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(dialog).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Lets the dialog finish handling the picked file before the test goes on; the file is
		// returned so callers can chain on it.
		idle();
		return file;
	}

	@Test
	public void showsTitleNotesDueSettingsAndItems() {
		long due = System.currentTimeMillis() + 2 * DAY;
		int id = addList("Work", due);
		new MySQLiteHelper(context()).updateListNotes(id, "desk");
		addItem(id, "laptop", false);
		// A second list with no due time and no items, for the empty-item layout and the "Off" due
		// label.
		addList("Empty", 0);

		ListActivity list = openList("Work");
		assertEquals("Work", text(list, R.id.listTitleEditText));
		assertEquals("desk", text(list, R.id.notesEditText));
		assertTrue(((CheckBox) header(list).findViewById(R.id.dateTimeCheckbox)).isChecked());
		// The expected label is built from the stored list's own date and time formatters, so it
		// follows whatever format they produce.
		assertEquals(stored(id).getDateDueShortFormatString() + " at " + stored(id).get12HourTimeDueAsString(),
				text(list, R.id.dueDateTimeButton));
		assertEquals("laptop", rowText(items(list), 1, R.id.itemText));
		// With one item, the empty-item notice is hidden.
		assertEquals(View.GONE, header(list).findViewById(R.id.emptyItemStatusLayout).getVisibility());

		ListActivity empty = openList("Empty");
		assertEquals(View.VISIBLE, header(empty).findViewById(R.id.emptyItemStatusLayout).getVisibility());
		assertEquals("Due Settings: Off", text(empty, R.id.dateTimeCheckbox));
	}

	@Test
	public void renameStoresTheNewTitle() {
		int id = addList("Old name", 0);
		ListActivity list = openList("Old name");
		clickHeader(list, R.id.listTitleEditText);
		MyDialog dialog = next(list);
		// Request codes tell the dialogs apart: 2 rename, 3 delete confirm, 5 notes, 7 add item, 8
		// reminder, 9 auto-renew.
		assertEquals(2, dialog.getIntent().getIntExtra("requestCode", 0));
		EditText title = dialog.findViewById(R.id.editText);
		assertEquals("Old name", title.getText().toString());
		// A title of only a space counts as empty: a toast shows and the same dialog takes the
		// next try.
		title.setText(" ");
		click(dialog, R.id.dialogButton2);
		assertEquals("Please enter a valid Title", ShadowToast.getTextOfLatestToast());

		title.setText("New name");
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);
		assertEquals("New name", stored(id).getlistTitle());
		assertEquals("New name", text(list, R.id.listTitleEditText));
	}

	@Test
	public void notesAreStoredAndBlankNotesShowThePrompt() {
		int id = addList("Notes", 0);
		ListActivity list = openList("Notes");
		assertEquals("Enter notes", text(list, R.id.notesEditText));

		clickHeader(list, R.id.notesEditText);
		MyDialog dialog = next(list);
		assertEquals(5, dialog.getIntent().getIntExtra("requestCode", 0));
		((EditText) dialog.findViewById(R.id.editText)).setText("bring the keys ");
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);
		assertEquals("bring the keys", stored(id).getListNotes());
		// Real notes show in black, while the prompt shown for empty notes is grey.
		assertEquals(Color.BLACK, ((TextView) header(list).findViewById(R.id.notesEditText)).getCurrentTextColor());

		clickHeader(list, R.id.notesEditText);
		dialog = next(list);
		((EditText) dialog.findViewById(R.id.editText)).setText("");
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);
		// Empty notes are stored as an empty string, not null, and the prompt text returns.
		assertEquals("", stored(id).getListNotes());
		assertEquals("Enter notes", text(list, R.id.notesEditText));
		assertEquals(list.getResources().getColor(R.color.grey),
				((TextView) header(list).findViewById(R.id.notesEditText)).getCurrentTextColor());
	}

	@Test
	public void sectionsFoldOpenAndShut() {
		addList("Fold", 0);
		ListActivity list = openList("Fold");
		// Both containers are looked up once, so every later check reads the same header views
		// that the toggle buttons change.
		View notes = header(list).findViewById(R.id.notesContainer);
		View settings = header(list).findViewById(R.id.settingsContainer);
		assertEquals(View.GONE, notes.getVisibility());
		clickHeader(list, R.id.toggleButton2);
		assertEquals(View.VISIBLE, notes.getVisibility());
		clickHeader(list, R.id.toggleButton2);
		assertEquals(View.GONE, notes.getVisibility());
		clickHeader(list, R.id.toggleButton3);
		assertEquals(View.VISIBLE, settings.getVisibility());
		clickHeader(list, R.id.toggleButton3);
		assertEquals(View.GONE, settings.getVisibility());

		// With both sections open, opening the add-item dialog must fold the notes section shut;
		// dialogButton1 then cancels the dialog.
		clickHeader(list, R.id.toggleButton2);
		clickHeader(list, R.id.toggleButton3);
		clickHeader(list, R.id.newItemButton);
		assertEquals(View.GONE, notes.getVisibility());
		click(next(list), R.id.dialogButton1);
		clickHeader(list, R.id.toggleButton2);
		assertEquals(View.VISIBLE, notes.getVisibility());
		// Entering delete mode from the menu folds notes shut again.
		assertTrue(shadowOf(list).clickMenuItem(R.id.menu_delete));
		assertEquals(View.GONE, notes.getVisibility());
		// One click opens settings here, so the dialog and delete mode must also have left
		// settings shut.
		clickHeader(list, R.id.toggleButton3);
		assertEquals(View.VISIBLE, settings.getVisibility());
	}

	@Test
	public void dueDateMustLieAheadAndIsStored() {
		int id = addList("Due", 0);
		ListActivity list = openList("Due");
		// Settings are opened first, since the due checkbox lives inside them; the due button
		// stays disabled until the box is ticked.
		clickHeader(list, R.id.toggleButton3);
		assertFalse(header(list).findViewById(R.id.dueDateTimeButton).isEnabled());
		clickHeader(list, R.id.dateTimeCheckbox);
		assertTrue(header(list).findViewById(R.id.dueDateTimeButton).isEnabled());

		clickHeader(list, R.id.dueDateTimeButton);
		MyDateTimePickerDialog picker = next(list);
		// The picker's window must be wider than 90% of the screen, as its dialog theme asks.
		assertTrue(laidOutWide(picker));
		assertEquals("Cancel", text(picker, R.id.dialogButton1));
		assertEquals("OK", text(picker, R.id.dialogButton2));
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(year - 2, 0, 5);
		click(picker, R.id.dialogButton2);
		assertEquals("Please set a valid Due Date and Time", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(year, 0, 5);
		((TimePicker) picker.findViewById(R.id.timepicker)).setHour(9);
		((TimePicker) picker.findViewById(R.id.timepicker)).setMinute(5);
		click(picker, R.id.dialogButton2);
		answer(list, picker);

		Calendar due = Calendar.getInstance();
		due.setTimeInMillis(stored(id).getDateTimeDueInMilli());
		assertEquals(year, due.get(Calendar.YEAR));
		assertEquals(9, due.get(Calendar.HOUR_OF_DAY));
		String day = new SimpleDateFormat("E", Locale.getDefault()).format(due.getTime());
		// The short date is day/month/year with a 12-hour time and no space before AM, so January
		// 5 reads 5/1/ followed by the year, then "at 9:05AM".
		assertEquals(day + ", 5/1/" + year + " at 9:05AM", text(list, R.id.dueDateTimeButton));
		// A due time being set enables the reminder button.
		assertTrue(header(list).findViewById(R.id.reminderButton).isEnabled());

		// Unticking the due box clears the stored due time to 0, restores the button's placeholder
		// text and disables it.
		clickHeader(list, R.id.dateTimeCheckbox);
		assertEquals(0L, stored(id).getDateTimeDueInMilli());
		assertEquals("Due Date & Time", text(list, R.id.dueDateTimeButton));
		assertFalse(header(list).findViewById(R.id.dueDateTimeButton).isEnabled());
	}

	@Test
	public void reminderBeforeDueIsStoredShownAndSet() {
		long due = System.currentTimeMillis() + 3 * DAY;
		int id = addList("Remind", due);
		ListActivity list = openList("Remind");
		clickHeader(list, R.id.reminderButton);
		MyDialog dialog = next(list);
		assertEquals(8, dialog.getIntent().getIntExtra("requestCode", 0));
		((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
		// With due three days ahead, metric position 4 with count position 0 must be refused, and
		// the dialog stays open.
		select((Spinner) dialog.findViewById(R.id.metricsSpinner), 4);
		select((Spinner) dialog.findViewById(R.id.numberSpinner), 0);
		click(dialog, R.id.dialogButton2);
		assertEquals("Please select a valid Time", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		// Reminder metric 2 is hours and count position 1 means 2: the stored value is the
		// 7,200,000 ms offset, while the alarm fires at due minus that offset.
		select((Spinner) dialog.findViewById(R.id.metricsSpinner), 2);
		select((Spinner) dialog.findViewById(R.id.numberSpinner), 1);
		assertEquals("Notify 2 hours before due", text(dialog, R.id.statusLabel));
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);

		assertEquals("Notification: 2 hours before due", text(list, R.id.reminderButton));
		assertEquals(2 * HOUR, stored(id).getReminderTimeInMilli());
		assertEquals(due - 2 * HOUR, alarm().getTriggerAtMs());
	}

	@Test
	public void autoRenewIsStoredShownAndRepeats() {
		long due = System.currentTimeMillis() + DAY;
		int id = addList("Renew", due);
		ListActivity list = openList("Renew");
		clickHeader(list, R.id.autoRenewButton);
		MyDialog dialog = next(list);
		assertEquals(9, dialog.getIntent().getIntExtra("requestCode", 0));
		((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
		// Renew metric 2 is days and count position 2 means 3: the stored frequency is 259,200,000
		// ms, and the repeating alarm starts at due with that interval.
		select((Spinner) dialog.findViewById(R.id.metricsSpinner), 2);
		select((Spinner) dialog.findViewById(R.id.numberSpinner), 2);
		assertEquals("Renew every 3 days", text(dialog, R.id.statusLabel));
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);

		assertEquals("Auto-Renew: Every 3 days", text(list, R.id.autoRenewButton));
		assertEquals(3 * DAY, stored(id).getAutoRenewFrequencyInMilli());
		assertEquals(due, alarm().getTriggerAtMs());
		assertEquals(3 * DAY, alarm().getIntervalMs());
	}

	@Test
	public void addItemCopiesAndTypesItsAttachment() throws Exception {
		int id = addList("Add", 0);
		ListActivity list = openList("Add");
		clickHeader(list, R.id.newItemButton);
		MyDialog dialog = next(list);
		assertEquals(7, dialog.getIntent().getIntExtra("requestCode", 0));
		assertTrue(laidOutWide(dialog));
		click(dialog, R.id.dialogButton2);
		assertEquals("Please enter a valid Title", ShadowToast.getTextOfLatestToast());

		((EditText) dialog.findViewById(R.id.editText)).setText("Receipt");
		// The picked file is deleted before saving, so copying it fails: an error toast, no stored
		// item, the dialog kept open and the latest progress dialog not left showing.
		pick(dialog, image("gone.png")).delete();
		click(dialog, R.id.dialogButton2);
		assertEquals("There was a problem attaching the file.", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());
		assertTrue(storedItems(id).isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		pick(dialog, image("pic.png"));
		assertEquals("pic.png", text(dialog, R.id.fileNameLabel));
		// Picking an image writes its thumbnail, named "tn_" plus the file name, into the thumbs
		// folder at once, before any save.
		assertTrue(new File(appPath(R.path.appThumbsPath), "tn_pic.png").exists());
		click(dialog, R.id.dialogButton2);
		assertEquals("Item added", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		answer(list, dialog);

		ListItem item = storedItems(id).get(0);
		assertEquals("Receipt", item.getItemName());
		assertEquals("image", item.getFileType());
		assertEquals("pic.png", item.getFileName());
		// The stored path points at the copy in the app's files folder, not at the picked file.
		assertEquals(new File(appPath(R.path.appFilesPath), "pic.png").getAbsolutePath(), item.getFilePath());
		assertTrue(new File(item.getFilePath()).exists());
		assertEquals("Receipt", rowText(items(list), 1, R.id.itemText));
	}

	@Test
	public void editItemRenamesReplacesAndRemovesTheAttachment() throws Exception {
		int id = addList("Edit", 0);
		addItem(id, "Song", false);
		ListActivity list = openList("Edit");
		tapRow(items(list), 1);
		MyDialog dialog = next(list);
		assertEquals("Song", text(dialog, R.id.editText));
		((EditText) dialog.findViewById(R.id.editText)).setText("Tune");
		File wav = new File(picked.getRoot(), "tune.wav");
		// Three arbitrary bytes named .wav are stored with type "audio", so no playable sound file
		// is needed.
		Files.write(wav.toPath(), new byte[] { 1, 2, 3 });
		pick(dialog, wav);
		click(dialog, R.id.dialogButton2);
		assertEquals("Item Updated", ShadowToast.getTextOfLatestToast());
		answer(list, dialog);

		ListItem item = storedItems(id).get(0);
		assertEquals("Tune", item.getItemName());
		assertEquals("audio", item.getFileType());
		assertTrue(new File(appPath(R.path.appFilesPath), "tune.wav").exists());

		tapRow(items(list), 1);
		dialog = next(list);
		assertEquals("tune.wav", text(dialog, R.id.fileNameLabel));
		// The delete button hides the attachment layout, and saving then clears the name, path and
		// type to null.
		click(dialog, R.id.deleteButton);
		assertEquals(View.GONE, dialog.findViewById(R.id.attachmentLayout).getVisibility());
		click(dialog, R.id.dialogButton2);
		answer(list, dialog);
		item = storedItems(id).get(0);
		assertNull(item.getFileName());
		assertNull(item.getFilePath());
		assertNull(item.getFileType());
	}

	@Test
	public void checkingTheLastItemCompletesTheList() {
		int id = addList("Check", 0);
		addItem(id, "a", false);
		addItem(id, "b", false);
		ListActivity list = openList("Check");
		// Each checkbox click is stored at once; ticking the last open item shows the completion
		// toast, and unticking an item stores 0 again.
		row(items(list), 1).findViewById(R.id.itemCheckBox).performClick();
		assertEquals(1, storedItems(id).get(0).getIsCompleted());
		ShadowToast.reset();
		row(items(list), 2).findViewById(R.id.itemCheckBox).performClick();
		assertEquals("Check List Completed", ShadowToast.getTextOfLatestToast());
		row(items(list), 1).findViewById(R.id.itemCheckBox).performClick();
		assertEquals(0, storedItems(id).get(0).getIsCompleted());
	}

	@Test
	public void bulletOpensTheAttachmentWithAChooser() throws Exception {
		int id = addList("Open", 0);
		File file = image("photo.png");
		// The item is stored directly with an attachment pointing at the temporary image, so no
		// dialog is needed to set it up.
		MySQLiteHelper db = new MySQLiteHelper(context());
		ListItem item = new ListItem();
		item.setListId(id);
		item.setItemName("Photo");
		item.setFileName("photo.png");
		item.setFilePath(file.getAbsolutePath());
		item.setFileType("image");
		db.addItemRecord(item);
		db.close();

		ListActivity list = openList("Open");
		// The bullet must start a chooser titled "Open with..." that wraps a VIEW intent carrying
		// the file URI and a MIME type of image/png.
		row(items(list), 1).findViewById(R.id.bulletButton).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Open with...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("image/png", view.getType());
	}

	@Test
	public void deleteModeSelectsAndDeletesItems() {
		int id = addList("Del", 0);
		addItem(id, "x", false);
		addItem(id, "y", false);
		addItem(id, "z", false);
		ListActivity list = openList("Del");
		// A long press enters delete mode with that row selected, and later taps add rows; the
		// label says "item" for one and "items" for more.
		longPressRow(items(list), 1);
		assertEquals("Delete: 1 item selected", text(list, R.id.deleteLabel));
		tapRow(items(list), 2);
		assertEquals("Delete: 2 items selected", text(list, R.id.deleteLabel));
		clickHeader(list, R.id.deleteButton);
		MyDialog ask = next(list);
		assertEquals(3, ask.getIntent().getIntExtra("requestCode", 0));
		// Confirming deletes the two selected rows, x and y, and leaves only z.
		click(ask, R.id.dialogButton2);
		answer(list, ask);

		assertEquals("2 Items Deleted", ShadowToast.getTextOfLatestToast());
		List<ListItem> left = storedItems(id);
		assertEquals(1, left.size());
		assertEquals("z", left.get(0).getItemName());
	}

	@Test
	public void backLeavesDeleteModeThenReturnsToTheOverview() {
		int id = addList("Back", 0);
		addItem(id, "x", false);
		ListActivity list = openList("Back");
		assertTrue(shadowOf(list).clickMenuItem(R.id.menu_delete));
		assertEquals(View.VISIBLE, header(list).findViewById(R.id.deleteModeLayout).getVisibility());
		// The first back press only leaves delete mode and keeps the screen open.
		list.onBackPressed();
		assertEquals(View.GONE, header(list).findViewById(R.id.deleteModeLayout).getVisibility());
		assertFalse(list.isFinishing());

		// The second back press finishes the screen and starts MainActivity with CLEAR_TOP, so the
		// overview is reused rather than stacked again.
		list.onBackPressed();
		assertTrue(list.isFinishing());
		Intent main = shadowOf(list).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
