/*
 * Drives the main overview screen end to end under Robolectric. Each test seeds lists and items in
 * the database and launches MainActivity. It then works the screen through menus, row taps, long
 * presses and confirmation dialogs, and checks rows, toasts, started intents and the database
 * afterwards. Confirmations run as MyDialog activities whose results are handed back to the
 * overview with answer, so each flow goes launch, act, take the next started activity, click,
 * answer. The static CheckUpdate.storeUrl decides what page the startup store check reads, so
 * tests that care point it at a local folder or a missing path.
 */
package com.telvetra.list.manager.activities;

import static com.telvetra.list.manager.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.beans.AlarmBroadcastReceiver;
import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.beans.CheckUpdate;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.db.MySQLiteHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000, used to place due times days before or after
	 * now.
	 */
	private static final long DAY = 86400000L;

	/**
	 * Each test gets an empty folder to hold the store page, deleted after the test.
	 */
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	@Test
	public void startMakesFoldersAndOffersTheStoresNewerVersion() throws Exception {
		// The page is written to a file named by the package id in the folder storeUrl points at.
		// It declares store version 2.0, newer than the 1.0 the about screen reports, so an update
		// should be offered.
		Files.write(new File(store.getRoot(), "com.telvetra.list.manager").toPath(),
				"<div itemprop=\"softwareVersion\"> 2.0 </div>".getBytes("UTF-8"));
		CheckUpdate.storeUrl = store.getRoot().toURI() + "";
		MainActivity main = start(launchIntent());

		// Startup creates the files folder and a thumbnails folder with a .nomedia marker, which
		// keeps media scanners from indexing the thumbnails.
		assertTrue(new File(appPath(R.path.appFilesPath)).isDirectory());
		assertTrue(new File(appPath(R.path.appThumbsPath), ".nomedia").exists());
		// No lists exist yet, so the empty-state layout is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.emptyStatusLayout).getVisibility());

		// The store check finishes asynchronously, so this polls up to 100 times at 50 ms, about
		// five seconds, sleeping and then draining the main looper so a posted dialog can appear.
		AlertDialog update = null;
		for (int i = 0; i < 100 && update == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			update = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull("no update dialog", update);
		// Accepting the offer must start an activity viewing the market: details link for this
		// package.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=com.telvetra.list.manager",
				shadowOf(main).getNextStartedActivity().getData().toString());
	}

	@Test
	public void overviewShowsEachListsRow() {
		// Due three days ahead, so the list is active rather than due today or late.
		long due = System.currentTimeMillis() + 3 * DAY;
		int id = addList("Trip", due);
		MySQLiteHelper db = new MySQLiteHelper(context());
		db.updateListNotes(id, "passport");
		// A reminder count position of 0 marks a reminder as set, which shows the alarm icon; no
		// renew is set, so the repeat icon stays hidden.
		db.updateReminderNumPos(id, 0);
		db.close();
		// The expected date text comes from a CheckList holding the same due time, so the check
		// does not depend on the date format.
		CheckList stored = new CheckList();
		stored.setDateTimeDueInMilli(due);

		MainActivity main = launchApp();
		ListView lists = main.findViewById(R.id.recordList);
		View row = row(lists, 0);
		assertEquals("Trip", rowText(lists, 0, R.id.title));
		assertEquals("passport", rowText(lists, 0, R.id.desc));
		assertEquals(stored.getShortDateAsString(), rowText(lists, 0, R.id.dueDateItemTxt));
		assertEquals("Active Lists", rowText(lists, 0, R.id.statusLabel));
		assertEquals(View.VISIBLE, row.findViewById(R.id.alarmIcon).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.repeatIcon).getVisibility());
		// With one row present the empty-state layout is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.emptyStatusLayout).getVisibility());
	}

	@Test
	public void newListAsksForATitleStoresItAndOpensIt() {
		MainActivity main = launchApp();
		// The menu item must start the new-list flow for result with request code 2.
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_newList));
		assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);

		click(main, R.id.newListButton);
		MyDialog dialog = next(main);
		// Confirming with an empty title is refused with a toast, and the dialog stays open for
		// another try.
		click(dialog, R.id.dialogButton2);
		assertEquals("Please enter a valid Title", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isFinishing());

		((EditText) dialog.findViewById(R.id.editText)).setText("  Groceries ");
		click(dialog, R.id.dialogButton2);
		// The dialog's result has to reach the overview before it creates the list and opens it;
		// the spaces typed round the title are trimmed.
		answer(main, dialog);
		assertEquals("List created", ShadowToast.getTextOfLatestToast());

		ListActivity list = next(main);
		// A list made here opens flagged as new.
		assertTrue(list.getIntent().getBooleanExtra("isNewList", false));
		assertEquals("Groceries", text(list, R.id.listTitleEditText));
		// Backing out and returning the list's result makes the overview show the new row first.
		list.onBackPressed();
		answer(main, list);
		assertEquals("Groceries", rowText((ListView) main.findViewById(R.id.recordList), 0, R.id.title));
	}

	@Test
	public void tapOpensTheList() {
		// Two lists exist so the tap must pick the right one; positionOf finds the row by title
		// instead of assuming an order.
		addList("First", 0);
		int id = addList("Second", 0);
		MainActivity main = launchApp();
		ListView lists = main.findViewById(R.id.recordList);
		tapRow(lists, positionOf(lists, R.id.title, "Second"));

		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ListActivity.class.getName(), opened.getComponent().getClassName());
		// The intent carries the list id, and isNewList must be present and false, since the
		// default given here is true.
		assertEquals(id, opened.getIntExtra("id", 0));
		assertFalse(opened.getBooleanExtra("isNewList", true));
	}

	@Test
	public void activatingAPastDueListUnchecksOnlyItsItems() {
		// Due a day ago, so the list shows as inactive and tapping it asks whether to reactivate
		// it.
		int old = addList("Old", System.currentTimeMillis() - DAY);
		int other = addList("Other", 0);
		// A checked item in another list shows that reactivation touches only the tapped list's
		// items.
		addItem(other, "kept", true);
		addItem(old, "a", true);
		addItem(old, "b", true);
		MySQLiteHelper db = new MySQLiteHelper(context());
		// Reminder and renew are set so the test can see reactivation clear them.
		db.updateReminderNumPos(old, 1);
		db.updateRenewNumPos(old, 1);
		db.close();

		// A missing store path means no update dialog can appear among the dialogs this test waits
		// for.
		CheckUpdate.storeUrl = "file:/nonexistent/store/";
		// The controller is kept so the activity can be recreated mid-flow.
		ActivityController<MainActivity> overview = Robolectric.buildActivity(MainActivity.class, launchIntent()).setup();
		MainActivity main = overview.get();
		ListView lists = main.findViewById(R.id.recordList);
		assertEquals("Inactive Lists", rowText(lists, positionOf(lists, R.id.title, "Old"), R.id.statusLabel));
		tapRow(lists, positionOf(lists, R.id.title, "Old"));
		MyDialog ask = next(main);
		// The reactivation question uses request code 1, which the result below must carry.
		assertEquals(1, ask.getIntent().getIntExtra("requestCode", 0));
		click(ask, R.id.dialogButton2);
		// The overview is rebuilt, as on a turn of the screen, before the answer comes back.
		main = overview.recreate().get();
		// The rebuilt activity gets the dialog's result code and intent, so reactivation must work
		// from what the new instance holds, not from the one that asked.
		shadowOf(main).callOnActivityResult(1, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());

		ListActivity opened = next(main);
		assertTrue(opened.getIntent().getBooleanExtra("isNewList", false));
		db = new MySQLiteHelper(context());
		for (ListItem item : db.getAllItems(old)) assertEquals(0, item.getIsCompleted());
		assertEquals(1, db.getAllItems(other).get(0).getIsCompleted());
		CheckList activated = db.getListRecord(old);
		// Reminder and renew go to -1 and the due time to 0, the same values setRenewListDefaults
		// sets.
		assertEquals(-1, activated.getReminderNumPos());
		assertEquals(-1, activated.getAutoRenewNumPos());
		assertEquals(0L, activated.getDateTimeDueInMilli());
		db.close();
	}

	@Test
	public void deleteModeSelectsAndDeletesLists() {
		int a = addList("A", 0);
		addList("B", 0);
		addList("C", 0);
		addItem(a, "item of A", false);
		// An alarm is scheduled for A so the test can check that deleting A cancels it.
		new AlarmBroadcastReceiver().setOnetimeTimer(context(), a, true, false, "A", "t", "s",
				System.currentTimeMillis() + DAY);

		MainActivity main = launchApp();
		ListView lists = main.findViewById(R.id.recordList);
		// A long press enters delete mode with that row already selected.
		longPressRow(lists, positionOf(lists, R.id.title, "A"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.deleteModeLayout).getVisibility());
		assertEquals("Delete: 1 list selected", text(main, R.id.deleteLabel));
		tapRow(lists, positionOf(lists, R.id.title, "B"));
		tapRow(lists, positionOf(lists, R.id.title, "C"));
		// Tapping C a second time deselects it, leaving A and B: two selected, with the plural
		// label.
		tapRow(lists, positionOf(lists, R.id.title, "C"));
		assertEquals("Delete: 2 lists selected", text(main, R.id.deleteLabel));
		assertTrue(main.findViewById(R.id.deleteButton).isEnabled());

		click(main, R.id.deleteButton);
		MyDialog ask = next(main);
		// The delete confirmation uses request code 3.
		assertEquals(3, ask.getIntent().getIntExtra("requestCode", 0));
		click(ask, R.id.dialogButton2);
		answer(main, ask);

		assertEquals("2 Lists Deleted", ShadowToast.getTextOfLatestToast());
		MySQLiteHelper db = new MySQLiteHelper(context());
		List<CheckList> left = db.getAllLists();
		assertEquals(1, left.size());
		assertEquals("C", left.get(0).getlistTitle());
		// Deleting A removes its items as well.
		assertEquals(0, db.getItemListSize(a));
		db.close();
		// No alarm remains, so the alarm set for A was cancelled with it.
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

		// Back in delete mode leaves the mode instead of closing the screen.
		main.onBackPressed();
		assertEquals(View.GONE, main.findViewById(R.id.deleteModeLayout).getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		MainActivity main = launchApp();
		assertTrue(shadowOf(main).clickMenuItem(R.id.menu_about));
		AboutActivity about = next(main);
		// The about screen reports 1.0, the version the update tests compare the store page
		// against.
		assertEquals("Version 1.0", text(about, R.id.versionLabel));
	}
}
