/*
 * Stand-in for aFileChooser's FileUtils, which no registry serves: the three members the app
 * calls, written from their callers.
 */
package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtils {

	/** An intent that lets the user pick any openable file. */
	public static Intent createGetContentIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		return intent;
	}

	/** The MIME type that the file's name tells, or application/octet-stream. */
	public static String getMimeType(File file) {
		String mimeType = URLConnection.guessContentTypeFromName(file.getName().toLowerCase());
		return mimeType != null ? mimeType : "application/octet-stream";
	}

	/**
	 * The file behind a file: Uri, or for a content: Uri a copy of its data in the cache folder,
	 * under its display name.
	 */
	public static File getFile(Context context, Uri uri) throws IOException {
		if ("file".equals(uri.getScheme())) return new File(uri.getPath());

		String name = uri.getLastPathSegment();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null) name = cursor.getString(0);
			} finally {
				cursor.close();
			}
		}
		File file = new File(context.getCacheDir(), new File(name).getName());
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) throw new IOException("Cannot read " + uri);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return file;
	}
}
