package com.telvetra.list.manager.beans;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.util.Log;

import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version the store publishes for a package, off the UI thread, and offers the store
 * page when it differs from the installed versionName. Nothing is shown when the store can't be
 * read.
 */
public class CheckUpdate
{
	/** The store's page of an app is this address followed by the package name. */
	public static String storeUrl = "https://play.google.com/store/apps/details?id=";

	static Pattern VERSION_PATTERN = Pattern.compile("softwareVersion\"?\\s*>\\s*([^<\\s]+)");

	public static void check(final String packageName, final Activity activity)
	{
		new Thread(new Runnable() {
			public void run() {
				final String publishedVersion = getPublishedVersion(packageName);
				String installedVersion;
				try {
					installedVersion = activity.getPackageManager().getPackageInfo(packageName, 0).versionName;
				} catch (NameNotFoundException e) {
					return;
				}
				if (publishedVersion == null || publishedVersion.equals(installedVersion))
					return;

				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (!activity.isFinishing())
							showUpdateDialog(packageName, publishedVersion, activity);
					}
				});
			}
		}).start();
	}

	/**
	 * The version in the store's page for packageName, or null when the page can't be read or
	 * names none.
	 */
	static String getPublishedVersion(String packageName)
	{
		try {
			URLConnection connection = new URL(storeUrl + packageName).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			Scanner page = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			Matcher matcher = VERSION_PATTERN.matcher(page.hasNext() ? page.next() : "");
			page.close();
			return matcher.find() ? matcher.group(1) : null;
		} catch (Exception e) {
			Log.w("CheckUpdate", "Store not reached: " + e);
			return null;
		}
	}

	static void showUpdateDialog(final String packageName, String publishedVersion, final Activity activity)
	{
		new AlertDialog.Builder(activity)
				.setTitle("Update available")
				.setMessage("Version " + publishedVersion + " is available in the store.")
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + packageName)));
					}
				})
				.setNegativeButton("Later", null)
				.show();
	}
}
