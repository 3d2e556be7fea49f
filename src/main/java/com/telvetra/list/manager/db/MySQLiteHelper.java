package com.telvetra.list.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telvetra.list.manager.beans.CheckList;
import com.telvetra.list.manager.beans.ListItem;

import java.util.LinkedList;
import java.util.List;

/**
 * Opens MyCheckList.db and holds all reads and writes for two tables: mylist (one row per
 * CheckList) and items (one row per ListItem, linked to its list by LIST_ID). Every method opens
 * the database itself and calls db.close() before it returns.
 */
public class MySQLiteHelper extends SQLiteOpenHelper
{
    /**
     * Raising this value makes onUpgrade run on existing installs, and that wipes all data.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_TITLE = "MyCheckList.db";

    //List Records: Columns names
    private static final String TABLE_LISTS = "mylist";
    /**
     * "ID" is also the primary key name in items. Queries written as " id = ?" match it because
     * SQLite column names are case-insensitive.
     */
    private static final String KEY_ID = "ID";
    private static final String KEY_TITLE = "TITLE";
    private static final String KEY_NOTES = "NOTES";
    private static final String KEY_COMPLETION_STATUS = "COMPLETION_STATUS";
    private static final String KEY_DATE_CREATED_MILLI = "DATE_CREATED_MILLI";
    private static final String KEY_DATETIME_DUE_MILLI = "DATETIME_DUE_MILLI";
    private static final String KEY_REMINDER_MILLI = "REMINDER_MILLI";
    private static final String KEY_REMINDER_POS = "REMINDER_POS";
    private static final String KEY_REMINDER_NUM_POS = "REMINDER_NUM_POS";
    private static final String KEY_RENEW_MILLI = "RENEW_MILLI";
    private static final String KEY_RENEW_POS = "RENEW_POS";
    private static final String KEY_RENEW_NUM_POS = "RENEW_NUM_POS";
    private static final String KEY_LIST_SELECTED = "IS_SELECTED";
    /**
     * The position of each name here is the cursor index the readers use: 0 ID, 1 TITLE, 2 NOTES,
     * 3 COMPLETION_STATUS, 4 DATE_CREATED_MILLI, 5 DATETIME_DUE_MILLI, 6 REMINDER_MILLI, 7
     * REMINDER_POS, 8 REMINDER_NUM_POS, 9 RENEW_MILLI, 10 RENEW_POS, 11 RENEW_NUM_POS, 12
     * IS_SELECTED. Reordering this array shifts every getString(n) call below.
     */
    private static final String[] LIST_COLUMNS = {KEY_ID, KEY_TITLE, KEY_NOTES, KEY_COMPLETION_STATUS,
                                                                                  KEY_DATE_CREATED_MILLI,
                                                                                  KEY_DATETIME_DUE_MILLI,
                                                                                  KEY_REMINDER_MILLI,
                                                                                  KEY_REMINDER_POS,
                                                                                  KEY_REMINDER_NUM_POS,
                                                                                  KEY_RENEW_MILLI,
                                                                                  KEY_RENEW_POS,
                                                                                  KEY_RENEW_NUM_POS,
                                                                                  KEY_LIST_SELECTED};

    //Item Records: Columns names
    private static final String TABLE_ITEMS = "items";
    /**
     * Same string as KEY_ID. Either constant selects the items primary key.
     */
    private static final String KEY_ITEM_ID = "ID";
    private static final String KEY_LIST_ID = "LIST_ID";
    private static final String KEY_ITEM_TITLE = "TITLE";
    private static final String KEY_ITEM_COMPLETED = "COMPLETED";
    private static final String KEY_ITEM_SELECTED = "IS_SELECTED";
    private static final String KEY_FILE_NAME = "FILE_NAME";
    private static final String KEY_FILE_PATH = "FILE_PATH";
    private static final String KEY_FILE_TYPE = "FILE_TYPE";
    /**
     * Same rule for items: 0 ID, 1 LIST_ID, 2 TITLE, 3 COMPLETED, 4 IS_SELECTED, 5 FILE_NAME, 6
     * FILE_PATH, 7 FILE_TYPE. KEY_ID appears here in place of KEY_ITEM_ID; both hold "ID", so the
     * query is the same.
     */
    private static final String[] ITEM_COLUMNS = {KEY_ID, KEY_LIST_ID, KEY_ITEM_TITLE, KEY_ITEM_COMPLETED, KEY_ITEM_SELECTED,
                                                                                                           KEY_FILE_NAME,
                                                                                                           KEY_FILE_PATH,
                                                                                                           KEY_FILE_TYPE};

