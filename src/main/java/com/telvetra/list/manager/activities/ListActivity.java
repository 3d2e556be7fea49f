/*
 * Shows one checklist, loaded from MySQLiteHelper by the "id" extra, as a ListView whose header
 * holds the title, notes, due-date settings and delete-mode bar above the item rows. onCreate
 * builds every listener first; initData then loads the record and calls updateListView, which on
 * its first run inflates the header, finds its views and attaches those listeners. Edits open
 * MyDialog or MyDateTimePickerDialog through startActivityForResult, and onActivityResult
 * dispatches on the request code, writes the database and refreshes the views. Delete mode is
 * shared across isDelMode, itemSelectedCounter and each item's isSelected column, and setAlarm
 * rereads the record to schedule, repeat or cancel its alarm.
 */
package com.telvetra.list.manager.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.telvetra.list.manager.R;
import com.telvetra.list.manager.adapters.ListItemAdapter;
import com.telvetra.list.manager.beans.AlarmBroadcastReceiver;
import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.beans.ErrorHandler;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.beans.MilliMetrics;
import com.telvetra.list.manager.db.MySQLiteHelper;
import com.startapp.android.publish.StartAppSDK;

import java.util.Calendar;
import java.util.List;

public class ListActivity extends Activity {
	/**
	 * The list being shown; setAlarm replaces it with a fresh read from the database, so in-memory
	 * changes not yet written are dropped at that point.
	 */
	private CheckList listRecord;
	private Bundle extras;
	/**
	 * Read from the "isNewList" extra; when true the due settings are reset on load and Back
	 * returns a result instead of opening MainActivity.
	 */
	private Boolean isNewList = false;
	/**
	 * Expanded state of the notes container (toggleFlag2) and the settings container
	 * (toggleFlag3); false means collapsed with the down arrow showing.
	 */
	private Boolean toggleFlag2 = false;
	private Boolean toggleFlag3 = false;
	private Button toggleButton2;
	private Button toggleButton3;
	/**
	 * Delete mode: item taps toggle selection instead of opening the edit dialog.
	 */
	private Boolean isDelMode = false;
	/**
	 * Number of items whose isSelected column is 1; the click handlers move it in step with those
	 * writes, and setDelModeLayout resets it to 0 when delete mode ends.
	 */
	private int itemSelectedCounter = 0;
	private Button reminderButton;
	private Button autoRenewButton;
	private int hour24;
	public int day, month, year;
	public int minute, hour;
	/**
	 * Apart from itemListView, these views come from the header inflated in updateListView and
	 * stay null until its first run.
	 */
	private ListView itemListView;
	private Button newItemButton;

	private LinearLayout emptyStatusLayout;
	private RelativeLayout delModeLayout;
	private TextView delModeLabel;
	private View delLayoutBottom;
	private Button delButton;
	private LinearLayout notesContainer;
	private RelativeLayout settingsContainer;
	private ListItemAdapter listAdapter;
	private Button dateTimeDueButton;
	private CheckBox dateTimeCheckbox;

	private EditText listTitle;
	private EditText listNotes;

	/**
	 * Created in initListeners and attached to the header views in updateListView, so they must
	 * exist before that first call.
	 */
	private View.OnClickListener autoRenewOnClickListener;
	private CompoundButton.OnCheckedChangeListener dateTimeCheckBoxOnCheckedChangeListener;
	private View.OnClickListener dateTimePickerListener;
	private View.OnClickListener delButtonOnClickListener;
	private AdapterView.OnItemClickListener ilvOnItemClickListener;
	private AdapterView.OnItemLongClickListener ilvOnItemLongClickListener;
	private View.OnClickListener listNotesOnClickListener;
	private View.OnClickListener listTitleOnClickListener;
	private TextView.OnEditorActionListener listTitleOnDoneListener;
	private View.OnClickListener newItemButtonListener;
	private View.OnClickListener reminderOnClickListener;
	private View.OnClickListener toggleButton2Listener;
	private View.OnClickListener toggleButton3Listener;

