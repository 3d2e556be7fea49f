/*
 * A Robolectric test with no assertions that resolves the launcher activity from the package's
 * launch intent and builds it through setup. It drains the main looper, then prints the activity's
 * title and a tree of its visible views. print walks that tree depth first, adding two spaces of
 * indent for each level.
 */
package com.telvetra.list.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android does: the launcher activity that the manifest names, under
 * Robolectric, then prints what its screen shows. Run by name: mvn -B test -Dtest=AppRunner
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup carries the activity through create, start and resume, and idling the looper lets
		// work posted meanwhile run before the view tree is read.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		ShadowLooper.idleMainLooper();

		System.out.println("== " + launcher.getSimpleName() + ": " + activity.getTitle() + " ==");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Views whose id is zero or less, such as those with no id, print no resource name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A line is printed only when the view has a name or is a TextView, but its children are
		// walked either way.
		if (id.length() > 0 || text.length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
		}
	}
}