    public MySQLiteHelper(Context context)
    {
        super(context, DATABASE_TITLE, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // The column order in this statement must match LIST_COLUMNS, because getAllLists uses
        // SELECT * and reads columns by index.
        String CREATE_LIST_TABLE = "CREATE TABLE " + TABLE_LISTS + " ( " +
         KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
         KEY_TITLE + " TEXT, " +
         KEY_NOTES + " TEXT, " +
         KEY_COMPLETION_STATUS + " INTEGER, " +
         KEY_DATE_CREATED_MILLI + " INTEGER, " +
         KEY_DATETIME_DUE_MILLI + " INTEGER, " +
         KEY_REMINDER_MILLI + " INTEGER, " +
         KEY_REMINDER_POS + " INTEGER, " +
         KEY_REMINDER_NUM_POS + " INTEGER, " +
         KEY_RENEW_MILLI + " INTEGER, " +
         KEY_RENEW_POS + " INTEGER, " +
         KEY_RENEW_NUM_POS + " INTEGER, " +
         KEY_LIST_SELECTED + " INTEGER )";

        // LIST_ID is a plain INTEGER with no foreign key, so removing a list does not remove its
        // items by itself. deleteListRecord and deleteAllListRecords delete them explicitly.
        String CREATE_ITEM_TABLE = "CREATE TABLE " + TABLE_ITEMS + " ( " +
         KEY_ITEM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
         KEY_LIST_ID + " INTEGER, " +
         KEY_ITEM_TITLE + " TEXT, " +
         KEY_ITEM_COMPLETED + " INTEGER, " +
         KEY_ITEM_SELECTED + " INTEGER, " +
         KEY_FILE_NAME + " TEXT, " +
         KEY_FILE_PATH + " TEXT, " +
         KEY_FILE_TYPE + " TEXT )";

        // create list and item tables
        db.execSQL(CREATE_LIST_TABLE);
        db.execSQL(CREATE_ITEM_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drop older tables if existed
        Log.w(MySQLiteHelper.class.getName(),
             "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Both tables are dropped and rebuilt empty, so any change to DATABASE_VERSION loses all
        // stored lists and items. The drops must come before onCreate, because CREATE TABLE fails
        // on a table that already exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LISTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);

        // create fresh tables
        this.onCreate(db);
    }

    // *****************************Begin: List Table CRUD**************************************

    // *****************************Create**************************************
    public int addListRecord(CheckList listRecord)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // Every column except ID is written. ID is assigned by AUTOINCREMENT and read from
        // insert's return value.
        values.put(KEY_TITLE, listRecord.getlistTitle());
        values.put(KEY_NOTES, listRecord.getListNotes());
        values.put(KEY_COMPLETION_STATUS, listRecord.getCompletionStatus());
        values.put(KEY_DATE_CREATED_MILLI, listRecord.getDateCreatedInMilli());
        values.put(KEY_DATETIME_DUE_MILLI, listRecord.getDateTimeDueInMilli());
        values.put(KEY_REMINDER_MILLI, listRecord.getReminderTimeInMilli());
        values.put(KEY_REMINDER_POS, listRecord.getReminderMetricPos());
        values.put(KEY_REMINDER_NUM_POS, listRecord.getReminderNumPos());
        values.put(KEY_RENEW_MILLI, listRecord.getAutoRenewFrequencyInMilli());
        values.put(KEY_RENEW_POS, listRecord.getAutoRenewMetricPos());
        values.put(KEY_RENEW_NUM_POS, listRecord.getAutoRenewNumPos());
        values.put(KEY_LIST_SELECTED, listRecord.getIsSelected());

        // 3. insert
        int id = (int) db.insert(TABLE_LISTS, // table
                             null, //nullColumnHack
                             values);

        // 4. close
        db.close();

        // insert returns -1 when the row could not be added, and the cast keeps it as -1. Row ids
        // above Integer.MAX_VALUE would wrap on the (int) cast.
        return id;
    }

    // *****************************Read**************************************
    public CheckList getListRecord(int id)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_LISTS, // a. table
                  LIST_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. build list record object
        CheckList listRecord = new CheckList();
        // The id must exist. With no matching row, moveToFirst leaves the cursor with no current
        // row and getString throws. A NULL in any parsed column reaches parseInt as null and
        // throws NumberFormatException.
        listRecord.setId(Integer.parseInt(cursor.getString(0)));
        listRecord.setlistTitle(cursor.getString(1));
        listRecord.setListNotes(cursor.getString(2));
        listRecord.setCompletionStatus(Integer.parseInt(cursor.getString(3)));
        listRecord.setDateCreatedInMilli(Long.parseLong(cursor.getString(4)));
        listRecord.setDateTimeDueInMilli(Long.parseLong(cursor.getString(5)));
        // Runs right after the due time is loaded. Records built by getAllLists do not get this
        // call.
        listRecord.setDateTimeDueVars();
        listRecord.setReminderTimeInMilli(Long.parseLong(cursor.getString(6)));
        listRecord.setReminderMetricPos(Integer.parseInt(cursor.getString(7)));
        listRecord.setReminderNumPos(Integer.parseInt(cursor.getString(8)));
        listRecord.setAutoRenewFrequencyInMilli(Long.parseLong(cursor.getString(9)));
        listRecord.setAutoRenewMetricPos(Integer.parseInt(cursor.getString(10)));
        listRecord.setAutoRenewNumPos(Integer.parseInt(cursor.getString(11)));
        listRecord.setIsSelected(Integer.parseInt(cursor.getString(12)));

        // 5. close
        cursor.close();
        db.close();

        // 6. return listRecord
        return listRecord;
    }

    // Get All listRecords
    public List<CheckList> getAllLists()
    {
        // Lists come back ordered by COMPLETION_STATUS ascending. Lists with the same status have
        // no defined order.
        List<CheckList> lists = new LinkedList<CheckList>();
        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_LISTS + " ORDER BY " + KEY_COMPLETION_STATUS + " ASC";

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        // 3. go over each row, build list and add it to list
        CheckList listRecord = null;
        // An empty table skips the loop and returns an empty list.
        if (cursor.moveToFirst())
        {
            do
            {
                listRecord = new CheckList();
                // Reads by index on a SELECT * cursor, so it relies on the CREATE TABLE column
                // order, not on LIST_COLUMNS.
                listRecord.setId(Integer.parseInt(cursor.getString(0)));
                listRecord.setlistTitle(cursor.getString(1));
                listRecord.setListNotes(cursor.getString(2));
                listRecord.setCompletionStatus(Integer.parseInt(cursor.getString(3)));
                listRecord.setDateCreatedInMilli(Long.parseLong(cursor.getString(4)));
                listRecord.setDateTimeDueInMilli(Long.parseLong(cursor.getString(5)));
                listRecord.setReminderTimeInMilli(Long.parseLong(cursor.getString(6)));
                listRecord.setReminderMetricPos(Integer.parseInt(cursor.getString(7)));
                listRecord.setReminderNumPos(Integer.parseInt(cursor.getString(8)));
                listRecord.setAutoRenewFrequencyInMilli(Long.parseLong(cursor.getString(9)));
                listRecord.setAutoRenewMetricPos(Integer.parseInt(cursor.getString(10)));
                listRecord.setAutoRenewNumPos(Integer.parseInt(cursor.getString(11)));
                listRecord.setIsSelected(Integer.parseInt(cursor.getString(12)));

                // Add list to lists
                lists.add(listRecord);
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return lists;
    }

    /**
     * Counts rows by walking the cursor. Returns 0 for an empty table.
     */
    public int getListSize()
    {
        int listSize = 0;
        // 1. build the query
        String query = "SELECT ID FROM " + TABLE_LISTS;

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        // 3. go over each row, to count the list size
        if (cursor.moveToFirst())
        {
            do
            {
                ++listSize;
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return listSize;
    }

    /**
     * Reads index 5 (DATETIME_DUE_MILLI) of LIST_COLUMNS. As in getListRecord, the id must exist
     * or the read throws.
     */
    public long getListDateDueTime(int id)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_LISTS, // a. table
                  LIST_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. set dateTimeDue (values are in milliseconds)
        long dateDueInMilli = Long.parseLong(cursor.getString(5));

        // 5. close
        cursor.close();
        db.close();

        // 6. return dateDueInMilli
        return dateDueInMilli;
    }

    //Get ListReminderTime -> milliseconds
    public long getListReminderTime(int id)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_LISTS, // a. table
                  LIST_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. set reminderTimeInMilli (values are in milliseconds)
        long reminderTimeInMilli = Long.parseLong(cursor.getString(6));

        // 5. close
        cursor.close();
        db.close();

        // 6. return reminderTimeInMilli
        return reminderTimeInMilli;
    }

    //Get ListReminderPos -> int
    public int getListReminderPos(int id)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_LISTS, // a. table
                  LIST_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. set reminderPos
        int reminderPos = Integer.parseInt(cursor.getString(7));

        // 5. close
        cursor.close();
        db.close();

        // 6. return reminderPos
        return reminderPos;
    }

    //Get ListReminderNumPos -> int
    public int getListReminderNumPos(int id)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_LISTS, // a. table
                  LIST_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. set reminderNumPos
        int reminderNumPos = Integer.parseInt(cursor.getString(8));

        // 5. close
        cursor.close();
        db.close();

        // 6. return reminderNumPos
        return reminderNumPos;
    }

    //Get ListRenewTime (values are in milliseconds)
    public long getListRenewTime(int id)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_LISTS, // a. table
                  LIST_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. set autoRenewTimeInMilli (values are in milliseconds)
        long autoRenewTimeInMilli = Long.parseLong(cursor.getString(9));

        // 5. close
        cursor.close();
        db.close();

        // 6. return autoRenewTimeInMilli
        return autoRenewTimeInMilli;
    }

