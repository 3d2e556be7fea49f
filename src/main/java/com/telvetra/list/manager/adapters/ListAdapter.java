/*
 * Feeds a ListView with every checklist stored in the database, after working out and saving a
 * completion status for each one. The constructor and updateListView both run
 * setCompletionStatusForAllLists, which reads each list and its items, picks a status from 0 to 4
 * from the due date and the number of checked items, writes it back and reloads the lists. getView
 * then uses that status to choose the row's bullet image and, through countItems, to decide which
 * row shows a group header. Delete mode only restyles the rows whose list is selected. The fields
 * lists, listItems, list and holder are working state shared between these methods.
 */
package com.telvetra.list.manager.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.db.MySQLiteHelper;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ListAdapter extends BaseAdapter {

	Context context;
	ViewHolder holder;
	List<CheckList> lists = new LinkedList<CheckList>();
	List<ListItem> listItems = new LinkedList<ListItem>();
	/**
	 * Scratch reference reused by the status pass and by delete-mode rendering; it points at
	 * whichever list is being handled at the moment.
	 */
	CheckList list = new CheckList();
	MySQLiteHelper db;
	/**
	 * When true, rows whose list has isSelected == 1 are drawn in the red delete style; set by the
	 * constructor and by updateListView.
	 */
	Boolean isDelMode;
	/**
	 * Group sizes filled by countItems: near is status 0, active is status 1 or 2, expired is
	 * status 3 or 4.
	 */
	int isNearCounter = 0;
	int isActiveCounter = 0;
	int isExpiredCounter = 0;

	public ListAdapter(Context context, Boolean isDelMode) {
		this.context = context;
		this.isDelMode = isDelMode;

		db = new MySQLiteHelper(context);
		// Statuses are computed, stored and reloaded before the first getView call, so the
		// adapter's data is ready as soon as it is constructed.
		setCompletionStatusForAllLists();
	}

	/**
	 * Counters are reset first so repeated calls don't accumulate; a status outside 0 to 4 is
	 * counted in no group.
	 */
	private void countItems() {
		isNearCounter = 0;
		isActiveCounter = 0;
		isExpiredCounter = 0;

		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getCompletionStatus() == 0)
				isNearCounter++;
			if (lists.get(i).getCompletionStatus() > 0
					&& lists.get(i).getCompletionStatus() <= 2)
				isActiveCounter++;
			if (lists.get(i).getCompletionStatus() > 2
					&& lists.get(i).getCompletionStatus() <= 4)
				isExpiredCounter++;
		}
	}

	/**
	 * Binds one checklist row: notes, title, due date and icons first, then the group header, then
	 * the bullet image and colours for the current mode. A status 0 row triggers a database read
	 * of its list's items on every bind.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_view_list_row, null);

			// Create a new ViewHolder for this row
			holder = new ViewHolder();

			// Look for SubViews
			holder.statusLabel = (TextView) convertView
					.findViewById(R.id.statusLabel);
			holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtDueDate = (TextView) convertView
					.findViewById(R.id.dueDateItemTxt);
			holder.bulletImage = (ImageView) convertView
					.findViewById(R.id.bulletImage);
			holder.repeatIcon = convertView.findViewById(R.id.repeatIcon);
			holder.notifyIcon = convertView.findViewById(R.id.alarmIcon);
			holder.listRowLayout = (LinearLayout) convertView
					.findViewById(R.id.listRowLayout);

			// Make reference hold sub-views
			convertView.setTag(holder);

		} else {
			// use saved ViewHolder for reuse and smooth scrolling
			holder = (ViewHolder) convertView.getTag();
		}

		// Set texts for labels in each row
		CheckList rowList = (CheckList) getItem(position);
		// The notes line takes no space when there are no notes.
		if (rowList.getListNotes().length() > 0) {
			holder.txtDesc.setVisibility(View.VISIBLE);
			holder.txtDesc.setText(rowList.getListNotes());
		} else {
			holder.txtDesc.setVisibility(View.GONE);
		}

		holder.txtTitle.setText(rowList.getlistTitle());

		// A due time of 0 means the list has no due date, so the date text is blanked rather than
		// formatted.
		if (lists.get(position).getDateTimeDueInMilli() == 0) {
			holder.txtDueDate.setText("");
		} else {
			holder.txtDueDate.setText(rowList.getShortDateAsString());
		}
		
		// A position of -1 means no auto-renew choice; INVISIBLE keeps the icon's space so the row
		// layout does not shift.
		if (lists.get(position).getAutoRenewNumPos() > -1) {
			holder.repeatIcon.setVisibility(View.VISIBLE);
		} else {
			holder.repeatIcon.setVisibility(View.INVISIBLE);
		}
		
		// Same rule as the repeat icon: -1 means no reminder is set.
		if (lists.get(position).getReminderNumPos() > -1) {
			holder.notifyIcon.setVisibility(View.VISIBLE);
		} else {
			holder.notifyIcon.setVisibility(View.INVISIBLE);
		}

		// Counts are recomputed on each bind because the lists field may have been reloaded since
		// the previous one.
		countItems();

		// show the section header only on the first row of each status group

		if (lists.get(position).getCompletionStatus() == 0)// tarih bugun
		{
			// The header index is the row count minus the size of this group and all later groups,
			// which is the group's first row only if rows come in ascending status order. Example:
			// statuses 0,1,2,3,4 give near 1, active 2, expired 2, so 5 - 5 = 0 for Due Today, 5 -
			// 4 = 1 for Active Lists and 5 - 2 = 3 for Inactive Lists.
			if (position == lists.size() - (isNearCounter + isActiveCounter + isExpiredCounter))
			{
				holder.statusLabel.setText("Due Today");
				holder.statusLabel.setVisibility(View.VISIBLE);
			} else {
				holder.statusLabel.setVisibility(View.GONE);
			}
		}

		// Statuses 1 and 2 share one header, so both test against the start of the combined active
		// group.
		if (lists.get(position).getCompletionStatus() == 1)// item bitmedi
		{
			if (position == lists.size() - (isActiveCounter + isExpiredCounter))
			{
				holder.statusLabel.setText("Active Lists");
				holder.statusLabel.setVisibility(View.VISIBLE);
			} else {
				holder.statusLabel.setVisibility(View.GONE);
			}
		}

		if (lists.get(position).getCompletionStatus() == 2)// item bittiyse
		{
			if (position == lists.size() - (isActiveCounter + isExpiredCounter))
			{
				holder.statusLabel.setText("Active Lists");
				holder.statusLabel.setVisibility(View.VISIBLE);
			} else {
				holder.statusLabel.setVisibility(View.GONE);
			}
		}

		// Statuses 3 and 4 share the Inactive Lists header at the start of the expired group.
		if (lists.get(position).getCompletionStatus() == 3)// item bitmedi
		{
			if (position == lists.size() - isExpiredCounter) {
				holder.statusLabel.setText("Inactive Lists");
				holder.statusLabel.setVisibility(View.VISIBLE);
			} else {
				holder.statusLabel.setVisibility(View.GONE);
			}
		}

		if (lists.get(position).getCompletionStatus() == 4)// item bittiyse
		{
			if (position == lists.size() - isExpiredCounter) {
				holder.statusLabel.setText("Inactive Lists");
				holder.statusLabel.setVisibility(View.VISIBLE);
			} else {
				holder.statusLabel.setVisibility(View.GONE);
			}
		}

		// change some views on DeleteMode
		if (isDelMode) {
			list = lists.get(position);

			// Selected rows replace the status bullet with the delete bullet and use light text on
			// a red background; unselected rows get the same styling as normal mode.
			if (list.getIsSelected() == 1) {
				holder.bulletImage.setImageDrawable(null);
				holder.bulletImage.setBackgroundResource(R.drawable.del_bullet);
				holder.txtTitle.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.txtDesc.setTextColor(context.getResources().getColor(
						R.color.whitegrey));
				holder.txtDueDate.setTextColor(context.getResources()
						.getColor(R.color.whitegrey));
				holder.listRowLayout.setBackgroundResource(R.color.light_red);
				holder.repeatIcon.setBackgroundResource(R.drawable.repeat3);
				holder.notifyIcon.setBackgroundResource(R.drawable.alarm3);
			} else {
				holder.txtTitle.setTextColor(Color.BLACK);
				holder.txtDesc.setTextColor(context.getResources().getColor(
						R.color.border_darker));
				holder.txtDueDate.setTextColor(context.getResources()
						.getColor(R.color.border_darker));
				// Resource 0 clears any red background left on a recycled view.
				holder.listRowLayout.setBackgroundResource(0);
				holder.repeatIcon.setBackgroundResource(R.drawable.repeat2);
				holder.notifyIcon.setBackgroundResource(R.drawable.alarm2);

				// A list due today keeps status 0 even when all its items are checked, so the
				// bullet is chosen here from a fresh count: the completed image when every item is
				// checked, otherwise the due-today image. A list with no items counts as not
				// completed.
				if (lists.get(position).getCompletionStatus() == 0)// tarih bugun
				{
					int checkedItemCounter = 0;

					listItems.clear();
					listItems = db.getAllItems(lists.get(position).getId());

					try {
						for (int i = 0; i < listItems.size(); i++) {
							if (listItems.get(i).getIsCompleted() == 1)
								++checkedItemCounter;
						}
					} catch (Exception ex) {
					}

					if (checkedItemCounter == listItems.size()
							&& listItems.size() != 0)// item bittiyse
					{
						holder.bulletImage.setImageDrawable(null);
						holder.bulletImage
								.setBackgroundResource(R.drawable.imagebox_2);
					} else// item bitmedi
					{
						holder.bulletImage.setImageDrawable(null);
						holder.bulletImage
								.setBackgroundResource(R.drawable.imagebox_0a);
					}//end of checked items process

					listItems.clear();
				}// tarih bugun

				if (lists.get(position).getCompletionStatus() == 1)
				{
					holder.bulletImage.setImageDrawable(null);
					holder.bulletImage.setBackgroundResource(R.drawable.imagebox_1a);
				}

				if (lists.get(position).getCompletionStatus() == 2)
				{
					holder.bulletImage.setImageDrawable(null);
					holder.bulletImage.setBackgroundResource(R.drawable.imagebox_2);
				}

				if (lists.get(position).getCompletionStatus() == 3)// tarih bitti
				{
					holder.bulletImage.setImageDrawable(null);
					holder.bulletImage.setBackgroundResource(R.drawable.imagebox_3a);
				}

				if (lists.get(position).getCompletionStatus() == 4)// tarih bitti
				{
					holder.bulletImage.setImageDrawable(null);
					holder.bulletImage.setBackgroundResource(R.drawable.imagebox_4);
				}
			}
		} else {
			// DELETE MODE OFF

			holder.txtTitle.setTextColor(Color.BLACK);
			// Normal mode resets colours and backgrounds on every bind because a recycled view may
			// still carry delete-mode styling.
			holder.txtDesc.setTextColor(context.getResources().getColor(
					R.color.border_darker));
			holder.txtDueDate.setTextColor(context.getResources().getColor(
					R.color.border_darker));
			holder.listRowLayout.setBackgroundResource(0);
			holder.repeatIcon.setBackgroundResource(R.drawable.repeat2);
			holder.notifyIcon.setBackgroundResource(R.drawable.alarm2);
			if (lists.get(position).getCompletionStatus() == 0)// tarih bugun
			{

				int checkedItemCounter = 0;

				listItems.clear();
				listItems = db.getAllItems(lists.get(position).getId());

				try {
					for (int i = 0; i < listItems.size(); i++) {
						if (listItems.get(i).getIsCompleted() == 1)
							++checkedItemCounter;
					}
				} catch (Exception ex) {
				}

				if (checkedItemCounter == listItems.size()
						&& listItems.size() != 0)// item bittiyse
				{
					holder.bulletImage.setImageDrawable(null);
					holder.bulletImage
							.setBackgroundResource(R.drawable.imagebox_2);
				} else// item bitmedi
				{
					holder.bulletImage.setImageDrawable(null);
					holder.bulletImage
							.setBackgroundResource(R.drawable.imagebox_0a);
				}//end of checked item process

				listItems.clear();

			}// tarih bugun

			if (lists.get(position).getCompletionStatus() == 1)
			{
				holder.bulletImage.setImageDrawable(null);
				holder.bulletImage.setBackgroundResource(R.drawable.imagebox_1a);

			}

			if (lists.get(position).getCompletionStatus() == 2)
			{
				holder.bulletImage.setImageDrawable(null);
				holder.bulletImage.setBackgroundResource(R.drawable.imagebox_2);

			}

			if (lists.get(position).getCompletionStatus() == 3)// tarih bitti
			{
				holder.bulletImage.setImageDrawable(null);
				holder.bulletImage
						.setBackgroundResource(R.drawable.imagebox_3a);

			}

			if (lists.get(position).getCompletionStatus() == 4)// tarih bitti
			{
				holder.bulletImage.setImageDrawable(null);
				holder.bulletImage
						.setBackgroundResource(R.drawable.imagebox_4);

			}
		}

		
		return convertView;
	} // end of getView()

	/**
	 * Holds the row's subviews in the view tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		ImageView bulletImage;
		TextView txtTitle, txtDesc, statusLabel, txtDueDate;
		LinearLayout listRowLayout;
		View repeatIcon, notifyIcon;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first element equal to this row's list, which is the position
		// itself unless an earlier element is equal.
		return lists.indexOf(getItem(position));
	}

	/**
	 * Status rules: no due date gives 2 when all items are checked, else 1; a due time still ahead
	 * on today's date gives 0; a due time ahead on a later day gives 2 or 1 by the same check; a
	 * due time already passed gives 4 when all items are checked, else 3. A list with no items
	 * never counts as completed.
	 */
	public void setCompletionStatusForAllLists() {
		lists.clear();
		lists = db.getAllLists();

		for (int i = 0; i < lists.size(); i++) {
			list = lists.get(i);

			listItems.clear();
			listItems = db.getAllItems(list.getId());

			// Both calendars use the default time zone, so the same-day test compares local day,
			// month and year.
			Calendar calCurrentDateTime = Calendar.getInstance();
			Calendar calDateTimeDue = Calendar.getInstance();
			calDateTimeDue.setTimeInMillis(list.getDateTimeDueInMilli());

			int checkedItemCounter = 0;
			try {
				for (int x = 0; x < listItems.size(); x++) {
					if (listItems.get(x).getIsCompleted() == 1)
						++checkedItemCounter;
				}
			} catch (Exception ex) {
			}
			// no due date, all items completed
			if (list.getDateTimeDueInMilli() == 0
					&& checkedItemCounter == listItems.size()
					&& listItems.size() != 0) {
				list.setCompletionStatus(2);
			}

			// no due date, items not completed
			else if (list.getDateTimeDueInMilli() == 0) {
				list.setCompletionStatus(1);
			} else {
				// get current time and compare to completion time
				if (calCurrentDateTime.getTimeInMillis() < calDateTimeDue
						.getTimeInMillis()) {

					// Only reached while the due time is still ahead, so a list due earlier today
					// gets 3 or 4 instead of 0. Example: due today at 18:00 and checked at 10:00
					// gives 0; checked at 19:00 gives 3 or 4.
					if (calCurrentDateTime.get(Calendar.DAY_OF_MONTH) == calDateTimeDue
							.get(Calendar.DAY_OF_MONTH)
							&& calCurrentDateTime.get(Calendar.MONTH) == calDateTimeDue
									.get(Calendar.MONTH)
							&& calCurrentDateTime.get(Calendar.YEAR) == calDateTimeDue
									.get(Calendar.YEAR)) {
						// due today
						list.setCompletionStatus(0);
					} else {
						// not due today
						// ıtem completed or not completed
						if (checkedItemCounter == listItems.size()
								&& listItems.size() != 0)// item bittiyse
						{
							list.setCompletionStatus(2);
						} else// item bitmedi
						{
							list.setCompletionStatus(1);
						}// end of checked item process
					}// end of due date applied process

				} else// date passed
				{
					if (checkedItemCounter == listItems.size()
							&& listItems.size() != 0)// item bittiyse
					{
						list.setCompletionStatus(4);
					} else// item bitmedi
					{
						list.setCompletionStatus(3);
					}// end of checked item process

				}// end of date process
			}// end of CASE
			// Each status is written to the database inside the loop, one list at a time.
			db.updateCompletionStatus(list.getId(), list.getCompletionStatus());
		}// end of list iteration

		// update listview data source
		lists.clear();
		// Reloading after the loop makes the adapter show the statuses as the database now returns
		// them.
		lists = db.getAllLists();
		// refresh listadapter
		notifyDataSetChanged();

	}// end of completion status update

	/**
	 * Switching mode reruns the whole status pass, so statuses are recomputed whenever delete mode
	 * changes.
	 */
	public void updateListView(Boolean isDelMode) {
		this.isDelMode = isDelMode;
		setCompletionStatusForAllLists();

	}

	/**
	 * Only logs; it changes no adapter state.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MyAdapter", "onActivityResult");

	}
}
