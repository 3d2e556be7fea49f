package com.telvetra.list.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.beans.CheckUpdate;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.db.MySQLiteHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;

/** Does Android's part between the app's screens: starts them and hands results back. */
public final class AppFlow {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity of the manifest; the store check reads a page that isn't there. */
	public static <T extends Activity> T launchApp() {
		CheckUpdate.storeUrl = "file:/nonexistent/store/";
		return start(launchIntent());
	}

	public static Intent launchIntent() {
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
			ShadowLooper.idleMainLooper();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the caller started last. */
	public static <T extends Activity> T next(Activity caller) {
		Intent intent = shadowOf(caller).getNextStartedActivity();
		if (intent == null) throw new AssertionError("nothing was started");
		return start(intent);
	}

	/** Hands a finished activity's result back to the one that started it. */
	public static void answer(Activity caller, Activity finished) {
		if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Whether a dialog activity's window takes most of the screen's width, as its theme asks. */
	public static boolean laidOutWide(Activity dialog) {
		return dialog.getWindow().getDecorView().getWidth() > 0.9 * dialog.getResources().getDisplayMetrics().widthPixels;
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static View row(ListView listView, int position) {
		return listView.getAdapter().getView(position, null, listView);
	}

	public static String rowText(ListView listView, int position, int id) {
		return ((TextView) row(listView, position).findViewById(id)).getText().toString();
	}

	/** The position of the row whose textId view reads text. */
	public static int positionOf(ListView listView, int textId, String text) {
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			View found = row(listView, i).findViewById(textId);
			if (found != null && text.equals(((TextView) found).getText().toString())) return i;
		}
		throw new AssertionError(text + " is not shown");
	}

	/** Opens the overview, then the list with this title by a tap. */
	public static <T extends Activity> T openList(String title) {
		Activity main = launchApp();
		ListView lists = main.findViewById(R.id.recordList);
		tapRow(lists, positionOf(lists, R.id.title, title));
		return next(main);
	}

	/** Selects a spinner's entry and lets the layout pass tell its listener. */
	public static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	public static void tapRow(ListView listView, int position) {
		listView.performItemClick(row(listView, position), position, listView.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	public static void longPressRow(ListView listView, int position) {
		listView.getOnItemLongClickListener().onItemLongClick(listView, row(listView, position), position,
				listView.getAdapter().getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	/** A list stored the way the app stores one, due at dueInMilli (0 for none). */
	public static int addList(String title, long dueInMilli) {
		MySQLiteHelper db = new MySQLiteHelper(context());
		int id = db.addListRecord(new CheckList(title));
		db.updateDateTimeDueInMilli(id, dueInMilli);
		db.close();
		return id;
	}

	public static void addItem(int listId, String name, boolean completed) {
		MySQLiteHelper db = new MySQLiteHelper(context());
		ListItem item = new ListItem();
		item.setListId(listId);
		item.setItemName(name);
		db.addItemRecord(item);
		List<ListItem> items = db.getAllItems(listId);
		if (completed) db.updateItemIsCompleted(items.get(items.size() - 1).getId(), 1);
		db.close();
	}

	/** The app folder named by a path resource, under external storage. */
	public static String appPath(int pathId) {
		return Environment.getExternalStorageDirectory() + context().getString(pathId);
	}
}
