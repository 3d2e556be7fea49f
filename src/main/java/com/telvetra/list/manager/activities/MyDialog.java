/*
 * Shows a small dialog-styled activity whose layout and behavior are chosen by the integer
 * "requestCode" extra from the launching intent, with the title and button labels taken from other
 * extras. The question, warning, info and text-entry dialogs only report RESULT_OK or
 * RESULT_CANCELED, sometimes with the entered text, and leave saving to the caller. The item,
 * reminder and auto-renew dialogs read and write list data through MySQLiteHelper themselves
 * before finishing. The item dialog also starts a file chooser and receives the pick in
 * onActivityResult. It copies the picked file into the app's files folder only when OK is pressed,
 * so between those calls the pick lives in the sourceFile and item fields.
 */
package com.telvetra.list.manager.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvetra.list.manager.R;
import com.telvetra.list.manager.beans.ErrorHandler;
import com.telvetra.list.manager.beans.ListItem;
import com.telvetra.list.manager.beans.MilliMetrics;
import com.telvetra.list.manager.beans.MyFileManager;
import com.telvetra.list.manager.db.MySQLiteHelper;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class MyDialog extends Activity {
	/**
	 * Intent extras read once in onCreate. Every set*Dialog method and both validation methods
	 * read their inputs from here, so they can only run after onCreate has assigned it.
	 */
	private Bundle extras;
	/**
	 * Selects the dialog variant in onCreate. onActivityResult has a parameter of the same name
	 * that hides this field inside that method.
	 */
	private int requestCode;

	//Constant Views
	private Button buttonCancel;
	/**
	 * The buttons and the title are looked up in initData, so they stay null until a set*Dialog
	 * method has called setContentView and then initData.
	 */
	private Button buttonOkay;
    private TextView title;
    /**
     * Assigned only by the info, question and warning dialogs, which show the "message" extra in
     * it.
     */
    private TextView message;
    
    //optional views
    private RelativeLayout attachmentLayout;
    /**
     * These views are assigned only in setItemDialog. onActivityResult writes to bulletButton,
     * fileNameText and attachmentLayout, so it relies on setItemDialog having run first.
     */
    private Button removeItemButton;
    private Button attachmentButton;
    private ImageButton bulletButton;
    private TextView fileNameText;
    /**
     * File picked through the chooser but not yet copied. It is set in onActivityResult and
     * cleared by the remove button or a failed pick. The OK handler copies it into the files
     * folder only while it is non-null.
     */
    private File sourceFile;
    /**
     * Record shown by the item dialog. It is loaded from the database when an "itemId" extra is
     * present, otherwise it is a blank ListItem. The chooser result stores the picked path on it
     * so the bullet button can open the file before anything is saved.
     */
    private ListItem item;
    
    //Metrics Variables
    int mPosition, nPosition;
    /**
     * mPosition and nPosition hold the current metric and number spinner positions for the
     * reminder and auto-renew dialogs. They start from the stored list values, and every listener
     * both updates and reads them, so labels and saved values follow the latest pick. This adapter
     * and numbersArray are rebuilt whenever the metric changes, because each metric has its own
     * list of numbers.
     */
    ArrayAdapter<String> spinnerArrayAdapter2;
    ArrayList<String> numbersArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The feature has to be requested before any setContentView call, and each set*Dialog
		// method makes one, so this line must stay ahead of the dispatch below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		extras = getIntent().getExtras();
		// getInt returns 0 when the key is absent, and 0 matches none of the branches below.
		requestCode = extras.getInt("requestCode");

		// Codes 1 to 5 and 7 to 9 each select one builder. Any other value, including 6, sets no
		// layout and no listeners.
		if (requestCode == 1) {
			setQuestionDialog();
		}

		if (requestCode == 2) {
			setEditTextDialog();
		}

		if (requestCode == 3) {
			setWarningDialog();
		}

		if (requestCode == 4) {
			setInfoDialog();
		}

		if (requestCode == 5) {
			setMultiLineEditTextDialog();
		}
		
		if (requestCode == 7) {
			setItemDialog();
		}
		
		if (requestCode == 8) {
			setReminderDialog();
		}
		
		if (requestCode == 9) {
			setAutoRenewDialog();
		}

	}

	/**
	 * Must run after setContentView, because findViewById searches the current layout. Every
	 * layout used here is expected to contain the header title and the two dialog buttons.
	 */
	private void initData() {
		buttonCancel = (Button) findViewById(R.id.dialogButton1);
		buttonOkay = (Button) findViewById(R.id.dialogButton2);
		title = (TextView) findViewById(R.id.dialogHeaderTitle);
		title.setText(extras.getString("title"));
		buttonCancel.setText(extras.getString("buttonCancel"));
		buttonOkay.setText(extras.getString("buttonOkay"));
	}

	/**
	 * The info, question and warning dialogs share dialog_general and the same result handling;
	 * only the header icon differs, plus the hidden keyboard in the question variant. OK returns
	 * RESULT_OK and Cancel returns RESULT_CANCELED, with no data in either case.
	 */
	private void setInfoDialog() {
		setContentView(R.layout.dialog_general);
		initData();
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.info, 0, 0, 0);
		message = (TextView) findViewById(R.id.dialogMessage);
		message.setText(extras.getString("message"));

		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("boxing")
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Question variant. It forces the soft keyboard hidden before the views are set up, and
	 * otherwise behaves like the info dialog.
	 */
	private void setQuestionDialog() {
		setContentView(R.layout.dialog_general);
		this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initData();
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.question, 0, 0, 0);
		message = (TextView) findViewById(R.id.dialogMessage);
		message.setText(extras.getString("message"));

		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("boxing")
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * Single-line text entry. OK accepts only text that is non-blank after trimming; otherwise it
	 * shows a toast and the dialog stays open.
	 */
	private void setEditTextDialog() {
		setContentView(R.layout.dialog_edittext);
		initData();
		this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		// The "icon" extra picks the header icon: 0, 1 and 2 select one of three drawables, and
		// any other value leaves the title without an icon. With no "icon" extra at all, the
		// edit-text icon is used.
		if (extras.containsKey("icon")){
			if (extras.getInt("icon") == 0)
				title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext, 0, 0, 0);
			if (extras.getInt("icon") == 1)
				title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title3, 0, 0, 0);
			if (extras.getInt("icon") == 2)
				title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.addlist1, 0, 0, 0);
		}
		else title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext, 0, 0, 0); //default to an edit text
		
		final EditText editText = (EditText) findViewById(R.id.editText);
		final TextView titleHelpText = (TextView) findViewById(R.id.titleHelpText);
		
		// The help text works like a hint laid over the field. The watcher below hides it as soon
		// as the field holds any character and shows it again when the field is emptied.
		titleHelpText.setText(extras.getString("helpText"));
		
		editText.addTextChangedListener(new TextWatcher(){
			  @Override
			  public void afterTextChanged(Editable s) {
			   if (s.length() > 0)  titleHelpText.setVisibility(View.INVISIBLE);
			   else {
				   titleHelpText.setVisibility(View.VISIBLE);
			   }
			  }
			 
			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count,
			    int after) {
			 
			  }
			 
			  @Override
			  public void onTextChanged(CharSequence s, int start, int before,
			    int count) {
			 
			  }
			  
		});
		// The watcher is attached before the initial text is set, so prefilled text already hides
		// the help label through afterTextChanged.
		editText.setText(extras.getString("text"));
		// Places the cursor after any prefilled text. For "Milk" the selection lands at index 4.
		if (editText.length()>0) editText.setSelection(editText.length());

		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Input such as "   " trims to length 0 and falls through to the toasts below.
				// They show the caller's "errorCode" message when one is given, otherwise
				// ErrorHandler message 6.
				if (editText.getText().toString().trim().length() > 0){
					Intent intent = new Intent();
					intent.putExtra("text", editText.getText().toString().trim());
					if (extras.containsKey("itemId"))intent.putExtra("itemId", extras.getInt("itemId"));
					// The caller receives the trimmed text, plus "itemId" when one was passed in.
					setResult(RESULT_OK, intent);
					finish();
				}
				else if (extras.containsKey("errorCode"))Toast.makeText(getApplicationContext(), ErrorHandler.getMessage(extras.getInt("errorCode")), Toast.LENGTH_SHORT).show();
				else Toast.makeText(getApplicationContext(), ErrorHandler.getMessage(6), Toast.LENGTH_SHORT).show();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("boxing")
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Warning variant of the shared message dialog, differing from the info dialog only in its
	 * alert icon.
	 */
	private void setWarningDialog() {
		setContentView(R.layout.dialog_general);
		initData();
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alert, 0, 0, 0);
		message = (TextView) findViewById(R.id.dialogMessage);
		message.setText(extras.getString("message"));

		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("boxing")
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * Notes editor using dialog_notes. Unlike the single-line dialog, OK also accepts empty text
	 * and returns the trimmed value under "notes", so saving "   " hands back an empty string.
	 */
	private void setMultiLineEditTextDialog() {
		setContentView(R.layout.dialog_notes);
		initData();
		this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		final EditText editText = (EditText) findViewById(R.id.editText);
		// The help text here is not set from the extras. It keeps whatever the layout provides,
		// and only the watcher changes its visibility.
		final TextView titleHelpText = (TextView) findViewById(R.id.titleHelpText);
		
		editText.addTextChangedListener(new TextWatcher(){
			  @Override
			  public void afterTextChanged(Editable s) {
			   if (s.length() > 0)  titleHelpText.setVisibility(View.INVISIBLE);
			   else {
				   titleHelpText.setVisibility(View.VISIBLE);
			   }
			  }
			 
			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count,
			    int after) {
			 
			  }
			 
			  @Override
			  public void onTextChanged(CharSequence s, int start, int before,
			    int count) {
			 
			  }
			  
		});
		// Set after the watcher is attached, so existing notes hide the help text straight away.
		editText.setText(extras.getString("notes"));
		if (editText.length()>0) editText.setSelection(editText.length());

		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("notes", editText.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("boxing")
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * Adds or edits a list item with an optional attached file. An "itemId" extra selects edit
	 * mode: the record is loaded now and updated on OK. Without one, OK inserts a new record for
	 * the "listId" extra.
	 */
	public void setItemDialog () {
		setContentView(R.layout.dialog_item);
		initData();
		this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.edittext, 0, 0, 0);
		
		final EditText editText = (EditText) findViewById(R.id.editText);
		final TextView titleHelpText = (TextView) findViewById(R.id.titleHelpText);
		attachmentLayout = (RelativeLayout) findViewById(R.id.attachmentLayout);
		removeItemButton = (Button) findViewById(R.id.deleteButton);
		attachmentButton	= (Button) findViewById(R.id.attachmentButton);
		fileNameText = (TextView) findViewById(R.id.fileNameLabel);
		bulletButton		= (ImageButton) findViewById(R.id.bulletButton);
		
		titleHelpText.setText(extras.getString("helpText"));
		
		// Starts from a blank item so the checks below always have an object to read, even in add
		// mode.
		item = new ListItem();
		if (extras.containsKey("itemId")){
			
			MySQLiteHelper db = new MySQLiteHelper(MyDialog.this);
			item = db.getItemRecord(extras.getInt("itemId"));
			db.close();
		}
		
		// The attachment row is shown only when the record has a file name. The bullet background
		// follows the file type "image", "audio", "video" or "other"; any other type value keeps
		// the layout's default background.
		if (item.getFileName()!=null){
			fileNameText.setText(item.getFileName());
			if (item.getFileType().equals("image")){
				// On API 14 and later, images get a thumbnail named after the file: "photo.jpg"
				// becomes "tn_photo.png" in the thumbs folder. This is the same name
				// onActivityResult gives the thumbnail it creates. Any exception falls back to the
				// plain image button, such as a missing thumbnail, or a name without a dot, which
				// makes substring throw.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					try{
						String thumbFileName = item.getFileName();
						thumbFileName = thumbFileName.substring(0, thumbFileName.lastIndexOf('.'));
						thumbFileName = "tn_" + thumbFileName + ".png";
						bulletButton.setBackgroundDrawable(MyFileManager.getStateListDrawable(Environment.getExternalStorageDirectory()+getResources().getString(R.path.appThumbsPath)+"/"+thumbFileName, getApplicationContext(), 0));
					} catch (Exception e){
						bulletButton.setBackgroundResource(R.drawable.item_image_button);
					}
				}else {
					bulletButton.setBackgroundResource(R.drawable.item_image_button);
				}
			}else if (item.getFileType().equals("audio")){
				bulletButton.setBackgroundResource(R.drawable.item_audio_button);
			}else if (item.getFileType().equals("video")){
				// Videos use the same thumbnail naming as images, with 1 passed as the last
				// argument instead of 0.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					try{
						String thumbFileName = item.getFileName();
						thumbFileName = thumbFileName.substring(0, thumbFileName.lastIndexOf('.'));
						thumbFileName = "tn_" + thumbFileName + ".png";
					bulletButton.setBackgroundDrawable(MyFileManager.getStateListDrawable(Environment.getExternalStorageDirectory()+getResources().getString(R.path.appThumbsPath)+"/"+thumbFileName, getApplicationContext(), 1));
					}catch (Exception e){
						bulletButton.setBackgroundResource(R.drawable.item_video_button);
					}
				}else{
					bulletButton.setBackgroundResource(R.drawable.item_video_button);
				}
			}else if (item.getFileType().equals("other")){
				bulletButton.setBackgroundResource(R.drawable.item_file_button);
			}
			attachmentLayout.setVisibility(View.VISIBLE);
		}else attachmentLayout.setVisibility(View.GONE);
		
		//set the onclick to attachment button
		attachmentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chooser is started with request code 7, which onActivityResult checks before
				// handling the pick. If no app can handle the request, the error is only logged.
				final Intent chooserIntent = Intent.createChooser(FileUtils.createGetContentIntent(), 
                        "Attach file...");
				try {
                    startActivityForResult(chooserIntent, 7);
                } catch (ActivityNotFoundException ex) {
                    Log.e("Error upon launch of chooser", ex.getMessage());
                }
			}
			});
		
		
		editText.addTextChangedListener(new TextWatcher(){
			  @Override
			  public void afterTextChanged(Editable s) {
			   if (s.length() > 0)  titleHelpText.setVisibility(View.INVISIBLE);
			   else {
				   titleHelpText.setVisibility(View.VISIBLE);
			   }
			  }
			 
			  @Override
			  public void beforeTextChanged(CharSequence s, int start, int count,
			    int after) {
			 
			  }
			 
			  @Override
			  public void onTextChanged(CharSequence s, int start, int before,
			    int count) {
			 
			  }
			  
		});
		// Set after the watcher is attached, so a prefilled item name hides the help text.
		editText.setText(extras.getString("text"));
		if (editText.length()>0) editText.setSelection(editText.length());
		
		
		
		// Removing the attachment only clears the in-memory item and the pending file. In edit
		// mode, a later OK passes the item with null file fields to updateItemRecord; Cancel
		// leaves the stored record untouched.
		removeItemButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				item.setFileName(null);
				item.setFilePath(null);
				item.setFileType(null);
				sourceFile = null;
				attachmentLayout.setVisibility(View.GONE);
				
			}
		});
		
		// Opens the attachment through a viewer chooser. The item's path is used when it is set,
		// either the saved copy or the path stored by onActivityResult; otherwise the pending
		// sourceFile is used.
		bulletButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File file;
				if (item.getFilePath()!=null) file = new File(item.getFilePath());
				else file = sourceFile;
				//get the file, serve it 
				Uri sourceUri = Uri.fromFile(file);
				Intent launchViewIntent = new Intent(Intent.ACTION_VIEW);
				launchViewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The MIME type from FileUtils lets the chooser list only apps that declare
				// support for that type.
				launchViewIntent.setDataAndType(sourceUri, FileUtils.getMimeType(file));
				Intent intentChooser = Intent.createChooser(launchViewIntent, "Open with...");

				try {
			        startActivity(intentChooser);
			    } catch (ActivityNotFoundException ex) {
			    	Log.e("ListItemAdapter: holder.bulletButton.setOnClickListener", ex.getMessage());
			    }
			}
		});

		// Saves the item and finishes with RESULT_OK only when the name is non-blank and every
		// step succeeded. continueFlag records a size rejection or an exception, and while it is
		// false the dialog stays open with the typed name intact.
		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				Boolean continueFlag = true;
				if (editText.getText().toString().trim().length() > 0){
					if (!extras.containsKey("itemId")){
						try{
							// This fresh local ListItem hides the item field. In add mode the name
							// and file details go into this new object, so the path
							// onActivityResult stored on the field is not used; only sourceFile is
							// read.
							ListItem item = new ListItem();
							MySQLiteHelper db = new MySQLiteHelper(MyDialog.this);
							
							
							item.setListId(extras.getInt("listId"));
							item.setItemName(editText.getText().toString().trim());
							if (sourceFile!=null){
								//copy file
								String destWorkPath = Environment.getExternalStorageDirectory()+getResources().getString(R.path.appFilesPath);
								// The copy keeps the source's file name. Edit mode later relies on
								// that name when it looks up the "tn_" thumbnail.
								final File destFile = new File (destWorkPath+"/" +sourceFile.getName());
								//check size of source file
								if (sourceFile.length()<16777216){
									final ProgressDialog progress = new ProgressDialog(MyDialog.this);
									progress.setTitle("Loading");
									progress.setMessage("Wait while loading...");
									// onClick already runs on the UI thread, and runOnUiThread
									// runs the action immediately in that case. So the copy and
									// the item's file fields are complete before addItemRecord
									// below.
									runOnUiThread(new Runnable() {
										public void run() {
											progress.show();
											// Only this check reads the MIME type from destFile;
											// it carries the same name as sourceFile.
											if (FileUtils.getMimeType(destFile).contains("image")){
												item.setFileType("image");
												try {
													// A failed copy throws to the catch below, which
													// shows a toast and keeps the dialog open.
													MyFileManager.copyFile(sourceFile, destFile);
												} catch (IOException e) {
													// The progress dialog is dismissed before
													// rethrowing, so it does not stay on screen when the
													// outer catch shows its toast.
													progress.dismiss();
													throw new RuntimeException(e);
												}
												
											}else if (FileUtils.getMimeType(sourceFile).contains("audio")){
												item.setFileType("audio");
												try {
													MyFileManager.copyFile(sourceFile, destFile);
												} catch (IOException e) {
													progress.dismiss();
													throw new RuntimeException(e);
												}
											}else if (FileUtils.getMimeType(sourceFile).contains("video")){
												item.setFileType("video");
												try {
													MyFileManager.copyFile(sourceFile, destFile);
												} catch (IOException e) {
													progress.dismiss();
													throw new RuntimeException(e);
												}
											}else{
												item.setFileType("other");
												try {
													MyFileManager.copyFile(sourceFile, destFile);
												} catch (IOException e) {
													progress.dismiss();
													throw new RuntimeException(e);
												}
											}
											// Path and name are recorded only after a successful
											// copy, and they point at the app's copy rather than
											// the picked original.
											item.setFilePath(destFile.getAbsolutePath());
											item.setFileName(destFile.getName());
											progress.dismiss();
										}

										});
									
								}
								else {
									// On rejection the file fields are cleared and continueFlag
									// turns false, so nothing is saved and the dialog stays open.
									// sourceFile still points at the large file, so pressing OK
									// again repeats the rejection until another file is picked or
									// the attachment is removed.
									Toast.makeText(getApplicationContext(), "File size is too large.\nPlease select a file under 16Mb.", Toast.LENGTH_LONG).show();
									item.setFilePath(null);
									item.setFileName(null);
									item.setFileType(null);
									continueFlag = false;
								}	
									
							}
							
							if (continueFlag){
								//Update the database
								db.addItemRecord(item);
								db.close();
								Toast.makeText(getApplicationContext(), "Item added", Toast.LENGTH_SHORT).show();
							}
						}catch (Exception e){
							// Any other failure also lands here and keeps the dialog open, for
							// example a database error during the insert.
							continueFlag = false;
							Toast.makeText(getApplicationContext(), "There was a problem attaching the file.", Toast.LENGTH_LONG).show();
							Log.e("MyDialog: setItemDialog()", "File select error", e);
						}
					}
					else{
						try{
							// Edit Item
							// Update the item name
							item.setItemName(editText.getText().toString().trim());
							// Update the attached file
							if (sourceFile!=null){
								
								// Same 16 MiB limit as the add path. As there, a copy failure
								// throws to the catch below, which shows a toast and keeps the
								// dialog open.
								if (sourceFile.length()<16777216){
									
									// In edit mode the copy runs directly here, without the
									// progress dialog used when adding.
									String destWorkPath = Environment.getExternalStorageDirectory()+getResources().getString(R.path.appFilesPath);
									final File destFile = new File (destWorkPath+"/" +sourceFile.getName());
									if (FileUtils.getMimeType(destFile).contains("image")){
										item.setFileType("image");
										MyFileManager.copyFile(sourceFile, destFile);
									}
									else if (FileUtils.getMimeType(sourceFile).contains("audio")){
										item.setFileType("audio");
										MyFileManager.copyFile(sourceFile, destFile);
									}
									else if (FileUtils.getMimeType(sourceFile).contains("video")){
										item.setFileType("video");
										MyFileManager.copyFile(sourceFile, destFile);
									}
									else{
										item.setFileType("other");
										MyFileManager.copyFile(sourceFile, destFile);
									}
									// Replaces the picked original's path, which onActivityResult
									// stored on this item, with the path of the copy.
									item.setFilePath(destFile.getAbsolutePath());
									item.setFileName(destFile.getName());
								}else{
									Toast.makeText(getApplicationContext(), "File size is too large.\nPlease select a file under 16Mb.", Toast.LENGTH_SHORT).show();
									item.setFilePath(null);
									item.setFileName(null);
									item.setFileType(null);
									continueFlag = false;
								}
								
							}
							// When no new file is pending, the update still runs and saves the
							// name along with whatever file fields the item holds, including
							// fields cleared by the remove button.
							if (continueFlag){
									// Update the changes in the database
									MySQLiteHelper db = new MySQLiteHelper(MyDialog.this);
									db.updateItemRecord(item);
									db.close();
									Toast.makeText(getApplicationContext(), "Item Updated", Toast.LENGTH_SHORT).show();
								}
								
						} catch (Exception e){
							continueFlag = false;
							Toast.makeText(getApplicationContext(), "There was a problem attaching the file.", Toast.LENGTH_LONG).show();
							Log.e("MyDialog: setItemDialog()", "File select error", e);
						}
						
						
					}	
					// Finishes only when no size rejection or exception occurred. Otherwise the
					// user stays in the dialog and can retry or change the attachment.
					if (continueFlag) {
							setResult(RESULT_OK);
							finish();
					}
					else{
						continueFlag = true;
					}
				} 
				else if (extras.containsKey("errorCode"))Toast.makeText(getApplicationContext(), ErrorHandler.getMessage(extras.getInt("errorCode")), Toast.LENGTH_SHORT).show();
				else Toast.makeText(getApplicationContext(), ErrorHandler.getMessage(6), Toast.LENGTH_SHORT).show();
			
			}
		});
	
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel returns without touching the database, even if a file was picked, because
				// copying happens only on OK.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	
	
	}

	/**
	 * Edits a list's auto-renew interval. The metric spinner chooses a unit from R.array.metrics,
	 * and the number spinner chooses a count from MilliMetrics.getNumericArray for that unit. A
	 * stored number position of -1 means renewing is off. The MySQLiteHelper opened here stays in
	 * use by the OK listener for its writes.
	 */
	public void setAutoRenewDialog() {
		setContentView(R.layout.dialog_metrics);
		initData();
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.repeat3, 0, 0, 0);
		
		final TextView statusLabel = (TextView) findViewById(R.id.statusLabel);
		final Spinner metricsSpinner = (Spinner) findViewById(R.id.metricsSpinner);
		final Spinner numberSpinner = (Spinner) findViewById(R.id.numberSpinner);
		final CheckBox checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		
		// Both spinners start disabled and are enabled below only when the stored setting is on.
		metricsSpinner.setEnabled(false);
		numberSpinner.setEnabled(false);
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.metrics));
		metricsSpinner.setAdapter(spinnerArrayAdapter);
		final int listId = extras.getInt("listId");
		final MySQLiteHelper db = new MySQLiteHelper(MyDialog.this);
		// The box is set before its listener is attached below, so these setChecked calls do not
		// run onCheckedChanged.
		mPosition = db.getListRenewPos(listId);
		nPosition = db.getListRenewNumPos(listId);
		if (nPosition == -1){
			checkBox1.setChecked(false);
			numberSpinner.setEnabled(false);
			metricsSpinner.setEnabled(false);
		}
		else{
			checkBox1.setChecked(true);
			numberSpinner.setEnabled(true);
			metricsSpinner.setEnabled(true);
			checkBox1.setText("Auto-Renew: On");
		}
		// The metric selection is set first, because the numbers list below is chosen from
		// getSelectedItemPosition.
		metricsSpinner.setSelection(mPosition);
		numbersArray = MilliMetrics.getNumericArray(metricsSpinner.getSelectedItemPosition());
		spinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, numbersArray);
		numberSpinner.setAdapter(spinnerArrayAdapter2);
		numberSpinner.setSelection(nPosition);
		// Label counts are nPosition + 1. Position 0 gives "Renew every " plus the unit string,
		// and position 2 gives "Renew every 3 " plus the unit and "s". Exceptions from building
		// the label are ignored, so the label keeps its previous text.
		try{
			if (checkBox1.isChecked()){
				if (nPosition==0){
					statusLabel.setText("Renew every " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()));
				}
				else{
					statusLabel.setText("Renew every " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()) + "s");
				}
			}else{
				statusLabel.setText("Check the box to enable setup");
			}
		}catch (Exception e){
		}
		// Checking the box enables the spinners and rebuilds the label from the current nPosition.
		// Unchecking disables them but leaves mPosition and nPosition unchanged, so checking again
		// restores the previous choice.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
						buttonView.setText("Auto-Renew: On");
						metricsSpinner.setEnabled(true);
						numberSpinner.setEnabled(true);
						try{
							if (nPosition==0){
								statusLabel.setText("Renew every " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()));
							}else{
								statusLabel.setText("Renew every " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()) + "s");
							}
						} catch (Exception e){
							
						}
				}
				else{
					buttonView.setText("Auto-Renew: Off");
					metricsSpinner.setEnabled(false);
					numberSpinner.setEnabled(false);
					statusLabel.setText("Check the box to enable setup");
				}
			}
		});
		// The number list for the new unit is rebuilt only while the box is checked. The old
		// number position is kept if the new list is long enough, otherwise the first entry is
		// selected; for example, nPosition 40 with a 10-entry list selects 0.
		metricsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
		            long arg3) {
		        
		        mPosition = position;
		        try{
		        	if (checkBox1.isChecked()){
		        	numbersArray = MilliMetrics.getNumericArray(metricsSpinner.getSelectedItemPosition());
	        		spinnerArrayAdapter2 = new ArrayAdapter<String>(MyDialog.this, android.R.layout.simple_spinner_dropdown_item, numbersArray);
		        	numberSpinner.setAdapter(spinnerArrayAdapter2);	
		        	
		        	if (numberSpinner.getAdapter().getCount() > nPosition){
		        		numberSpinner.setSelection(nPosition);
		        	}else{
		        		numberSpinner.setSelection(0); 
		        	}
		        	if (nPosition==0){
			        	statusLabel.setText("Renew every " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()));
			        }
		        	else{
						statusLabel.setText("Renew every " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()) + "s");
		        	}
		        }else{
		        	statusLabel.setText("Check the box to enable setup");
		        }
		        }catch (Exception e){
				}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {

		    }
		});
		
		// Records the chosen count and refreshes the label, so the label always reflects the
		// latest pick while the box is checked.
		numberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
		            long arg3) {
		        
		        nPosition = position;
		        try{
		        	if (checkBox1.isChecked()){
		        		if (nPosition==0){
		        			statusLabel.setText("Renew every " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()));
		        		}
		        		else{
						statusLabel.setText("Renew every " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()) + "s");
		        		}
		        	}else{
		        		statusLabel.setText("Check the box to enable setup");
		        	}
		        }catch (Exception e){
		        }   
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {

		    }
		});
	
		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The interval is computed even when the box is unchecked, but validated only when it
				// is checked.
				long timeInMilli = MilliMetrics.getTimeInMilli(metricsSpinner.getSelectedItemPosition(), (nPosition+1));
				// With the box checked, the interval is nPosition + 1 units of the chosen metric;
				// nPosition 1 means two units. It is saved only if renewValidation accepts it. A
				// rejection shows a toast inside renewValidation and keeps the dialog open.
				if (!checkBox1.isChecked() || renewValidation(timeInMilli)){
					if (checkBox1.isChecked()){
						// Saves the metric position, the interval in milliseconds and the number
						// position. A number position other than -1 is what makes this dialog open
						// with the box checked next time.
						db.updateRenewPos(listId, metricsSpinner.getSelectedItemPosition());	
						db.updateRenewTimeInMilli(listId, timeInMilli);
						db.updateRenewNumPos(listId, numberSpinner.getSelectedItemPosition());
					}
					else{
						// Off is stored as metric position 3, interval 0 and number position -1;
						// the dialog reads these back as unchecked.
						db.updateRenewPos(listId, 3);
						db.updateRenewTimeInMilli(listId, 0L);
						db.updateRenewNumPos(listId, -1);
					}
					setResult(RESULT_OK);
					finish();
				}
				
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("boxing")
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
	}
	
	/**
	 * Edits when to notify before a list is due. The metric spinner uses R.array.metrics2:
	 * position 0 means notify at the due time, and positions above 0 map to MilliMetrics unit
	 * index position - 1. A stored number position of -1 means notifications are off.
	 */
	public void setReminderDialog() {
		setContentView(R.layout.dialog_metrics);
		initData();
		title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm3, 0, 0, 0);
		
		final TextView statusLabel = (TextView) findViewById(R.id.statusLabel);
		final Spinner metricsSpinner = (Spinner) findViewById(R.id.metricsSpinner);
		final Spinner numberSpinner = (Spinner) findViewById(R.id.numberSpinner);
		final CheckBox checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
		
		metricsSpinner.setEnabled(false);
		numberSpinner.setEnabled(false);
		
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.metrics2));
		metricsSpinner.setAdapter(spinnerArrayAdapter);
		final int listId = extras.getInt("listId");
		final MySQLiteHelper db = new MySQLiteHelper(MyDialog.this);
		mPosition = db.getListReminderPos(listId);
		nPosition = db.getListReminderNumPos(listId);
		
		metricsSpinner.setSelection(mPosition);
		
		
		// Metric position 2 reads the numbers of unit 1. Position 0 reuses unit 0's list, although
		// the number spinner stays disabled in that case.
		if (metricsSpinner.getSelectedItemPosition() > 0){
			numbersArray = MilliMetrics.getNumericArray(metricsSpinner.getSelectedItemPosition()-1);
		}else {
			numbersArray = MilliMetrics.getNumericArray(metricsSpinner.getSelectedItemPosition());
		}
		spinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, numbersArray);
		numberSpinner.setAdapter(spinnerArrayAdapter2);
		
		// When the setting is on, the number spinner is enabled only for metrics above 0.
		// nPosition 0 gives "Notify 1 " plus the unit and "  before due" with no plural s;
		// nPosition 4 gives "Notify 5 " plus the unit and "s before due". When it is off, the
		// label keeps its layout text.
		try{
			if (nPosition==-1){
				// The box is changed here before its listener is attached below, so
				// onCheckedChanged does not run for this initial state.
				checkBox1.setChecked(false);
				numberSpinner.setEnabled(false);
				metricsSpinner.setEnabled(false);
				checkBox1.setText("Notification: Off");
			
			}else{	
				numberSpinner.setSelection(nPosition);
				checkBox1.setChecked(true);
				metricsSpinner.setEnabled(true);
				checkBox1.setText("Notification: On");
				if (checkBox1.isChecked()){
					if (mPosition==0){
						statusLabel.setText("Notify when due");
						numberSpinner.setEnabled(false);
					}
					else if (nPosition == 0) {
						statusLabel.setText("Notify " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()-1) + "  before due");
		        		numberSpinner.setEnabled(true);
		        	}
		        	else{
						statusLabel.setText("Notify " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()-1) + "s before due");
						numberSpinner.setEnabled(true);
		        	}
				}else{
					statusLabel.setText("Check the box to enable setup");
				}
			}
		}catch (Exception e){
		}
		// Checking the box enables the metric spinner, but the number spinner only when the metric
		// is above 0. Unchecking disables both and keeps the stored positions for the next check.
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					buttonView.setText("Notification: On");
					metricsSpinner.setEnabled(true);
						try{
							if (checkBox1.isChecked()){
								if (mPosition==0){
									statusLabel.setText("Notify when due");
									numberSpinner.setEnabled(false);
								}
								else if (nPosition == 0) {
									statusLabel.setText("Notify " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()-1) + "  before due");
					        		numberSpinner.setEnabled(true);
					        	}
					        	else{
									statusLabel.setText("Notify " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()-1) + "s before due");
									numberSpinner.setEnabled(true);
					        	}
							}else{
								statusLabel.setText("Check the box to enable setup");
							}
						} catch (Exception e){
							
						}
				}
				else{
					buttonView.setText("Notification: Off");
					metricsSpinner.setEnabled(false);
					numberSpinner.setEnabled(false);
					statusLabel.setText("Check the box to enable setup");
				}
			}
		});
		// Stores the new metric and, while the box is checked, rebuilds the number list using the
		// same position - 1 offset. The old number position is kept if it fits, otherwise the
		// first entry is selected.
		metricsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
		            long arg3) {
		        
		        mPosition = position;
		        try{
		        	if (checkBox1.isChecked()){
		        	if (metricsSpinner.getSelectedItemPosition() > 0){
		    			numbersArray = MilliMetrics.getNumericArray(metricsSpinner.getSelectedItemPosition()-1);
		    		}else {
		    			numbersArray = MilliMetrics.getNumericArray(metricsSpinner.getSelectedItemPosition());
		    		}
	        		spinnerArrayAdapter2 = new ArrayAdapter<String>(MyDialog.this, android.R.layout.simple_spinner_dropdown_item, numbersArray);
		        	numberSpinner.setAdapter(spinnerArrayAdapter2);	
		        	
		        	if (numberSpinner.getAdapter().getCount() > nPosition){
		        		numberSpinner.setSelection(nPosition);
		        	}else{
		        		numberSpinner.setSelection(0); 
		        	}
		        	if (mPosition==0){
						statusLabel.setText("Notify when due");
						numberSpinner.setEnabled(false);
					}
					else if (nPosition == 0) {
						statusLabel.setText("Notify " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()-1) + "  before due");
		        		numberSpinner.setEnabled(true);
		        	}
		        	else{
						statusLabel.setText("Notify " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()-1) + "s before due");
						numberSpinner.setEnabled(true);
		        	}
		        }else{
		        	statusLabel.setText("Check the box to enable setup");
		        }
		        }catch (Exception e){
				}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {

		    }
		});
		
		// Records the chosen count and refreshes the label. The notify-when-due case keeps the
		// number spinner disabled.
		numberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		    @Override
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
		            long arg3) {
		        
		        nPosition = position;
		        try{
		        	if (checkBox1.isChecked()){
		        		if (mPosition==0){
							statusLabel.setText("Notify when due");
							numberSpinner.setEnabled(false);
						}
						else if (nPosition == 0) {
							statusLabel.setText("Notify " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()-1) + "  before due");
			        		numberSpinner.setEnabled(true);
			        	}
			        	else{
							statusLabel.setText("Notify " + (nPosition+1) + " " + MilliMetrics.getUnitString(metricsSpinner.getSelectedItemPosition()-1)+ "s before due");
							numberSpinner.setEnabled(true);
			        	}
		        	}else{
		        		statusLabel.setText("Check the box to enable setup");
		        	}
		        }catch (Exception e){
		        }   
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {

		    }
		});
	
		buttonOkay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The offset is parsed from the number spinner's displayed text rather than from
				// nPosition + 1. Metric position 0 leaves it at 0, so validation then only
				// requires the due time itself to be in the future.
				long timeInMilli = 0;
				if (metricsSpinner.getSelectedItemPosition() > 0){
					timeInMilli = MilliMetrics.getTimeInMilli(metricsSpinner.getSelectedItemPosition()-1, Integer.parseInt(numberSpinner.getSelectedItem().toString()));
				}
				if (!checkBox1.isChecked() || reminderValidation(timeInMilli)){
					if (checkBox1.isChecked()){
						// Notify-when-due is stored as number position 0 rather than -1, so the
						// dialog reopens with the box checked.
						if (metricsSpinner.getSelectedItemPosition()==0){
							db.updateReminderPos(listId, 0);	
							db.updateReminderTimeInMilli(listId, 0L);
							db.updateReminderNumPos(listId, 0);
						}
						else if (metricsSpinner.getSelectedItemPosition()>0){
							db.updateReminderPos(listId, metricsSpinner.getSelectedItemPosition());	
							db.updateReminderTimeInMilli(listId, timeInMilli);
							db.updateReminderNumPos(listId, numberSpinner.getSelectedItemPosition());
						}
					}
					else{
						// Off is stored as metric position 0, time 0 and number position -1, which
						// the dialog reads back as unchecked.
						db.updateReminderPos(listId, 0);
						db.updateReminderTimeInMilli(listId, 0L);
						db.updateReminderNumPos(listId, -1);
					}
					setResult(RESULT_OK);
					finish();
				}
				
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("boxing")
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	/**
	 * Accepts a reminder offset only if the reminder moment, the due time minus the offset, is
	 * still after now. For a list due at 10:00 with a one-hour offset the reminder falls at 9:00;
	 * at 9:30, 9:00 <= 9:30, so a toast shows and false is returned. All times are epoch
	 * milliseconds.
	 */
	public Boolean reminderValidation (long proposedTimeInMilli){
		MySQLiteHelper db = new MySQLiteHelper(this);
		long currentDateTimeInMilli = Calendar.getInstance().getTimeInMillis();
		long dateTimeDueInMilli = db.getListDateDueTime(extras.getInt("listId"));
		db.close();
		if ((dateTimeDueInMilli - proposedTimeInMilli ) <= currentDateTimeInMilli){
			Toast.makeText(getApplicationContext(), ErrorHandler.getMessage(7), Toast.LENGTH_LONG).show();
			return false;
		}
		else return true;
	}
	
	/**
	 * Rejects only when the due time plus the interval is strictly before now, meaning the first
	 * renewal would already be past. Equal times pass, unlike the <= test in reminderValidation.
	 * For a list due yesterday at 10:00 with a one-day interval, the check fails at 11:00 today.
	 */
	public Boolean renewValidation (long proposedTimeInMilli){
		MySQLiteHelper db = new MySQLiteHelper(this);
		long currentDateTimeInMilli = Calendar.getInstance().getTimeInMillis();
		long dateTimeDueInMilli = db.getListDateDueTime(extras.getInt("listId"));
		db.close();
		if ((dateTimeDueInMilli+ proposedTimeInMilli ) < currentDateTimeInMilli){
			Toast.makeText(getApplicationContext(), ErrorHandler.getMessage(7), Toast.LENGTH_LONG).show();
			return false;
		}
		else return true;
	}
	
	/**
	 * Asks the window to keep the soft keyboard shown, the same setting the text-entry dialogs
	 * apply themselves.
	 */
	public void showKeypad (){
		this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	/**
	 * Handles only a successful return from the chooser started by the attachment button, which
	 * uses request code 7. A cancelled chooser or null data leaves the current attachment
	 * unchanged. The code resolves the URI to a File, sets a bullet background for its type and
	 * stores the path on item until OK copies the file.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    if (resultCode == Activity.RESULT_OK && requestCode == 7) {
	        if (data != null) {
	            final Uri sourceUri = data.getData();
	            // onActivityResult is called on the main thread, so this runnable runs immediately
	            // instead of being queued.
	            runOnUiThread(new Runnable() {
					public void run() {
					try{
							sourceFile = FileUtils.getFile(getApplicationContext(), sourceUri);
							
							if (FileUtils.getMimeType(sourceFile).contains("image")){
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
									
									// The thumbnail path is built by prefixing "tn_" and then
									// cutting at the last '.' in the whole path, so
									// ".../tn_photo.jpg" becomes ".../tn_photo.png". That matches
									// the name setItemDialog loads for a saved item whose file
									// kept this name.
									String destFilePath = Environment.getExternalStorageDirectory()+getResources().getString(R.path.appThumbsPath)+"/"+"tn_"+sourceFile.getName();
									destFilePath = destFilePath.substring(0, destFilePath.lastIndexOf('.'));
									destFilePath = destFilePath + ".png";
									try{
										bulletButton.setBackgroundDrawable(MyFileManager.createThumbnailAndGetStateListDrawable(sourceFile.getAbsolutePath(), destFilePath, getApplicationContext(), 0));
									} catch (Exception e){
										bulletButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_image_button));
									}
								}else {
									bulletButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_image_button));
								}
							}else if (FileUtils.getMimeType(sourceFile).contains("audio")){
								bulletButton.setBackgroundResource(R.drawable.item_audio_button);
							}else if (FileUtils.getMimeType(sourceFile).contains("video")){
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
									
									String destFilePath = Environment.getExternalStorageDirectory()+getResources().getString(R.path.appThumbsPath)+"/"+"tn_"+sourceFile.getName();
									destFilePath = destFilePath.substring(0, destFilePath.lastIndexOf('.'));
									destFilePath = destFilePath + ".png";
									try{
										bulletButton.setBackgroundDrawable(MyFileManager.createThumbnailAndGetStateListDrawable(sourceFile.getAbsolutePath(), destFilePath, getApplicationContext(), 1));
									}catch (Exception e){
										bulletButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_video_button));
									}
								}else{
									bulletButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.item_video_button));
								}
							}else{
								bulletButton.setBackgroundResource(R.drawable.item_file_button);
							}

							// Storing the original path on item lets the bullet button open the
							// picked file right away. When adding, OK reads sourceFile instead;
							// when editing, OK replaces this path with the copy's path.
							item.setFilePath(sourceFile.getAbsolutePath());
							fileNameText.setText(sourceFile.getName());
							attachmentLayout.setVisibility(View.VISIBLE);
						}catch (Exception e){
							// On failure the attachment row is left as it was. sourceFile is reset
							// so that OK does not try to copy the failed pick.
							Toast.makeText(getApplicationContext(), "Sorry, the file could not be attached.", Toast.LENGTH_LONG).show();
							Log.e("MyDialog: onActivityResult()", "File select error", e);
							sourceFile = null;
						}
						}	
					});
	        }
	    }
	}
	
}
