/*
 * Inflates the splash-screen layout and writes "Version " plus this package's installed
 * versionName into its versionLabel view.
 */
package com.telvetra.list.manager.activities;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.widget.TextView;

import com.telvetra.list.manager.R;

/**
 * Shows the app's name and its installed version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);

		TextView versionLabel = (TextView) findViewById(R.id.versionLabel);
		try {
			versionLabel.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			// When the package lookup fails, only the stack trace is printed and the label keeps
			// the text the layout gave it.
			e.printStackTrace();
		}
	}
}
