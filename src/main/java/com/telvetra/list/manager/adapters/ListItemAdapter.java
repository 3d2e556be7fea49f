/*
 * Feeds a ListView with the items of one checklist, chosen by listId and loaded from the database
 * in the constructor and in updateListView. Each row shows the item's name, a completion checkbox
 * and a bullet button that displays an icon or thumbnail for the attached file and opens that file
 * in an external app. Ticking the checkbox flips the item's completion in the database, reloads
 * all items and redraws; binding a row whose attached file no longer exists erases its file fields
 * in the database. Delete mode turns off both click targets, and selected items are drawn in red.
 */
package com.telvetra.list.manager.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.beans.MyFileManager;
import com.telvetra.list.manager.db.MySQLiteHelper;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ListItemAdapter extends BaseAdapter {

	Context context;
	ViewHolder holder;
	List<ListItem> listItems = new LinkedList<ListItem>();
	ListItem item = new ListItem();
	MySQLiteHelper db;
	Boolean isDelMode;
	int delPosition = -1;
	int listId;
	EditText listTitle, listNotes;
	LinearLayout notesContainer;
	RelativeLayout settingsContainer;
	RelativeLayout delModeLayout;
	View delLayoutBottom;
	Button dateTimeDueButton, reminderButton, autoRenewButton, newItemButton,
			toggleButton2, toggleButton3, delButton;
	TextView delModeLabel;

	/**
	 * Items are loaded immediately, so getCount is correct before the first bind.
	 */
	public ListItemAdapter(Context context, int listId, Boolean isDelMode) {
		this.context = context;
		this.isDelMode = isDelMode;
		this.listId = listId;

		db = new MySQLiteHelper(context);
		listItems.clear();
		listItems = db.getAllItems(listId);
	}

	/**
	 * Binds one item row. Listeners are attached again on every bind, so each acts on the position
	 * from the latest bind of that view.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// ViewHolder yaratilip yaratilmamasi
		holder = null;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.list_view_item_row, null);

			// ViewHolder objesini baslat
			holder = new ViewHolder();

			// Alt wiewları tanimla
			holder.bulletButton = (Button) convertView
					.findViewById(R.id.bulletButton);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.itemText);
			holder.txtFileName = (TextView) convertView
					.findViewById(R.id.fileNameText);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.itemCheckBox);
			holder.itemRowLayout = (RelativeLayout) convertView
					.findViewById(R.id.itemRowLayout);

			// checkbox focusable false yap
			holder.checkBox.setFocusable(false);

			// holderi view'a baglama
			convertView.setTag(holder);

		} else {

			// holderi scrollingde tekrar kullan
			holder = (ViewHolder) convertView.getTag();
		}

		// set texts for each row items
		item = listItems.get(position);
		holder.txtTitle.setText(item.getItemName());

		// set checkbox
		if (item.getIsCompleted() == 0) {
			holder.checkBox.setChecked(false);
		} else {
			holder.checkBox.setChecked(true);
		}

		// checkbox tag yap
		holder.checkBox.setTag(position);
		// checkbox listener
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles completion between 0 and 1, saves it, then reloads every item from the
				// database instead of keeping the in-memory copy.
				item = listItems.get(position);
				try {
					if (item.getIsCompleted() == 0) {
						item.setIsCompleted(1);
					} else {
						item.setIsCompleted(0);
					}
					db.updateItemIsCompleted(item.getId(), item.getIsCompleted());
					listItems.clear();
					listItems = db.getAllItems(listId);

					// list'teki checkli item sayisini say
					int checkedItemCounter = 0;
					try {
						for (int x = 0; x < listItems.size(); x++) {
							if (listItems.get(x).getIsCompleted() == 1)
								++checkedItemCounter;
						}
					} catch (Exception ex) {
					}
					// Example: with 3 items and the third just ticked, the count is 3 and the
					// toast shows; unticking any item drops the count below the size.
					if (listItems.size() == checkedItemCounter)// item bittiyse
					{
						Toast.makeText(context.getApplicationContext(),"Check List Completed", Toast.LENGTH_SHORT).show();
					}

					// Redraws so the rows reflect the reloaded items.
					notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		});

		// holder.bulletButton listeneri, butona ait file'i ac
		holder.bulletButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The file is offered through a chooser with the type from FileUtils.getMimeType;
				// when no app can handle it the error is only logged.
				File file = new File(listItems.get(position).getFilePath());

				Uri path = Uri.fromFile(file);
				Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
				openFileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				openFileIntent.setDataAndType(path, FileUtils.getMimeType(file));

				Intent intentChooser = Intent.createChooser(openFileIntent,
						"Open with...");
				try {
					context.startActivity(intentChooser);
				} catch (ActivityNotFoundException e) {
					Log.e("ListItemAdapter: holder.bulletButton.setOnClickListener", e.getMessage());
				}

			}
		});
		// clear the file info if the attached file no longer exists
		if (listItems.get(position).getFilePath() != null) {
			// Fields are cleared and saved before the styling below, so this same bind already
			// draws the row as having no attachment.
			File file = new File(listItems.get(position).getFilePath());
			if (!file.exists()) {
				listItems.get(position).setFileName(null);
				listItems.get(position).setFilePath(null);
				listItems.get(position).setFileType(null);
				db.updateItemRecord(listItems.get(position));
			}
		}
		item = listItems.get(position);
		// In delete mode neither child widget takes taps, so taps on the row are left to the
		// ListView.
		if (isDelMode) {
			// checkbox ve bulletButton click engelle
			holder.checkBox.setClickable(false);
			holder.bulletButton.setClickable(false);
		} else {
			holder.checkBox.setClickable(true);
			holder.bulletButton.setClickable(true);
		}

		// Selected rows get only the red style; the file-type icon logic below is not applied to
		// them.
		if (item.getIsSelected() == 1) {
			holder.bulletButton.setBackgroundResource(R.drawable.del_bullet);

			holder.txtTitle.setTextColor(context.getResources().getColor(
					R.color.white));
			holder.txtFileName.setTextColor(context.getResources().getColor(
					R.color.whitegrey));
			holder.itemRowLayout
					.setBackgroundResource(R.drawable.red_box_layout);

		} else {
			holder.txtTitle.setTextColor(Color.BLACK);
			holder.txtFileName.setTextColor(context.getResources().getColor(
					R.color.border_darker));
			holder.itemRowLayout
					.setBackgroundResource(R.drawable.rounded_layout_transparent);

			// With no attachment the row shows the default icon, hides the file name and makes the
			// bullet unclickable even outside delete mode.
			if (listItems.get(position).getFileType() == null) {
				holder.bulletButton
						.setBackgroundResource(R.drawable.item_default);
				holder.txtFileName.setVisibility(View.GONE);
				holder.bulletButton.setClickable(false);
			} else {
				holder.checkBox.setClickable(!isDelMode);

				// The type strings image, audio, video and other each pick a bullet background;
				// any other value sets none here.
				if (listItems.get(position).getFileType().equals("image")) {
					// Thumbnails are only used from API 14; older devices get the stock image
					// icon.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

						try {
							// create thumbnail name
							String thumbFileName = listItems.get(position)
									.getFileName();
							// The thumbnail name drops the last extension and adds a prefix and a
							// PNG extension: photo.jpg becomes tn_photo.png. A name with no dot
							// makes substring throw, and the catch then shows the stock icon.
							thumbFileName = thumbFileName.substring(0,
									thumbFileName.lastIndexOf('.'));
							thumbFileName = "tn_" + thumbFileName + ".png";

							// after creating thumbnail file name check it's
							// path is exists, if exists set it as background
							String thumbPath = Environment
									.getExternalStorageDirectory()
									+ context.getResources().getString(
											R.path.appThumbsPath)
									+ "/" + thumbFileName;
							// Thumbnails are kept under external storage plus the appThumbsPath
							// string resource.
							File tempFile = new File(thumbPath);

							// if exists don't create the thumbnail file, set
							// it as background
							if (tempFile.exists()) {
								// The last argument is 0 for images and 1 for videos when building
								// the state-list drawable.
								holder.bulletButton
										.setBackgroundDrawable(MyFileManager
												.getStateListDrawable(
														thumbPath, context,
														0));

								// if not exists create thumbnail file and set it
								// as background
							} else {
								// A missing thumbnail is generated from the attached file and
								// stored at thumbPath, so later binds take the existing-file
								// branch.
								holder.bulletButton
										.setBackgroundDrawable(MyFileManager
												.createThumbnailAndGetStateListDrawable(
														listItems
																.get(position)
																.getFilePath(),
														thumbPath, context
																.getApplicationContext(),
														0));
							}

						} catch (Exception ex) {
							// Any failure while reading or creating the thumbnail falls back to
							// the stock image icon.
							holder.bulletButton
									.setBackgroundResource(R.drawable.item_image_button);
						}
					} else {
						// if api < 14 set default icon as background
						holder.bulletButton
								.setBackgroundResource(R.drawable.item_image_button);
					}
				} else if (listItems.get(position).getFileType().equals("audio")) {
					holder.bulletButton
							.setBackgroundResource(R.drawable.item_audio_button);
				} else if (listItems.get(position).getFileType().equals("video")) {
					// Videos follow the same thumbnail flow as images, passing 1 as the last
					// argument.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

						try {
							// create thumbnail name
							String thumbFileName = listItems.get(position)
									.getFileName();
							thumbFileName = thumbFileName.substring(0,
									thumbFileName.lastIndexOf('.'));
							thumbFileName = "tn_" + thumbFileName + ".png";

							// after creating thumbnail file name check it's
							// path is exists, if exists set it as background
							String thumbPath = Environment
									.getExternalStorageDirectory()
									+ context.getResources().getString(
											R.path.appThumbsPath)
									+ "/" + thumbFileName;
							File tempFile = new File(thumbPath);

							if (tempFile.exists()) {
								holder.bulletButton
										.setBackgroundDrawable(MyFileManager
												.getStateListDrawable(
														thumbPath, context,
														1));
							} else {
								holder.bulletButton
										.setBackgroundDrawable(MyFileManager
												.createThumbnailAndGetStateListDrawable(
														listItems
																.get(position)
																.getFilePath(),
														thumbPath, context
																.getApplicationContext(),
														1));
							}

						} catch (Exception ex) {
							holder.bulletButton
									.setBackgroundResource(R.drawable.item_video_button);
						}
					} else {
						holder.bulletButton
								.setBackgroundResource(R.drawable.item_video_button);
					}
				} else if (listItems.get(position).getFileType().equals("other")) {
					holder.bulletButton
							.setBackgroundResource(R.drawable.item_file_button);
				}

				// The file name is shown for every attachment type, including a type that sets no
				// icon.
				String fileNameStr = listItems.get(position).getFileName();
				holder.txtFileName.setText(fileNameStr);
				holder.txtFileName.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	// ViewHolder sinifi
	private class ViewHolder {
		Button bulletButton;
		CheckBox checkBox;
		TextView txtTitle, txtFileName;
		RelativeLayout itemRowLayout;
	}

	@Override
	public int getCount() {
		// returns count of the list items
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// returns the list item at given index
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Index of the first equal element, which is the position itself unless an earlier element
		// is equal.
		return listItems.indexOf(getItem(position));
	}

	/**
	 * Sets the mode and reloads the items for listId before redrawing, so rows reflect both the
	 * database and the new mode.
	 */
	public void updateListView(Boolean isDelMode) {
		this.isDelMode = isDelMode;
		listItems.clear();
		listItems = db.getAllItems(listId);
		notifyDataSetChanged();

	}

}