    //Get ListRenewPos -> int
    public int getListRenewPos(int id)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_LISTS, // a. table
                  LIST_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. set autoRenewPos
        int autoRenewPos = Integer.parseInt(cursor.getString(10));

        // 5. close
        cursor.close();
        db.close();

        // 6. return autoRenewPos
        return autoRenewPos;
    }

    //Get ListRenewNumPos -> int
    public int getListRenewNumPos(int id)
    {
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_LISTS, // a. table
                  LIST_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. set autoRenewNumPos
        int autoRenewNumPos = Integer.parseInt(cursor.getString(11));

        // 5. close
        cursor.close();
        db.close();

        // 6. return autoRenewNumPos
        return autoRenewNumPos;
    }

    // *****************************Update**************************************
    public void updateListRecord(CheckList listRecord)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        // Writes every column except ID, and the row is matched on listRecord.getId(). If no row
        // has that id, update changes zero rows and nothing reports it. The single-column update
        // methods below behave the same way.
        values.put(KEY_TITLE, listRecord.getlistTitle());
        values.put(KEY_NOTES, listRecord.getListNotes());
        values.put(KEY_COMPLETION_STATUS, listRecord.getCompletionStatus());
        values.put(KEY_DATE_CREATED_MILLI, listRecord.getDateCreatedInMilli());
        values.put(KEY_DATETIME_DUE_MILLI, listRecord.getDateTimeDueInMilli());
        values.put(KEY_REMINDER_MILLI, listRecord.getReminderTimeInMilli());
        values.put(KEY_REMINDER_POS, listRecord.getReminderMetricPos());
        values.put(KEY_REMINDER_NUM_POS, listRecord.getReminderNumPos());
        values.put(KEY_RENEW_MILLI, listRecord.getAutoRenewFrequencyInMilli());
        values.put(KEY_RENEW_POS, listRecord.getAutoRenewMetricPos());
        values.put(KEY_RENEW_NUM_POS, listRecord.getAutoRenewNumPos());
        values.put(KEY_LIST_SELECTED, listRecord.getIsSelected());

        // 3. update row
        db.update(TABLE_LISTS, // table
              values, // column/value
              KEY_ID + " = ?", // selections
              new String[] { String.valueOf(listRecord.getId()) }); // selection arg

        // 4. close
        db.close();
    }

    /**
     * Changes only TITLE. All other columns keep their stored values.
     */
    public void updateListTitle(int id,String listTitle)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, listTitle);

        // 3. update list title
        db.update(TABLE_LISTS, // table
             values, // column/value
             KEY_ID + " = ?", // selections
             new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateListNotes(int id,String listNotes)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_NOTES, listNotes);

        // 3. update list notes
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    /**
     * COMPLETION_STATUS is the sort key in getAllLists, so changing it moves the list's position
     * there.
     */
    public void updateCompletionStatus(int id,int completionStatus)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_COMPLETION_STATUS, completionStatus);

        // 3. update list's completion status
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    /**
     * The value is stored as given, in milliseconds. No other stored column is recalculated from
     * it.
     */
    public void updateDateTimeDueInMilli(int id,long dateTimeDueInMilli)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_DATETIME_DUE_MILLI, dateTimeDueInMilli);

        // 3. update column: dateDueInMilli
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateReminderTimeInMilli(int id, long reminderTimeInMilli)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_REMINDER_MILLI, reminderTimeInMilli);

        // 3. update column: reminderTime
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateReminderPos(int id, int reminderPos)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_REMINDER_POS, reminderPos);

        // 3. update column: reminderPos
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateReminderNumPos(int id, int reminderNumPos)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_REMINDER_NUM_POS, reminderNumPos);

        // 3. update column: reminderNumberPos
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateRenewTimeInMilli(int id, long renewTimeInMilli)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_RENEW_MILLI, renewTimeInMilli);

        // 3. update column: renewTimeInMilli
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateRenewPos(int id, int renewPos)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_RENEW_POS, renewPos);

        // 3. update column: autoRenewPos
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateRenewNumPos(int id, int renewNumPos)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_RENEW_NUM_POS, renewNumPos);

        // 3. update column: autoRenewNumPos
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    /**
     * Updates mylist.IS_SELECTED only. items has its own IS_SELECTED column, which is untouched.
     */
    public void updateListIsSelected(int id,int isSelected)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_LIST_SELECTED, isSelected);

        // 3. update column: list isSelected status
        db.update(TABLE_LISTS, // table
                  values, // column/value
                  KEY_ID + " = ?", // selections
                  new String[] { String.valueOf(id) }); // selection arg

        // 4. close
        db.close();
    }

    // *****************************Delete**************************************
    public void deleteListRecord(int id)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. delete checkList
        db.delete(TABLE_LISTS, KEY_ID + "=?", // selections
              new String[]
              {   Integer.toString( id )  });

        // 3. delete item records of the checkList
        db.delete(TABLE_ITEMS, KEY_LIST_ID + "=?"// selections
                , new String[]{Integer.toString(id)});

        //close database
        db.close();
    }

    // *****************************End: List Table CRUD**************************************

    // *****************************Begin: Item Table CRUD**************************************

    // *****************************Create**************************************
    //Get last insertion item record id
    public int getLastItemRecordId()
    {
        // 1. build the query
        String query= "SELECT seq FROM sqlite_sequence WHERE name = ?" ;

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // The AUTOINCREMENT counter of items holds the last id given, whichever connection added
        // the row. Before the first item is added there is no row, and getString(0) throws.
        Cursor cursor = db.rawQuery(query, new String[] { TABLE_ITEMS });

        if (cursor != null)
            cursor.moveToFirst();

        int id = Integer.parseInt(cursor.getString(0));

        cursor.close();
        db.close();

        return id;
    }

    /**
     * Returns nothing. The new row's ID can only be read afterwards through getLastItemRecordId.
     */
    public void addItemRecord(ListItem listItemRecord)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        values.put(KEY_LIST_ID, listItemRecord.getListId());
        values.put(KEY_ITEM_TITLE, listItemRecord.getItemName());
        // New items always start not completed and not selected (0), whatever the ListItem holds.
        values.put(KEY_ITEM_COMPLETED, 0);//false
        values.put(KEY_ITEM_SELECTED, 0);//false
        values.put(KEY_FILE_NAME,listItemRecord.getFileName());
        values.put(KEY_FILE_PATH,listItemRecord.getFilePath());
        values.put(KEY_FILE_TYPE, listItemRecord.getFileType());

        // 3. insert item record to items table
        db.insert(TABLE_ITEMS, null, values);

        // 4. close
        db.close();
    }
