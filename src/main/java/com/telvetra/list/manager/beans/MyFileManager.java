package com.telvetra.list.manager.beans;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.telvetra.list.manager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies attachments into the app folder and makes the thumbnails that stand as item bullets.
 * type 0 is an image, type 1 a video.
 */
public class MyFileManager
{
	static int THUMB_SIZE = 96;

	public static void copyFile(File sourceFile, File destFile) throws IOException
	{
		InputStream in = new FileInputStream(sourceFile);
		try {
			OutputStream out = new FileOutputStream(destFile);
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
	}

	/**
	 * Writes a THUMB_SIZE square PNG of the image, or of a frame of the video, at thumbPath and
	 * returns it as a button background.
	 */
	public static StateListDrawable createThumbnailAndGetStateListDrawable(String sourcePath, String thumbPath, Context context, int type) throws IOException
	{
		Bitmap picture = (type == 1)
				? ThumbnailUtils.createVideoThumbnail(sourcePath, MediaStore.Images.Thumbnails.MINI_KIND)
				: BitmapFactory.decodeFile(sourcePath);
		if (picture == null) throw new IOException("No picture in " + sourcePath);

		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(picture, THUMB_SIZE, THUMB_SIZE);
		OutputStream out = new FileOutputStream(thumbPath);
		try {
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return getStateListDrawable(thumbPath, context, type);
	}

	/**
	 * The thumbnail at thumbPath as a button background; pressed, the button shows the type's own
	 * icon.
	 */
	public static StateListDrawable getStateListDrawable(String thumbPath, Context context, int type) throws IOException
	{
		Bitmap thumbnail = BitmapFactory.decodeFile(thumbPath);
		if (thumbnail == null) throw new IOException("No thumbnail at " + thumbPath);

		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, context.getResources()
				.getDrawable(type == 1 ? R.drawable.item_video_button : R.drawable.item_image_button));
		states.addState(new int[] {}, new BitmapDrawable(context.getResources(), thumbnail));
		return states;
	}
}
