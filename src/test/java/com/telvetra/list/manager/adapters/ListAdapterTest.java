/*
 * Checks ListAdapter, which turns stored lists into overview rows. Building an adapter works out
 * each list's completion status from its due time and items and saves it, and the rows come
 * ordered by that status. Each status group carries a header on its first row only. Statuses are
 * read back from the database after the constructor runs, so the tests rely on them being stored
 * there. The last test also covers ListItemAdapter, asserting that binding a row fires no data-set
 * change.
 */
package com.telvetra.list.manager.adapters;

import static com.telvetra.list.manager.AppFlow.*;
import static org.junit.Assert.*;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.db.MySQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {
	static final long DAY = 86400000L;

	/**
	 * Reads a list's stored completion status through its own helper, closed before returning.
	 */
	static int status(int id) {
		MySQLiteHelper db = new MySQLiteHelper(context());
		int status = db.getListRecord(id).getCompletionStatus();
		db.close();
		return status;
	}

	/** Half way between now and the end of today: still ahead, still today. */
	static long laterToday() {
		// Seconds are set to 59 but milliseconds keep their current value. At 22:00 the result is
		// about 22:59:59.5: ahead of now, yet on the same day.
		long now = System.currentTimeMillis();
		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		return now + (end.getTimeInMillis() - now) / 2;
	}

	@Test
	public void statusFollowsTheDueTimeAndTheItems() {
		// Status codes seen here: 0 due later today, 1 not late with unchecked items or none, 2
		// not late with every item checked, 3 past due with unchecked items or none, 4 past due
		// with every item checked; a due time of 0 is not late.
		long now = System.currentTimeMillis();
		int today = addList("today", laterToday());
		int open = addList("open", 0);
		int noItems = addList("no items", 0);
		int done = addList("done", now + 2 * DAY);
		addItem(done, "x", true);
		int doneNoDue = addList("done, no due", 0);
		addItem(doneNoDue, "x", true);
		int ahead = addList("ahead", now + 2 * DAY);
		addItem(ahead, "x", false);
		addItem(ahead, "y", true);
		// A minute past due is already late.
		int late = addList("late", now - 60000);
		addItem(late, "x", false);
		int lateNoItems = addList("late, no items", now - DAY);
		int lateDone = addList("late, done", now - DAY);
		addItem(lateDone, "x", true);

		// Only the constructor runs; the statuses asserted below are those it writes back.
		new ListAdapter(context(), false);
		assertEquals(0, status(today));
		assertEquals(1, status(open));
		assertEquals(1, status(noItems));
		assertEquals(1, status(ahead));
		assertEquals(2, status(done));
		assertEquals(2, status(doneNoDue));
		assertEquals(3, status(late));
		assertEquals(3, status(lateNoItems));
		assertEquals(4, status(lateDone));
	}

	@Test
	public void eachGroupsHeaderStandsOnItsFirstRowOnly() {
		long now = System.currentTimeMillis();
		addList("today", laterToday());
		addList("active", 0);
		int done = addList("done", 0);
		addItem(done, "x", true);
		addList("late", now - DAY);
		int lateDone = addList("late, done", now - DAY);
		addItem(lateDone, "x", true);

		ListAdapter adapter = new ListAdapter(context(), false);
		FrameLayout parent = new FrameLayout(context());
		// Rows sort by status 0 to 4. Headers appear only on the first row of the today, active
		// and inactive groups, so the done row sits under Active Lists and the late-done row under
		// Inactive Lists.
		String[] headers = { "Due Today", "Active Lists", null, "Inactive Lists", null };
		for (int i = 0; i < headers.length; i++) {
			// A null recycled view makes getView inflate a fresh row each time.
			TextView label = adapter.getView(i, null, parent).findViewById(R.id.statusLabel);
			if (headers[i] == null) {
				assertEquals(View.GONE, label.getVisibility());
			} else {
				assertEquals(View.VISIBLE, label.getVisibility());
				assertEquals(headers[i], label.getText().toString());
			}
		}
		// Row 1 holds the status-1 list, confirming the sort.
		assertEquals("active", ((CheckList) adapter.getItem(1)).getlistTitle());
	}

	@Test
	public void deleteModeMarksOnlySelectedRows() {
		int picked = addList("picked", 0);
		addList("other", 0);
		MySQLiteHelper db = new MySQLiteHelper(context());
		db.updateListIsSelected(picked, 1);
		db.close();

		ListAdapter adapter = new ListAdapter(context(), true);
		FrameLayout parent = new FrameLayout(context());
		// In delete mode a selected row's title is drawn white; unselected rows must use another
		// colour.
		int white = context().getResources().getColor(R.color.white);
		for (int i = 0; i < 2; i++) {
			View row = adapter.getView(i, null, parent);
			// The selected row is found through getItem, since both lists share status 1 and this
			// test does not fix their order.
			boolean selected = ((CheckList) adapter.getItem(i)).getId() == picked;
			assertEquals(selected, ((TextView) row.findViewById(R.id.title)).getCurrentTextColor() == white);
		}
	}

	@Test
	public void bindingARowSignalsNoChange() {
		int id = addList("shown", 0);
		addItem(id, "x", false);
		FrameLayout parent = new FrameLayout(context());
		// Both adapters are checked: neither may notify its observers while binding a view.
		for (BaseAdapter adapter : new BaseAdapter[] { new ListAdapter(context(), false), new ListItemAdapter(context(), id, false) }) {
			// A one-element array lets the anonymous observer count calls.
			final int[] changes = { 0 };
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					changes[0]++;
				}
			});
			adapter.getView(0, null, parent);
			assertEquals(0, changes[0]);
		}
	}
}