// *****************************Read**************************************
    public ListItem getItemRecord(int id)
    {

        ListItem listItem=null;
        // Any failure, including a missing id or a NULL in a parsed column, is caught, logged, and
        // turned into a null return. Callers must handle null.
        try{
        // 1. get reference to readable DB
        SQLiteDatabase db = this.getReadableDatabase();

        // 2. build query
        Cursor cursor =
             db.query(TABLE_ITEMS, // a. table
                  ITEM_COLUMNS, // b. column names
                  " id = ?", // c. selections 
                  new String[] { String.valueOf(id) }, // d. selections args
                  null, // e. group by
                  null, // f. having
                  null, // g. order by
                  null); // h. limit

        // 3. if we got results get the first one
        if (cursor != null)
            cursor.moveToFirst();

        // 4. build itemRecord object
         listItem = new ListItem();
        // Indices follow ITEM_COLUMNS, not the CREATE TABLE order.
        listItem.setId(Integer.parseInt(cursor.getString(0)));
        listItem.setListId(Integer.parseInt(cursor.getString(1)));
        listItem.setItemName(cursor.getString(2));
        listItem.setIsCompleted(Integer.parseInt(cursor.getString(3)));
        listItem.setIsSelected(Integer.parseInt(cursor.getString(4)));
        listItem.setFileName(cursor.getString(5));
        listItem.setFilePath(cursor.getString(6));
        listItem.setFileType(cursor.getString(7));

        //5. close database
        cursor.close();
        db.close();
        }catch(Exception e)
        {
            // On this path db.close() above is skipped, so the helper closes the database.
            close();
            Log.e("getItemRecord",e.getMessage());
            listItem = null;
        }
        //6.return listItem
        return listItem;
    }

    // Get All listItems
    public List<ListItem> getAllItems(int listId)
    {
        // Returns only the items whose LIST_ID equals listId. There is no ORDER BY, so order is
        // whatever SQLite returns. An unknown listId gives an empty list.
        List<ListItem> list = new LinkedList<ListItem>();

        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_ITEMS +" WHERE "+KEY_LIST_ID+ " = " +listId;

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        // 3. go over each row, build list item and add it to list
        ListItem itemRecord;
        if (cursor.moveToFirst()) {
            do {
                itemRecord = new ListItem();
                // SELECT * cursor, so these indices depend on the order of the items CREATE TABLE
                // statement.
                itemRecord.setId(Integer.parseInt(cursor.getString(0)));
                itemRecord.setListId(Integer.parseInt(cursor.getString(1)));
                itemRecord.setItemName(cursor.getString(2));
                itemRecord.setIsCompleted(Integer.parseInt(cursor.getString(3)));
                itemRecord.setIsSelected(Integer.parseInt(cursor.getString(4)));
                itemRecord.setFileName(cursor.getString(5));
                itemRecord.setFilePath(cursor.getString(6));
                itemRecord.setFileType(cursor.getString(7));

                //Add item record to list.
                list.add(itemRecord);

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return list;
    }

    /**
     * Counts items of one list by walking the cursor. Returns 0 when the list has none.
     */
    public int getItemListSize(int listId)
    {
        int itemListSize = 0;

        // 1. build the query
        String query = "SELECT ID FROM " + TABLE_ITEMS + " WHERE " + KEY_LIST_ID + " = " +listId;

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        // 3. go over each row, to count the item list size
        if (cursor.moveToFirst())
        {
            do
            {
                ++itemListSize;
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return itemListSize;
    }

// *****************************Update**************************************
    public void updateItemRecord(ListItem listItem)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues to add key "column"/value
        ContentValues values = new ContentValues();
        // LIST_ID is not written, so this method never moves an item to another list. The row is
        // matched on listItem.getId().
        values.put(KEY_ITEM_TITLE, listItem.getItemName());
        values.put(KEY_ITEM_COMPLETED, listItem.getIsCompleted());
        values.put(KEY_ITEM_SELECTED, listItem.getIsSelected());
        values.put(KEY_FILE_NAME,listItem.getFileName());
        values.put(KEY_FILE_PATH,listItem.getFilePath());
        values.put(KEY_FILE_TYPE,listItem.getFileType());

        // 3. update item record
        db.update(TABLE_ITEMS, // table
              values, // column/value
              KEY_ITEM_ID + " = ?", // selections
              new String[] { String.valueOf(listItem.getId()
              ) }); // selection arg

        // 4. close database
        db.close();
    }

    /**
     * Updates only COMPLETED for one item. The parent list's COMPLETION_STATUS is not changed
     * here.
     */
    public void updateItemIsCompleted(int itemID,int isCompleted)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_ITEM_COMPLETED, isCompleted);

        // 3. update item's isCompleted status
        db.update(TABLE_ITEMS, // table
                  values, // column/value
                  KEY_ITEM_ID + " = ?", // selections
                  new String[] { String.valueOf(itemID) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateItemIsSelected(int itemID,int isSelected)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_ITEM_SELECTED, isSelected);

        // 3. update item IsSelected status 
        db.update(TABLE_ITEMS, // table
              values, // column/value
              KEY_ITEM_ID + " = ?", // selections
              new String[] { String.valueOf(itemID) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateItemFileName(int itemID,String fileName)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_FILE_NAME, fileName);

        // 3. update item file name
        db.update(TABLE_ITEMS, // table
                  values, // column/value
                  KEY_ITEM_ID + " = ?", // selections
                  new String[] { String.valueOf(itemID) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateItemFilePath(int itemID,String filePath)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_FILE_PATH, filePath);

        // 3. update item file path
        db.update(TABLE_ITEMS, // table
                  values, // column/value
                  KEY_ITEM_ID + " = ?", // selections
                  new String[] { String.valueOf(itemID) }); // selection arg

        // 4. close
        db.close();
    }

    public void updateItemFileType(int itemID,String fileType)
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. create ContentValues
        ContentValues values = new ContentValues();
        values.put(KEY_FILE_TYPE, fileType);

        // 3. update item file type
        db.update(TABLE_ITEMS, // table
              values, // column/value
              KEY_ITEM_ID + " = ?", // selections
              new String[] { String.valueOf(itemID) }); // selection arg

        // 4. close
        db.close();
    }

// *****************************Delete**************************************
    public void deleteItemRecord(ListItem listItem) 
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. Delete item record
        db.delete(TABLE_ITEMS, KEY_ITEM_ID + " = ?",
              new String[] { String.valueOf(listItem.getId()) });

        // 3.close database
        db.close();
    }

// *****************************End: Items Table CRUD**************************************

    public void deleteAllListRecords()
    {
        // 1. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // 2. Delete all list records
        db.delete(TABLE_LISTS,null,null);

        // 3.Delete all items records
        db.delete(TABLE_ITEMS,null,null);

        // 4.close database
        db.close();
    }

}
