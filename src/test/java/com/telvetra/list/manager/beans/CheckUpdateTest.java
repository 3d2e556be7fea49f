/*
 * Covers the cases where starting the app must not offer an update: the store page's version
 * matches, the page cannot be read, or it names no version. Each case writes the page or leaves it
 * out, points CheckUpdate.storeUrl at a temporary folder, launches the app and polls for a dialog.
 */
package com.telvetra.list.manager.beans;

import static com.telvetra.list.manager.AppFlow.*;
import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
	@Rule
	public TemporaryFolder store = new TemporaryFolder();

	/** Starts the app with the store publishing this page, and tells whether it offered an update. */
	boolean offersUpdate(String page) throws Exception {
		// A null page leaves the folder empty, so reading the store fails.
		if (page != null)
			Files.write(new File(store.getRoot(), "com.telvetra.list.manager").toPath(), page.getBytes("UTF-8"));
		CheckUpdate.storeUrl = store.getRoot().toURI().toString();
		start(launchIntent());
		// Polls for about a second, 20 times 50 ms; any dialog that shows means an update was
		// offered.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			if (ShadowAlertDialog.getLatestAlertDialog() != null) return true;
		}
		return false;
	}

	@Test
	public void noOfferWhenTheVersionMatches() throws Exception {
		// 1.0 equals the running app's version.
		assertFalse(offersUpdate("<span itemprop=\"softwareVersion\">1.0</span>"));
	}

	@Test
	public void noOfferWhenTheStoreCannotBeRead() throws Exception {
		assertFalse(offersUpdate(null));
	}

	@Test
	public void noOfferWhenThePageNamesNoVersion() throws Exception {
		assertFalse(offersUpdate("<html>Not found</html>"));
	}
}
