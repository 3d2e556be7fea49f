/*
 * Shows every saved list from the SQLite helper in a ListView and handles creating, opening,
 * reactivating and bulk-deleting lists through dialog activities started for a result. Row taps
 * and long-presses, the two buttons and the options menu either change delete-mode state or launch
 * MyDialog with a request code. That state is isDelMode, listSelectedCounter and each list's
 * isSelected flag in the database. onActivityResult then acts on request codes 1, 2 and 3. Row
 * positions are mapped to records by re-reading getAllLists() each time, so the adapter and that
 * query must keep the same order.
 */
package com.telvetra.list.manager.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.telvetra.list.manager.R;
import com.telvetra.list.manager.adapters.ListAdapter;
import com.telvetra.list.manager.beans.AlarmBroadcastReceiver;
import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.beans.CheckUpdate;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.db.MySQLiteHelper;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MainActivity extends Activity {
	
	private final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private AdView adView;

	private Tracker appTracker;
	private final String PROPERTY_ID = "UA-00000000-0";
	private Button delButton, newListButton;
	private View.OnClickListener delButtonOnClickListener, newListButtonOnClickListener;
	private ListView mainListView;
	private RelativeLayout delModeLayout ;
	private TextView delModeLabel;
	private LinearLayout emptyStatusLayout;
	private View delLayoutBottom;
	private ListAdapter listsAdapter;

	private OnItemClickListener mlvOnItemClickListener;
	private OnItemLongClickListener mlvOnItemLongClickListener;
	private OnScrollListener listViewOnScrollListener;

	/**
	 * Whether rows are in select-for-delete mode. It is passed to the adapter on every refresh and
	 * is flipped by a long-press, the menu, the back key and the delete result.
	 */
	private Boolean isDelMode = false;
	/**
	 * Index into getAllLists() of the list waiting on the activate dialog. It is read back in
	 * onActivityResult for request code 1, and kept in the saved state when the activity is
	 * rebuilt meanwhile.
	 */
	private int listPosition=0;
	/**
	 * Number of lists whose isSelected flag this activity has set to 1. It drives the label text
	 * and whether the delete button is enabled, and it is reset to 0 whenever delete mode is left.
	 */
	private int listSelectedCounter = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending activate-dialog index so that a result for request code 1 still
		// targets the right list after the activity is recreated.
		if (savedInstanceState != null) listPosition = savedInstanceState.getInt("listPosition");
		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		setContentView(R.layout.activity_main);

		
		checkForUpdates();
		setTracker();
		
		mainListView = (ListView) findViewById(R.id.recordList);
		newListButton = (Button) findViewById(R.id.newListButton);
		delButton = (Button) findViewById(R.id.deleteButton);
		delModeLayout = (RelativeLayout) findViewById(R.id.deleteModeLayout);
		delModeLabel = (TextView) findViewById(R.id.deleteLabel);
		delLayoutBottom = findViewById(R.id.delLayoutBottom);
		emptyStatusLayout = (LinearLayout) findViewById(R.id.emptyStatusLayout);

		// Creates the storage folders, builds the listeners and fills the list. It must run before
		// the setOn...Listener calls below, because until initListeners runs those listener fields
		// are still null.
		initData();
		
		mainListView.setOnItemLongClickListener(mlvOnItemLongClickListener);
		mainListView.setOnItemClickListener(mlvOnItemClickListener);
		delButton.setOnClickListener(delButtonOnClickListener);
		newListButton.setOnClickListener(newListButtonOnClickListener);
	}
	
	/**
	 * Creates an analytics tracker for the property ID with automatic activity tracking, tags it
	 * with the installed version name and sets the session timeout to 60 seconds (60 * 1 minute).
	 */
	synchronized void setTracker() {
		PackageInfo pInfo = null;
		
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		appTracker = GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID);
		appTracker.enableAutoActivityTracking(true);
		appTracker.setAppVersion(pInfo.versionName);

		int intervalInMinutes = 1; // session timeout in minutes
		appTracker.setSessionTimeout(60 * intervalInMinutes);
	}

	/**
	 * Nothing is checked if the package lookup fails.
	 */
	public void checkForUpdates() {
		String packageName = null;
		
		//Check for updates
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Passes this app's own package name, with this activity as context, to CheckUpdate.check.
		if (pInfo!=null){
			packageName = pInfo.packageName;
			CheckUpdate.check(packageName, this);
		}
		
	}
	
	/**
	 * Makes sure the root, files and thumbnail folders exist. Each path is an R.path resource
	 * string appended to the external storage root. A failure is printed and skipped, and setup
	 * continues to the listeners and the list fill.
	 */
	private void initData() {

		//Create app directory
		File appDirRoot=new File(Environment.getExternalStorageDirectory()+getResources().getString(R.path.appRootPath));
		if (!appDirRoot.exists()){
			try{
				appDirRoot.mkdir();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		
		File filepath=new File(Environment.getExternalStorageDirectory()+getResources().getString(R.path.appFilesPath));
		if (!filepath.exists()){
			try{
				filepath.mkdir();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		
		File thumbpath=new File(Environment.getExternalStorageDirectory()+getResources().getString(R.path.appThumbsPath));
		if (!thumbpath.exists()){
			try{
				thumbpath.mkdir();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			
			//Hide thumbnail pics
			File thumbnailNoMedia=new File(Environment.getExternalStorageDirectory()+getResources().getString(R.path.appThumbsPath)+"/.nomedia");
			// The .nomedia file is only written when the thumbnail folder was missing at this
			// point. It tells the Android media scanner to skip the images in that folder.
			if (!thumbnailNoMedia.exists()){
				try {
					thumbnailNoMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		//Initialise listeners
		initListeners();
		updateListView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(adView != null)
			adView.resume();
		
	} // onResume
	
	@Override 
	public void onPause() {
		
		if(adView != null)
			adView.pause();

		super.onPause();
	} // onPause
	
	@Override
	public void onDestroy() {
		if(adView != null)
			adView.destroy();
		
		super.onDestroy();
	} // onDestroy
	
	/**
	 * This listener Listens when a list is selected
	 */
	private void initListeners() {
		
		listViewOnScrollListener = new OnScrollListener() {
		    private int currentVisibleItemCount;
		    private int currentScrollState;
		    private int currentFirstVisibleItem;
		    private int currentTotalItemCount;

		    public void onScroll(AbsListView view, int firstVisibleItem, 
		         int visibleItemCount, int totalItemCount) {
		        this.currentFirstVisibleItem = firstVisibleItem;
		        this.currentVisibleItemCount = visibleItemCount;
		        this.currentTotalItemCount = totalItemCount;
		    }

		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        this.currentScrollState = scrollState;
		        this.isScrollCompleted();
		    }

		    private void isScrollCompleted() {
		        if(currentFirstVisibleItem+currentVisibleItemCount>=currentTotalItemCount &&
			         currentVisibleItemCount> 0
			         ){
		        }
		    }
		};
		
		// Confirmation dialog for bulk deletion. Its result comes back as request code 3, which
		// deletes every list flagged isSelected. NO_HISTORY drops the dialog from the back stack
		// once it is left.
		delButtonOnClickListener = new OnClickListener() { 
			@Override
			public void onClick(View view) {
				
				final int IDIS_LISTITEM_DELETE_DLG = 3;
				//Show dialog
				Intent intent = new Intent(MainActivity.this, MyDialog.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				
				intent.putExtra("requestCode",IDIS_LISTITEM_DELETE_DLG);
				intent.putExtra("title","Delete Selected Lists");
				intent.putExtra("message", "Are you sure you want to permanently delete the selected list?");
				intent.putExtra("buttonCancel", "No");
				intent.putExtra("buttonOkay", "Yes");
				startActivityForResult(intent, IDIS_LISTITEM_DELETE_DLG);
				

			}
		};

		newListButtonOnClickListener = new OnClickListener() { 

			@Override
			public void onClick(View v) {
				addNewList();
			}
		};

		// A long-press toggles delete mode. On entering, the pressed row's list is flagged
		// selected in the database and counted. On leaving, setDelModeLayout clears all flags and
		// the counter. Returning true consumes the event.
		mlvOnItemLongClickListener = new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				isDelMode = !isDelMode;

				if (isDelMode){
					//Select the long-pressed list
					MySQLiteHelper db = new MySQLiteHelper(MainActivity.this);
					List<CheckList> lists = db.getAllLists();
					// position indexes the getAllLists() result, which relies on the adapter
					// showing the lists in that same order.
					db.updateListIsSelected(lists.get(position).getId(), 1);

					listSelectedCounter++;
					setDelModeLabel();
					updateListView();

					lists.clear();
					db.close();					
				}

				// Runs in both directions. It shows or hides the delete bars and enables the
				// delete button from listSelectedCounter.
				setDelModeLayout();
				
				//Vibrate
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				v.vibrate(50);
				return true;
			}
		};

		// In delete mode a tap flips the row's isSelected flag and adjusts the counter. For
		// example, selecting two lists and then deselecting one leaves 1 and the label "Delete: 1
		// list selected". Outside delete mode the list opens in ListActivity, unless its
		// completion status is above 2, in which case the activate dialog is shown first.
		mlvOnItemClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				MySQLiteHelper db = new MySQLiteHelper(MainActivity.this);
				List<CheckList> lists = db.getAllLists();

				if (isDelMode){
					if (lists.get(position).getIsSelected()==0){
						db.updateListIsSelected(lists.get(position).getId(), 1);
						listSelectedCounter++;
						setDelModeLabel();
						updateListView();
					}
					else{
						db.updateListIsSelected(lists.get(position).getId(), 0);
						listSelectedCounter--;
						setDelModeLabel();
						updateListView();
					}
					
					// The delete button is usable only while at least one list is selected.
					if (listSelectedCounter>0){
						delButton.setEnabled(true);
						delButton.setBackgroundResource(R.drawable.del_mode_button);
					}
					else{
						delButton.setEnabled(false);
						delButton.setBackgroundResource(R.drawable.del_disabled);
					}
					
				}
				else{
					//CALL OPENED LIST
					if (lists.get(position).getCompletionStatus()>2){
						
						updateListView();
						
						// Request code 1: a Yes answer makes onActivityResult reset this list's
						// items and reminders and then reopen it.
						final int IDIS_LISTITEM_UPDATE_DLG = 1;
				        //Show Dialog
						Intent intent = new Intent(MainActivity.this, MyDialog.class);
						intent.putExtra("requestCode",IDIS_LISTITEM_UPDATE_DLG);
						intent.putExtra("title","Activate List");
						intent.putExtra("message", "Would you like to activate this list?");
						intent.putExtra("buttonCancel", "No");
						intent.putExtra("buttonOkay", "Yes");
						
						//Remember which list to activate
						listPosition=position;
						startActivityForResult(intent, IDIS_LISTITEM_UPDATE_DLG);
						
					}
					else {
						Intent intent = new Intent(MainActivity.this, ListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	
						intent.putExtra("id", lists.get(position).getId());
	
						intent.putExtra("isNewList", false);
						
						// Request code 0 has no branch of its own in onActivityResult; a RESULT_OK
						// only triggers the general refresh.
						startActivityForResult(intent, 0);
					}
				}
				
				lists.clear();
				db.close();
			}
		};
	}
	
	/**
	 * Leaves delete mode first, which clears every selection flag, then asks for a title through
	 * MyDialog. Request code 2 in onActivityResult builds the new record from the returned "text"
	 * extra.
	 */
	private void addNewList(){
		final int IDIS_NEWLIST_ADD_DLG = 2;
		
		if (isDelMode){
			isDelMode = false;
			setDelModeLayout();
		}
		//Show dialog
		Intent intent = new Intent(MainActivity.this, MyDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		intent.putExtra("requestCode",IDIS_NEWLIST_ADD_DLG);
		intent.putExtra("title","Create New List");
		intent.putExtra("icon", 2);
		intent.putExtra("helpText","Enter title");
		intent.putExtra("text","");
		intent.putExtra("buttonOkay", "Create");
		intent.putExtra("buttonCancel", "Cancel");
		
		startActivityForResult(intent, IDIS_NEWLIST_ADD_DLG);
	}

	/**
	 * This methods sets the bottom bar and how many lists were selected etc
	 */
	private void setDelModeLayout(){
		
		MySQLiteHelper db = new MySQLiteHelper(this);
		List<CheckList> lists = db.getAllLists();

		
		// Leaving delete mode clears every list's isSelected flag in the database and zeroes the
		// counter, so the next session starts with nothing selected.
		if (!isDelMode){
			//Reset all to zero
			for (int i = 0; i < lists.size(); i++) {
				db.updateListIsSelected(lists.get(i).getId(), 0);
			}
			
			delModeLayout.setVisibility(View.GONE);
			delLayoutBottom.setVisibility(View.GONE);
			listSelectedCounter=0;
			setDelModeLabel();
			
			db.close();
		}
		else {
			delModeLayout.setVisibility(View.VISIBLE);
			delLayoutBottom.setVisibility(View.VISIBLE);
			setDelModeLabel();
		}
		
		updateListView();
		lists.clear();
		
		//Set button status
		if (listSelectedCounter>0){
			delButton.setEnabled(true);
			delButton.setBackgroundResource(R.drawable.del_mode_button);
		}
		else{
			delButton.setEnabled(false);
			delButton.setBackgroundResource(R.drawable.del_disabled);
		}
	}
	
	/**
	 * Chooses singular or plural wording. A counter of 1 gives "Delete: 1 list selected", 3 gives
	 * "Delete: 3 lists selected", and 0 or less shows the select/deselect prompt.
	 */
	private void setDelModeLabel(){
		String statement;
		if(listSelectedCounter==1)
			statement="Delete: "+listSelectedCounter+" list selected";
		else if(listSelectedCounter>1)
			statement="Delete: "+listSelectedCounter+" lists selected";
		else
			statement="Delete: Select or Deselect list";
		
		delModeLabel.setText(statement);
	}
	
	/**
	 * Refreshes listview once new list is added or deleted
	 */
	private void updateListView(){
		// Posted to the UI thread. The adapter is created once with the current mode; after that
		// it is refreshed through updateListView(isDelMode). The empty-state panel is visible only
		// while the ListView has no rows.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (listsAdapter==null){
					listsAdapter = new ListAdapter(MainActivity.this,isDelMode);
					mainListView.setAdapter(listsAdapter);
				}else
					listsAdapter.updateListView(isDelMode);
				
				if (mainListView.getCount()<1)
					emptyStatusLayout.setVisibility(View.VISIBLE);
				else
					emptyStatusLayout.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("listPosition", listPosition);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle extras;
		MySQLiteHelper db = new MySQLiteHelper(this);
		List<CheckList> lists = db.getAllLists();
		int i;
		
		// Activation marks every item of the chosen list as not completed and sets its reminder
		// and renew positions and times to 0. The list then opens in ListActivity as new, under
		// request code 6.
		if (resultCode == RESULT_OK && requestCode==1){

			Intent intent = new Intent(MainActivity.this, ListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			intent.putExtra("id", lists.get(listPosition).getId());
			intent.putExtra("isNewList", true);
			
			//Unselect all items in this list
			List<ListItem> items = db.getAllItems(lists.get(listPosition).getId());
			
			for (i = 0; i < items.size(); i++) {
				items.get(i).setIsCompleted(0);
				db.updateItemIsCompleted(items.get(i).getId(), items.get(i).getIsCompleted());
			}
			
			//Reset reminderpos,reminderTime,renewPos,renewTime
			db.updateReminderPos(lists.get(listPosition).getId(), 0);
			db.updateRenewPos(lists.get(listPosition).getId(), 0);
			db.updateReminderTimeInMilli(lists.get(listPosition).getId(), 0);
			db.updateRenewTimeInMilli(lists.get(listPosition).getId(), 0);
			
			updateListView();
			
			startActivityForResult(intent, 6);
		}
		
		//Add new list IDIS_NEWLIST_ADD_DLG
		if (resultCode == RESULT_OK && requestCode==2){
			//Get listname etc from bundle
			extras = data.getExtras();
			
			// Titles the new record with the dialog's text extra. addListRecord returns the id
			// that is passed to ListActivity, which is opened as a new list under request code 8.
			CheckList listRecord = new CheckList(extras.getString("text"));
			
			//Create new List
			int listId = db.addListRecord(listRecord);
			
			Intent intent = new Intent(MainActivity.this, ListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			//Show list we pass id and context
			intent.putExtra("id", listId);

			//Newly created
			intent.putExtra("isNewList", true);
			startActivityForResult(intent, 8);
			
			updateListView();
			Toast.makeText(getApplicationContext(),"List created",Toast.LENGTH_SHORT).show();
		}
		
		//Delete List - IDIS_LISTITEM_DELETE_DLG
		if (resultCode == RESULT_OK && requestCode==3){
			int counter = 0;
			
			for (i = 0; i < lists.size(); i++) {
				if (lists.get(i).getIsSelected()==1){
					db.deleteListRecord(lists.get(i).getId());
					listSelectedCounter--;
					counter++;
					
					//Stop reminders if running
					AlarmBroadcastReceiver alarmReceiver=new AlarmBroadcastReceiver();
					alarmReceiver.CancelAlarm(getApplicationContext(),lists.get(i).getId());
				}
			}
			
			String listString = " List Deleted";
			if (counter>1)
				listString = " Lists Deleted";
			
			Toast.makeText(getApplicationContext(),counter+listString,Toast.LENGTH_SHORT).show();
			updateListView();
			
			// Delete mode ends by itself when no lists remain. setDelModeLayout then updates the
			// bars and the button state to match.
			if(db.getListSize()==0)
				isDelMode=false;
			
			setDelModeLayout();
			
		}
		
		// Any successful result, including codes 6 and 8 returned from ListActivity, refreshes the
		// rows.
		if (resultCode == RESULT_OK){
			updateListView();
		}

		lists.clear();
		db.close();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MySQLiteHelper db = new MySQLiteHelper(this);
		// Menu item index 1 is the delete toggle. In delete mode it shows the "off" title.
		// Otherwise it shows the "on" title and is disabled while the database holds no lists.
		if (isDelMode){
			menu.getItem(1).setTitle(R.string.deleteOff);//Delete Mode ON(1)
		}
		else{
			if (db.getListSize()==0)//Delete Mode(1)
				menu.getItem(1).setEnabled(false);
			else
				menu.getItem(1).setEnabled(true);
			
			menu.getItem(1).setTitle(R.string.deleteOn);
		}
			
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem itemSelected) {
		return setMenuOptions(itemSelected);
	}
	
	/**
	 * The delete entry toggles delete mode the same way a long-press does, but without selecting a
	 * row. Every path returns true, marking the item as handled.
	 */
	public boolean setMenuOptions(MenuItem itemSelected)
	{
		Intent intent;
		switch (itemSelected.getItemId())
		{
		case R.id.menu_newList:
			addNewList();
			break;
		case R.id.menu_delete:
			isDelMode = !isDelMode;
			updateListView();
			setDelModeLayout();
			break;
		case R.id.menu_about:
			intent = new Intent(this, AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			startActivity(intent);
			break;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		//Nullify isSelected						
		if (isDelMode) {
			// The first back press only leaves delete mode: it clears every selection flag, zeroes
			// the counter and hides the bars. The activity finishes only when delete mode is
			// already off.
			MySQLiteHelper db = new MySQLiteHelper(MainActivity.this);
			List<CheckList> lists = db.getAllLists();
			
			for (int i = 0; i < lists.size(); i++) {
				db.updateListIsSelected(lists.get(i).getId(), 0);
			}
			
			listSelectedCounter = 0;
			delModeLayout.setVisibility(View.GONE);
			delLayoutBottom.setVisibility(View.GONE);
			isDelMode = false;
			updateListView();
			
			db.close();
		}
		else
			finish();
	}
}
