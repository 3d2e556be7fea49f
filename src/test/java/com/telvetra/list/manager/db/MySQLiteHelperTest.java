/*
 * Tests MySQLiteHelper against the database in the Robolectric context: list records written and
 * read back field by field, single-field updates, the order getAllLists returns, and item records
 * tied to their list. Each test opens its own helper and closes it at the end.
 */
package com.telvetra.list.manager.db;

import static com.telvetra.list.manager.AppFlow.context;
import static org.junit.Assert.*;

import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.beans.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MySQLiteHelperTest {

	@Test
	public void listRecordsAreWrittenAndReadBackWhole() {
		MySQLiteHelper db = new MySQLiteHelper(context());
		CheckList list = new CheckList("Chores");
		list.setListNotes("weekend");
		Calendar due = Calendar.getInstance();
		due.set(2031, Calendar.MARCH, 7, 18, 45);
		list.setDateTimeDueInMilli(due.getTimeInMillis());
		// addListRecord returns the new row's id, which every later read uses.
		int id = db.addListRecord(list);

		CheckList read = db.getListRecord(id);
		assertEquals("Chores", read.getlistTitle());
		assertEquals("weekend", read.getListNotes());
		assertEquals(due.getTimeInMillis(), read.getDateTimeDueInMilli());
		// Day, month and hour are derived from the stored due time; month is zero-based as in
		// Calendar.
		assertEquals(7, read.getDay());
		assertEquals(Calendar.MARCH, read.getMonth());
		assertEquals(18, read.getHourOfDay());
		// A fresh list comes back with reminder count -1 and renew unit 3.
		assertEquals(-1, read.getReminderNumPos());
		assertEquals(3, read.getAutoRenewMetricPos());

		read.setReminderMetricPos(2);
		read.setReminderNumPos(4);
		read.setReminderTimeInMilli(5 * 3600000L);
		read.setAutoRenewMetricPos(1);
		read.setAutoRenewNumPos(0);
		read.setAutoRenewFrequencyInMilli(3600000L);
		// updateListRecord writes the reminder and renew fields, each checked through its own
		// getter.
		db.updateListRecord(read);
		assertEquals(2, db.getListReminderPos(id));
		assertEquals(4, db.getListReminderNumPos(id));
		assertEquals(5 * 3600000L, db.getListReminderTime(id));
		assertEquals(1, db.getListRenewPos(id));
		assertEquals(0, db.getListRenewNumPos(id));
		assertEquals(3600000L, db.getListRenewTime(id));

		// Single-field updates change only their column, so the notes survive.
		db.updateListTitle(id, "Jobs");
		db.updateListIsSelected(id, 1);
		db.updateDateTimeDueInMilli(id, 0L);
		read = db.getListRecord(id);
		assertEquals("Jobs", read.getlistTitle());
		assertEquals(1, read.getIsSelected());
		assertEquals("weekend", read.getListNotes());
		assertEquals(0L, db.getListDateDueTime(id));
		db.close();
	}

	@Test
	public void listsComeInCompletionStatusOrder() {
		MySQLiteHelper db = new MySQLiteHelper(context());
		int late = db.addListRecord(new CheckList("late"));
		int today = db.addListRecord(new CheckList("today"));
		// Inserted first yet read second: getAllLists sorts by completion status, lowest first.
		db.updateCompletionStatus(late, 3);
		db.updateCompletionStatus(today, 0);
		List<CheckList> lists = db.getAllLists();
		assertEquals("today", lists.get(0).getlistTitle());
		assertEquals("late", lists.get(1).getlistTitle());
		assertEquals(2, db.getListSize());
		db.close();
	}

	@Test
	public void itemsStartOpenAndGoWithTheirListOnly() {
		MySQLiteHelper db = new MySQLiteHelper(context());
		int kept = db.addListRecord(new CheckList("kept"));
		int gone = db.addListRecord(new CheckList("gone"));
		ListItem item = new ListItem();
		item.setListId(kept);
		item.setItemName("photo");
		// Completed and selected are set to 1, but the read-back below shows new items start at 0.
		item.setIsCompleted(1);
		item.setIsSelected(1);
		item.setFileName("a.png");
		item.setFilePath("/x/a.png");
		item.setFileType("image");
		db.addItemRecord(item);
		// The same ListItem object is inserted again under the other list.
		item.setListId(gone);
		db.addItemRecord(item);
		// getLastItemRecordId returns the id of the most recent insert.
		assertEquals(db.getAllItems(gone).get(0).getId(), db.getLastItemRecordId());

		ListItem read = db.getAllItems(kept).get(0);
		assertEquals(0, read.getIsCompleted());
		assertEquals(0, read.getIsSelected());
		assertEquals("/x/a.png", db.getItemRecord(read.getId()).getFilePath());
		// An unknown id gives null.
		assertNull(db.getItemRecord(999));

		read.setItemName("picture");
		read.setIsCompleted(1);
		// A null file type is stored and read back as null.
		read.setFileType(null);
		db.updateItemRecord(read);
		ListItem updated = db.getItemRecord(read.getId());
		assertEquals("picture", updated.getItemName());
		assertEquals(1, updated.getIsCompleted());
		assertNull(updated.getFileType());
		// Updating keeps the item in its list.
		assertEquals(kept, updated.getListId());

		// Deleting a list removes its items and leaves other lists' items in place.
		db.deleteListRecord(gone);
		assertEquals(0, db.getItemListSize(gone));
		assertEquals(1, db.getItemListSize(kept));
		db.deleteItemRecord(updated);
		assertEquals(0, db.getItemListSize(kept));
		db.close();
	}
}
