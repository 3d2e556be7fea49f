/*
 * Tests MyFileManager's file copy for byte-exact output, and its thumbnail creation, which writes
 * a PNG and returns a StateListDrawable with separate normal and pressed images.
 */
package com.telvetra.list.manager.beans;

import static com.telvetra.list.manager.AppFlow.context;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyFileManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void copyKeepsEveryByte() throws Exception {
		File source = folder.newFile("a.bin");
		byte[] data = new byte[20000];
		// Multiplying by 7 cycles through all 256 byte values, since 7 and 256 share no factor, so
		// a dropped or shifted byte shows up.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		Files.write(source.toPath(), data);
		File dest = new File(folder.getRoot(), "b.bin");
		MyFileManager.copyFile(source, dest);
		assertArrayEquals(data, Files.readAllBytes(dest.toPath()));
	}

	@Test
	public void thumbnailIsASmallPngWithAPressedState() throws Exception {
		File image = new File(folder.getRoot(), "photo.jpg");
		// The source is a 400×300 JPEG written with ImageIO.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", image);
		String thumbPath = new File(folder.getRoot(), "tn_photo.png").getAbsolutePath();

		StateListDrawable states = MyFileManager.createThumbnailAndGetStateListDrawable(image.getAbsolutePath(), thumbPath, context(), 0);
		BufferedImage thumbnail = ImageIO.read(new File(thumbPath));
		// The thumbnail is 96×96 whatever the source's shape.
		assertEquals(96, thumbnail.getWidth());
		assertEquals(96, thumbnail.getHeight());
		assertTrue(states.isStateful());
		// An empty state set selects the normal image; the pressed state must pick a different
		// bitmap.
		states.setState(new int[0]);
		Bitmap shown = ((BitmapDrawable) states.getCurrent()).getBitmap();
		assertEquals(96, shown.getWidth());
		states.setState(new int[] { android.R.attr.state_pressed });
		assertNotSame(shown, ((BitmapDrawable) states.getCurrent()).getBitmap());
	}
}