	private AdView adView;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start App ad Initialization
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);

		setContentView(R.layout.activity_list);
		itemListView = (ListView) findViewById(R.id.recordItemList);
		// Listeners must be built before initData, because initData's call to updateListView
		// attaches them; in the reverse order null listeners would be set.
		initListeners();
		initData();
	}

	private void initData() {
		// The "id" extra selects the list; a missing id falls back to 0.
		extras = getIntent().getExtras();
		MySQLiteHelper db = new MySQLiteHelper(this);
		this.listRecord = db.getListRecord(extras.getInt("id", 0));
		// onCreate runs on the UI thread, so runOnUiThread executes the header setup at once and
		// listTitle and listNotes are already assigned on the next line.
		updateListView();
		this.listTitle.setText(listRecord.getlistTitle());

		// Blank or whitespace-only notes show a grey "Enter notes" placeholder; the record itself
		// keeps the empty notes.
		if (listRecord.getListNotes().trim().length() < 1) {
			this.listNotes.setText("Enter notes");
			this.listNotes.setTextColor(getResources().getColor(R.color.grey));
		} else {
			this.listNotes.setText(listRecord.getListNotes());
			this.listNotes.setTextColor(Color.BLACK);
		}

		// Check if incoming intent is a new list
		if (extras.containsKey("isNewList")) {
			this.isNewList = extras.getBoolean("isNewList");
		}

		// Reset list values for a new list, otherwise load the due settings
		if (this.isNewList) {
			listRecord.setRenewListDefaults();
			db.updateListRecord(listRecord);
		} else {
			this.day = listRecord.getDay();
			this.month = listRecord.getMonth();
			this.year = listRecord.getYear();
			this.hour24 = listRecord.getHourOfDay();
			this.minute = listRecord.getMinute();
			dateTimeDueButton.setText(listRecord.getDateDueShortFormatString()
					+ " at " + listRecord.get12HourTimeDueAsString());
			// Places the cursor after the existing text in both fields.
			this.listTitle.setSelection(listTitle.length());
			this.listNotes.setSelection(listNotes.length());
		}

		// initDueSettings calls setChecked, which fires the checked-change listener when it
		// changes the state; unchecking through it also clears the due settings in the database
		// and calls setAlarm.
		updateListTypeLayout();
		updateDueLayout();
		initDueSettings();
		db.close();
	}

	/**
	 * The first call creates the adapter and header and wires all listeners; later calls only
	 * refresh the adapter with the current delete mode and the empty-state banner.
	 */
	private void updateListView() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (listAdapter == null) {
					listAdapter = new ListItemAdapter(ListActivity.this,
							listRecord.getId(), isDelMode);

					LayoutInflater inflater = getLayoutInflater();

					ViewGroup header = (ViewGroup) inflater.inflate(
							R.layout.activity_list_header, itemListView,
							false);

					listTitle = (EditText) header
							.findViewById(R.id.listTitleEditText);
					listNotes = (EditText) header
							.findViewById(R.id.notesEditText);
					dateTimeDueButton = (Button) header
							.findViewById(R.id.dueDateTimeButton);
					newItemButton = (Button) header
							.findViewById(R.id.newItemButton);
					reminderButton = (Button) header
							.findViewById(R.id.reminderButton);
					autoRenewButton = (Button) header
							.findViewById(R.id.autoRenewButton);
					delModeLayout = (RelativeLayout) header
							.findViewById(R.id.deleteModeLayout);
					delModeLabel = (TextView) header
							.findViewById(R.id.deleteLabel);
					delLayoutBottom = header
							.findViewById(R.id.delLayoutBottom);
					delButton = (Button) header.findViewById(R.id.deleteButton);
					notesContainer = (LinearLayout) header
							.findViewById(R.id.notesContainer);
					settingsContainer = (RelativeLayout) header
							.findViewById(R.id.settingsContainer);
					toggleButton2 = (Button) header
							.findViewById(R.id.toggleButton2);
					toggleButton3 = (Button) header
							.findViewById(R.id.toggleButton3);
					emptyStatusLayout = (LinearLayout) header
							.findViewById(R.id.emptyItemStatusLayout);
					dateTimeCheckbox = (CheckBox) header
							.findViewById(R.id.dateTimeCheckbox);

					// Add click listeners
					itemListView.setOnItemClickListener(ilvOnItemClickListener);
					itemListView
							.setOnItemLongClickListener(ilvOnItemLongClickListener);
					listTitle.setOnEditorActionListener(listTitleOnDoneListener);
					listTitle.setClickable(true);
					listTitle.setFocusable(false);
					listTitle.setOnClickListener(listTitleOnClickListener);
					dateTimeDueButton.setOnClickListener(dateTimePickerListener);
					dateTimeCheckbox
							.setOnCheckedChangeListener(dateTimeCheckBoxOnCheckedChangeListener);
					listNotes.setClickable(true);
					listNotes.setFocusable(false);
					listNotes.setOnClickListener(listNotesOnClickListener);
					reminderButton.setOnClickListener(reminderOnClickListener);
					autoRenewButton
							.setOnClickListener(autoRenewOnClickListener);
					newItemButton.setOnClickListener(newItemButtonListener);
					toggleButton2.setOnClickListener(toggleButton2Listener);
					toggleButton3.setOnClickListener(toggleButton3Listener);
					delButton.setOnClickListener(delButtonOnClickListener);

					// The header is added before setAdapter and is not selectable; as row 0 it
					// shifts every item position by one, which the click listeners undo.
					itemListView.addHeaderView(header, null, false);
					itemListView.setAdapter(listAdapter);
				}

				listAdapter.updateListView(isDelMode);

				// getCount includes the header, so 1 means no items: with 3 items the count is 4
				// and the banner is hidden.
				if (itemListView.getCount() == 1) {
					emptyStatusLayout.setVisibility(View.VISIBLE);
				} else {
					emptyStatusLayout.setVisibility(View.GONE);
				}

				itemListView.refreshDrawableState();
			}
		});
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/* Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	private void initListeners() {
		dateTimeCheckBoxOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton checkBox,
					boolean isChecked) {
				// Unchecking clears the due time to 0 and the reminder and renew positions to -1
				// both in the database and in listRecord, so setAlarm, which rereads the database,
				// reaches its both-off branch and cancels the alarm.
				if (isChecked) {
					checkBox.setText("Due Settings: On");
					dateTimeDueButton.setEnabled(true);
				} else {
					checkBox.setText("Due Settings: Off");
					MySQLiteHelper db = new MySQLiteHelper(ListActivity.this);
					db.updateDateTimeDueInMilli(listRecord.getId(), 0L);
					db.updateReminderNumPos(listRecord.getId(), -1);
					db.updateRenewNumPos(listRecord.getId(), -1);
					listRecord.setDateTimeDueInMilli(0L);
					listRecord.setReminderNumPos(-1);
					listRecord.setAutoRenewNumPos(-1);
					db.close();

					dateTimeDueButton.setText("Due Date & Time");
					updateAutoRenewButtonText();
					updateReminderButtonText();
					dateTimeDueButton.setEnabled(false);
					setAlarm();
				}

				updateDueLayout();
				updateListView();
			}
		};

		listTitleOnClickListener = new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The title cannot take focus, so a tap opens the dialog instead of the keyboard;
				// onActivityResult handles request code 2.
				final int requestCode = 2;
				Intent intent = new Intent(ListActivity.this, MyDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("requestCode", requestCode);
				intent.putExtra("title", "Title");
				intent.putExtra("icon", 1);
				intent.putExtra("helpText", "Enter title");
				intent.putExtra("text", listRecord.getlistTitle());
				intent.putExtra("buttonOkay", "Update");
				intent.putExtra("buttonCancel", "Cancel");
				startActivityForResult(intent, requestCode);
			}
		};

		// Saves the trimmed title when it is not blank and shows ErrorHandler message 0 otherwise;
		// returning false leaves the default editor action handling in place.
		listTitleOnDoneListener = new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					if (listTitle.getText().toString().trim().length() > 0) {
						MySQLiteHelper db = new MySQLiteHelper(
								ListActivity.this);
						listRecord.setlistTitle(listTitle.getText().toString()
								.trim());
						db.updateListTitle(listRecord.getId(),
								listRecord.getlistTitle());
						db.close();
					} else {
						Toast.makeText(getApplicationContext(),
								ErrorHandler.getMessage(0), Toast.LENGTH_LONG)
								.show();
					}
				}
				return false;
			}
		};

		listNotesOnClickListener = new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Passes the stored notes rather than the on-screen placeholder; the result is
				// handled under request code 5.
				final int requestCode = 5;
				Intent intent = new Intent(ListActivity.this, MyDialog.class);
				intent.putExtra("requestCode", requestCode);
				intent.putExtra("title", "Notes");
				intent.putExtra("notes", listRecord.getListNotes());
				intent.putExtra("buttonCancel", "Cancel");
				intent.putExtra("buttonOkay", "Update");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(intent, requestCode);
			}
		};

		delButtonOnClickListener = new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Confirmation for deletion; onActivityResult removes the selected items only for
				// RESULT_OK with request code 3.
				final int requestCode = 3;
				Intent intent = new Intent(ListActivity.this, MyDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("requestCode", requestCode);
				intent.putExtra("title", "Delete Selected Items");
				intent.putExtra("message",
						"Are you sure you want to permanently delete the selected items?");
				intent.putExtra("buttonCancel", "No");
				intent.putExtra("buttonOkay", "Yes");
				startActivityForResult(intent, requestCode);
			}
		};

		newItemButtonListener = new View.OnClickListener() {
			public void onClick(View v) {
				addNewItem();
			}
		};

		ilvOnItemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Removes the header offset, then indexes a freshly loaded item list, so
				// getAllItems must return items in the same order as the adapter's rows.
				position = position - 1;
				MySQLiteHelper db = new MySQLiteHelper(ListActivity.this);
				List<ListItem> itemList = db.getAllItems(listRecord.getId());

				// In delete mode a tap flips the item's isSelected between 0 and 1 and moves the
				// counter by one; the delete button is enabled only while the counter is above 0.
				if (isDelMode == true) {

					if (itemList.get(position).getIsSelected() == 0) {
						db.updateItemIsSelected(itemList.get(position).getId(),
								1);
						itemSelectedCounter++;
						setDelModeLabel();
						updateListView();
					} else {
						db.updateItemIsSelected(itemList.get(position).getId(),
								0);
						itemSelectedCounter--;
						setDelModeLabel();
						updateListView();
					}

					if (itemSelectedCounter > 0) {
						delButton.setEnabled(true);
						delButton.setBackgroundResource(R.drawable.del_mode_button);

					} else {
						delButton.setEnabled(false);
						delButton.setBackgroundResource(R.drawable.del_disabled);
					}

					db.close();
				} else {
					// Outside delete mode the item opens for editing under request code 7 with its
					// itemId and listId; onActivityResult only refreshes the list for that code.
					updateListView();
					final int requestCode = 7;
					Intent intent = new Intent(ListActivity.this,
							MyDialog.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("requestCode", requestCode);
					intent.putExtra("title", "Item");
					intent.putExtra("helpText", "Enter title");
					intent.putExtra("text", itemList.get(position)
							.getItemName());
					intent.putExtra("buttonOkay", "Update");
					intent.putExtra("buttonCancel", "Cancel");
					intent.putExtra("itemId", itemList.get(position).getId());
					intent.putExtra("listId", listRecord.getId());

					startActivityForResult(intent, requestCode);

				}

				itemList.clear();
			}
		};

		ilvOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same header offset as a normal tap.
				position = position - 1;
				MySQLiteHelper db = new MySQLiteHelper(ListActivity.this);
				List<ListItem> itemList = db.getAllItems(listRecord.getId());

				// A long press toggles delete mode: entering it marks the pressed item selected
				// and counts it, and leaving it goes through setDelModeLayout, which clears every
				// selection.
				isDelMode = !isDelMode;
				if (isDelMode == true) {
					db.updateItemIsSelected(itemList.get(position).getId(), 1);
					itemSelectedCounter++;
					setDelModeLabel();
					updateListView();
				}

				setDelModeLayout();
				db.close();
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(50);
				itemList.clear();
				// Returning true consumes the long press, so the same touch is not also delivered
				// as an item click.
				return true;
			}
		};

		reminderOnClickListener = new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The dialog receives only the listId; on RESULT_OK under request code 8 the
				// button text and alarm are rebuilt from the database.
				final int requestCode = 8;
				Intent intent = new Intent(ListActivity.this, MyDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("requestCode", requestCode);
				intent.putExtra("listId", listRecord.getId());
				intent.putExtra("title", "Reminder Notification");
				intent.putExtra("buttonOkay", "Update");
				intent.putExtra("buttonCancel", "Cancel");
				startActivityForResult(intent, requestCode);
			}
		};

		autoRenewOnClickListener = new View.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// Like the reminder dialog, but handled under request code 9.
				final int requestCode = 9;
				Intent intent = new Intent(ListActivity.this, MyDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.putExtra("requestCode", requestCode);
				intent.putExtra("listId", listRecord.getId());
				intent.putExtra("title", "Auto-Renew");
				intent.putExtra("buttonOkay", "Update");
				intent.putExtra("buttonCancel", "Cancel");
				startActivityForResult(intent, requestCode);
			}
		};

		dateTimePickerListener = new View.OnClickListener() {
			public void onClick(View v) {
				final int requestCode = 6;
				Intent intent = new Intent(ListActivity.this,
						MyDateTimePickerDialog.class);

				// Initialize Calendar
				final Calendar myCal = Calendar.getInstance();

				// Prefill the picker with the list's due date while it is
				// still in the future
				if (myCal.getTimeInMillis() < listRecord
						.getDateTimeDueInMilli()) {
					intent.putExtra("setFromList", true);
					intent.putExtra("day", listRecord.getDay());
					intent.putExtra("month", listRecord.getMonth());
					intent.putExtra("year", listRecord.getYear());

					intent.putExtra("hour24", listRecord.getHourOfDay());
					intent.putExtra("minute", listRecord.getMinute());
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(intent, requestCode);
			}
		};

		toggleButton2Listener = new View.OnClickListener() {
			public void onClick(View view) {
				toggleFlag2 = !toggleFlag2;

				if (toggleFlag2) {
					// Each tap flips the flag and swaps the arrow and the container's visibility
					// to match.
					toggleButton2.setBackgroundDrawable(null);
					toggleButton2.setBackgroundResource(R.drawable.up_button);
					notesContainer.setVisibility(LinearLayout.VISIBLE);
				} else {
					toggleButton2.setBackgroundDrawable(null);
					toggleButton2.setBackgroundResource(R.drawable.down_button);
					notesContainer.setVisibility(LinearLayout.GONE);
				}

			}
		};

		toggleButton3Listener = new View.OnClickListener() {
			public void onClick(View view) {
				toggleFlag3 = !toggleFlag3;

				if (toggleFlag3) {
					toggleButton3.setBackgroundDrawable(null);
					toggleButton3.setBackgroundResource(R.drawable.up_button);
					settingsContainer.setVisibility(LinearLayout.VISIBLE);
				} else {
					toggleButton3.setBackgroundDrawable(null);
					toggleButton3.setBackgroundResource(R.drawable.down_button);
					settingsContainer.setVisibility(LinearLayout.GONE);
				}

			}
		};
	}

	/**
	 * Sets both flags and both containers together so later taps on either toggle flip from a
	 * matching state; exceptions, such as views still null before the header exists, are only
	 * logged.
	 */
	private void toggleViewContainers(Boolean arg) {
		toggleFlag2 = arg;
		toggleFlag3 = arg;
		try {
			if (arg) {
				toggleButton2.setBackgroundDrawable(null);
				toggleButton2.setBackgroundResource(R.drawable.up_button);
				toggleButton3.setBackgroundDrawable(null);
				toggleButton3.setBackgroundResource(R.drawable.up_button);
				notesContainer.setVisibility(LinearLayout.VISIBLE);
				settingsContainer.setVisibility(LinearLayout.VISIBLE);
			} else {
				toggleButton2.setBackgroundDrawable(null);
				toggleButton2.setBackgroundResource(R.drawable.down_button);
				toggleButton3.setBackgroundDrawable(null);
				toggleButton3.setBackgroundResource(R.drawable.down_button);
				notesContainer.setVisibility(LinearLayout.GONE);
				settingsContainer.setVisibility(LinearLayout.GONE);
			}
		} catch (Exception e) {
			Log.e("toggleViewContainers()", "Error");
		}
	}

	/**
	 * 0 selected keeps the prompt, 1 gives "Delete: 1 item selected", 3 gives "Delete: 3 items
	 * selected".
	 */
	private void setDelModeLabel() {
		String message = "Delete: Select or Deselect";

		if (itemSelectedCounter == 1) {
			message = "Delete: " + itemSelectedCounter + " item selected";
		} else if (itemSelectedCounter > 1) {
			message = "Delete: " + itemSelectedCounter + " items selected";
		}

		delModeLabel.setText(message);
	}

	/**
	 * Rereads the record by the "id" extra and picks one of four branches from the reminder and
	 * renew positions, where -1 means off; positions below -1 match no branch and leave the alarm
	 * as it is.
	 */
	public void setAlarm() {
		AlarmBroadcastReceiver alarmReceiver = new AlarmBroadcastReceiver();

		String alertTicker = null;
		Boolean notifyMeInd = false;
		Boolean repeatIndicator = false;

		int id = extras.getInt("id");

		MySQLiteHelper db = new MySQLiteHelper(this);
		listRecord = db.getListRecord(id);

		final int reminderNumPos = listRecord.getReminderNumPos();
		final int reminderPos = listRecord.getReminderMetricPos();
		final int renewNumPos = listRecord.getAutoRenewNumPos();
		final long renewTimeInMilli = listRecord
				.getAutoRenewFrequencyInMilli();
		final long dateTimeDueInMilli = listRecord.getDateTimeDueInMilli();
		// The reminder fires the reminder offset before the due time: due at T with a one-hour
		// offset gives T minus one hour.
		final long reminderTimeInMilli = dateTimeDueInMilli
				- listRecord.getReminderTimeInMilli();

		String notificationMessage = null;
		String alertTitle;

		if (reminderNumPos > -1 && renewNumPos == -1) {

			alertTitle = listRecord.getlistTitle();
			alertTicker = "Check List: Reminder";
			notifyMeInd = true;

			// Metric position 0 means notify at the due time; otherwise the unit is looked up at
			// metric position minus one and the zero-based number position is shown plus one, so
			// number 0 reads "due in 1 <unit>" and number 2 reads "due in 3 <unit>s".
			if (reminderPos == 0) {
				notificationMessage = "\'" + alertTitle + "\' is now due";
			} else if (reminderNumPos == 0) {
				notificationMessage = "\'" + alertTitle + "\'"
						+ " is due in " + (reminderNumPos + 1) + " "
						+ MilliMetrics.getUnitString(reminderPos - 1);
			} else {
				notificationMessage = "\'" + alertTitle + "\'"
						+ " is due in " + (reminderNumPos + 1) + " "
						+ MilliMetrics.getUnitString(reminderPos - 1) + "s";
			}

			alarmReceiver.setOnetimeTimer(this, id, notifyMeInd,
					repeatIndicator, alertTitle, alertTicker,
					notificationMessage, reminderTimeInMilli);

		}

		// Reminder and auto-renew both on: a repeating notifying alarm built from the reminder
		// time, the due time and the renew frequency.
		if (reminderNumPos > -1 && renewNumPos > -1) {
			alertTitle = listRecord.getlistTitle();
			alertTicker = "Check List: Reminder";
			notifyMeInd = true;
			repeatIndicator = true;

			if (reminderPos == 0) {
				notificationMessage = "\'" + alertTitle + "\' is now due";
			} else if (reminderNumPos == 0) {
				notificationMessage = "\'" + alertTitle + "\'"
						+ " is due in " + (reminderNumPos + 1) + " "
						+ MilliMetrics.getUnitString(reminderPos - 1);
			} else {
				notificationMessage = "\'" + alertTitle + "\'"
						+ " is due in " + (reminderNumPos + 1) + " "
						+ MilliMetrics.getUnitString(reminderPos - 1) + "s";
			}

			alarmReceiver.setRepeatingAlarm(this, id, notifyMeInd,
					repeatIndicator, alertTitle, alertTicker,
					notificationMessage, reminderTimeInMilli,
					dateTimeDueInMilli, renewTimeInMilli);
		}

		// Auto-renew only: the repeating alarm carries no notification flag, a null message and a
		// reminder time of 0.
		if (reminderNumPos == -1 && renewNumPos > -1) {

			repeatIndicator = true;
			alertTitle = listRecord.getlistTitle();
			alertTicker = "Check List: Reminder";

			alarmReceiver.setRepeatingAlarm(this, id, notifyMeInd,
					repeatIndicator, alertTitle, alertTicker,
					notificationMessage, 0L, dateTimeDueInMilli, renewTimeInMilli);
		}

		// Both off cancels any alarm held for this list id.
		if (reminderNumPos == -1 && renewNumPos == -1) {
			alarmReceiver.CancelAlarm(this, id);
		}

	}

	/**
	 * A due time of 0 means due settings are off: the checkbox is unchecked and the due button is
	 * disabled with its default label.
	 */
	public void initDueSettings() {
		if (listRecord.getDateTimeDueInMilli() == 0L) {
			dateTimeCheckbox.setChecked(false);
			dateTimeCheckbox.setText("Due Settings: Off");
			dateTimeDueButton.setEnabled(false);
			dateTimeDueButton.setText("Due Date & Time");
		} else {
			dateTimeCheckbox.setChecked(true);
			dateTimeCheckbox.setText("Due Settings: On");
			dateTimeDueButton.setEnabled(true);
		}

		updateDueLayout();
	}

	/**
	 * Adding an item first collapses both containers and leaves delete mode, which clears
	 * selections, then opens an empty dialog under request code 7.
	 */
	private void addNewItem() {
		toggleViewContainers(false);
		isDelMode = false;
		setDelModeLayout();

		final int requestCode = 7;
		Intent intent = new Intent(ListActivity.this, MyDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("requestCode", requestCode);
		intent.putExtra("title", "Add Item");
		intent.putExtra("helpText", "Enter title");
		intent.putExtra("text", "");
		intent.putExtra("buttonOkay", "Add");
		intent.putExtra("buttonCancel", "Cancel");
		intent.putExtra("listId", listRecord.getId());
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Leaving delete mode writes isSelected 0 to every item and resets the counter; entering it
	 * shows the bar and collapses both containers, and the delete button state then follows the
	 * counter.
	 */
	private void setDelModeLayout() {

		MySQLiteHelper db = new MySQLiteHelper(ListActivity.this);
		List<ListItem> itemList = db.getAllItems(listRecord.getId());

		if (isDelMode == false) {

			// Reset Selections
			for (int i = 0; i < itemList.size(); i++) {
				db.updateItemIsSelected(itemList.get(i).getId(), 0);
			}

			delModeLayout.setVisibility(LinearLayout.GONE);
			delLayoutBottom.setVisibility(View.GONE);
			itemSelectedCounter = 0;
			setDelModeLabel();

		} else {
			delModeLayout.setVisibility(RelativeLayout.VISIBLE);
			delLayoutBottom.setVisibility(View.VISIBLE);
			toggleViewContainers(false);
			setDelModeLabel();
		}

		db.close();
		updateListView();
		itemList.clear();

		if (itemSelectedCounter > 0) {
			delButton.setEnabled(true);
			delButton.setBackgroundResource(R.drawable.del_mode_button);

		} else {
			delButton.setEnabled(false);
			delButton.setBackgroundResource(R.drawable.del_disabled);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
		getMenuInflater().inflate(R.menu.list_menu, menu);
		return true;
	}

	/**
	 * The menu item at index 1 is relabeled for delete mode, and outside it is disabled while the
	 * list has no items.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MySQLiteHelper db = new MySQLiteHelper(this);

		if (isDelMode) {
			menu.getItem(1).setTitle(R.string.deleteOff);
		} else {
			if (db.getItemListSize(listRecord.getId()) == 0) {
				menu.getItem(1).setEnabled(false);
			} else {
				menu.getItem(1).setEnabled(true);
			}
			menu.getItem(1).setTitle(R.string.deleteOn);
		}

		db.close();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return setMenuOptions(item);
	}

	/**
	 * Returns true for every item, unknown ids included, so all menu selections count as handled.
	 */
	public Boolean setMenuOptions(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_newItem:
			addNewItem();
			break;

		case R.id.menu_delete:
			isDelMode = !isDelMode;
			setDelModeLayout();
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Reads the positions from the database, not listRecord: number -1 gives "Off", 0 gives "Every
	 * <unit>", 2 gives "Every 3 <unit>s", with the unit indexed by the metric position directly.
	 */
	public void updateAutoRenewButtonText() {
		MySQLiteHelper db = new MySQLiteHelper(this);
		int nPosition = db.getListRenewNumPos(listRecord.getId());
		int mPosition = db.getListRenewPos(listRecord.getId());
		db.close();

		String status;

		if (nPosition == -1) {
			status = "Auto-Renew: Off";
		} else if (nPosition == 0) {
			status = "Auto-Renew: Every "
					+ MilliMetrics.getUnitString(mPosition);
		} else {
			status = "Auto-Renew: Every " + (nPosition + 1) + " "
					+ MilliMetrics.getUnitString(mPosition) + "s";
		}

		this.autoRenewButton.setText(status);
	}

	/**
	 * Unlike auto-renew, metric position 0 means "when due" and other metrics index the unit at
	 * position minus one, so number 1 with metric 2 reads "2 <unit at 1>s before due".
	 */
	public void updateReminderButtonText() {
		MySQLiteHelper db = new MySQLiteHelper(this);
		int nPosition = db.getListReminderNumPos(listRecord.getId());
		int mPosition = db.getListReminderPos(listRecord.getId());
		db.close();

		String status;

		if (nPosition == -1) {
			status = "Notification: Off";
		} else if (mPosition == 0) {
			status = "Notification: Notify when due";
		} else if (nPosition == 0) {
			status = "Notification: " + (nPosition + 1) + " "
					+ MilliMetrics.getUnitString(mPosition - 1) + "  before due";
		} else {
			status = "Notification: " + (nPosition + 1) + " "
					+ MilliMetrics.getUnitString(mPosition - 1)
					+ "s before due";
		}

		this.reminderButton.setText(status);
	}

	/**
	 * The reminder and auto-renew buttons are disabled when the due time has already passed, 0
	 * included, and auto-renew is off; a list whose due date was just cleared lands here.
	 */
	private void updateDueLayout() {
		if (listRecord.getDateTimeDueInMilli() < Calendar.getInstance()
				.getTimeInMillis() && listRecord.getAutoRenewNumPos() <= -1) {
			reminderButton.setEnabled(false);
			autoRenewButton.setEnabled(false);
		} else {
			reminderButton.setEnabled(true);
			autoRenewButton.setEnabled(true);
		}

		updateAutoRenewButtonText();
		updateReminderButtonText();
	}

	public void updateListTypeLayout() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MySQLiteHelper db = new MySQLiteHelper(this);
		// Loaded before dispatch and used only by the delete branch; every branch requires
		// RESULT_OK, so a cancelled dialog changes nothing.
		List<ListItem> itemList = db.getAllItems(listRecord.getId());

		// Update List Title
		if (resultCode == RESULT_OK && requestCode == 2) {
			// Stores the returned title text as is in the field, the record and the database.
			Bundle extras = data.getExtras();
			listTitle.setText(extras.getString("text"));
			listRecord.setlistTitle(extras.getString("text"));
			db.updateListTitle(listRecord.getId(), listRecord.getlistTitle());
		}

		// Delete Items
		if (resultCode == RESULT_OK && requestCode == 3) {

			// Deletes every selected item, lowering the counter and counting the deletions; 1
			// gives "1 Item Deleted", 3 gives "3 Items Deleted".
			int deleteRecordCounter = 0;

			for (int i = 0; i < itemList.size(); i++) {
				if (itemList.get(i).getIsSelected() == 1) {
					db.deleteItemRecord(itemList.get(i));
					itemSelectedCounter--;
					deleteRecordCounter++;
				}
			}

			String message = " Item Deleted";

			if (deleteRecordCounter > 1) {
				message = " Items Deleted";
			}

			Toast.makeText(getApplicationContext(),
					deleteRecordCounter + message, Toast.LENGTH_SHORT).show();

			updateListView();

			// Automatically exit DelMode if all items are deleted
			if (db.getItemListSize(listRecord.getId()) == 0) {
				isDelMode = false;
			}

			setDelModeLayout();
		}

		// Update Notes
		if (resultCode == RESULT_OK && requestCode == 5) {
			Bundle extras = data.getExtras();
			listRecord.setListNotes(extras.getString("notes"));
			db.updateListNotes(listRecord.getId(), listRecord.getListNotes());

			if (listRecord.getListNotes().trim().length() < 1) {
				listNotes.setText("Enter notes");
				listNotes
						.setTextColor(getResources().getColor(R.color.grey));
			} else {
				listNotes.setText(listRecord.getListNotes());
				listNotes.setTextColor(Color.BLACK);
			}
		}

		// Update Due Date and Time
		if (resultCode == RESULT_OK && requestCode == 6) {
			Long dateTimeDueInMilli = data.getExtras().getLong(
					"dateTimeInMilli");

			// A new due time turns reminder and auto-renew off with fixed defaults and writes the
			// whole record, so the following setAlarm rereads both positions as -1 and cancels the
			// alarm.
			listRecord.setDateTimeDueInMilli(dateTimeDueInMilli);
			listRecord.setDateTimeDueVars();
			listRecord.setReminderTimeInMilli(0L);
			listRecord.setReminderMetricPos(0);
			listRecord.setReminderNumPos(-1);
			listRecord.setAutoRenewFrequencyInMilli(0L);
			listRecord.setAutoRenewMetricPos(3);
			listRecord.setAutoRenewNumPos(-1);

			dateTimeDueButton.setText(listRecord.getDateDueShortFormatString()
					+ " at " + listRecord.get12HourTimeDueAsString());
			db.updateListRecord(listRecord);

			reminderButton.setText(R.string.reminderLabel);
			autoRenewButton.setText(R.string.autoRenewLabel);
			setAlarm();
			updateDueLayout();
		}

		if (resultCode == RESULT_OK && requestCode == 7) {
			updateListView();
		}

		if (resultCode == RESULT_OK && requestCode == 8) {
			// setAlarm reads the reminder and renew settings back from the database rather than
			// from listRecord.
			updateReminderButtonText();
			setAlarm();
		}

		if (resultCode == RESULT_OK && requestCode == 9) {
			updateAutoRenewButtonText();
			setAlarm();
		}

		db.close();
		itemList.clear();
	}

	/**
	 * Back first leaves delete mode, clearing every selection; otherwise a new list returns
	 * RESULT_OK to its caller and an existing one reopens MainActivity with CLEAR_TOP before
	 * finishing.
	 */
	@Override
	public void onBackPressed() {

		// Leave delete mode first; otherwise exit the list:
		// 1) New Checklist: return a result to the caller
		// 2) Existing Checklist: go back to the main screen

		if (isDelMode) {
			MySQLiteHelper db = new MySQLiteHelper(ListActivity.this);
			List<ListItem> itemList = db.getAllItems(listRecord.getId());

			// Reset Selections and DelMode
			for (int i = 0; i < itemList.size(); i++) {
				db.updateItemIsSelected(itemList.get(i).getId(), 0);
			}

			itemSelectedCounter = 0;
			isDelMode = false;
			setDelModeLayout();
			updateListView();
			return;
		}

		if (isNewList) {
			setResult(RESULT_OK);
			finish();
		} else {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		return;
	}
}
