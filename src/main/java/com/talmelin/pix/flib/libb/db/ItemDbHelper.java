/*
 * Creates and versions the SQLite file data.sqlite that holds the tag, category, item and ad
 * tables. On first open, onCreate runs the four CREATE statements. When the stored version is
 * below DB_VER, onUpgrade drops every table and creates it again. The cached rows and locally set
 * flags such as my-work are thrown away, not carried over.
 */
package com.talmelin.pix.flib.libb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ItemDbHelper extends SQLiteOpenHelper implements ItemDbConst {
    private static final String DB_NAME = "data.sqlite";
    /**
     * Raising this number makes onUpgrade run on devices with an older file, which clears all
     * stored data.
     */
    private static final int DB_VER = 6;

    public ItemDbHelper(Context context) {
        // The SQL strings below are instance fields, assigned only after super returns; this works
        // because onCreate runs later, from getWritableDatabase.
        super(context, DB_NAME, null, DB_VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TAB_TAG);
        db.execSQL(CREATE_TAB_CAT);
        db.execSQL(CREATE_TAB_ITEM);
        db.execSQL(CREATE_TAB_ADS);
    }

    /**
     * IF EXISTS lets the drops succeed even when a table is missing, before onCreate recreates all
     * four.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL(DROP_TAB_TAG);
        db.execSQL(DROP_TAB_CAT);
        db.execSQL(DROP_TAB_ITEM);
        db.execSQL(DROP_TAB_ADS);
        // Create tables again
        onCreate(db);
    }

    // CREATE TABLE
    private String CREATE_TAB_TAG = "CREATE TABLE " + TAB_TAG + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            _TAG_KEY + " VARCHAR(50)," +
            _TAG_NAME + " VARCHAR(255) " +
            ");";

    private String CREATE_TAB_ADS = "CREATE TABLE " + TAB_ADS + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            _ADS_NAME + " VARCHAR(255)," +
            _ADS_IMG + " VARCHAR(255)," +
            _ADS_SIZE + " INTEGER," +
            _ADS_URL + " VARCHAR(512) " +
            ");";

    /**
     * SQLite accepts the VARCHAR lengths but does not enforce them.
     */
    private String CREATE_TAB_CAT = "CREATE TABLE " + TAB_CAT + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            _CAT_ID + " INTEGER," +
            _PARENT_ID + " INTEGER," +
            _CAT_SORT + " INTEGER," +
            _CAT_NAME + " VARCHAR(50)," +
            _CAT_TYPE + " VARCHAR(50)," +
            _CAT_NEWS + " INTEGER," +
            _CAT_IMG + " VARCHAR(255)," +
            _CAT_SIZE + " INTEGER," +
            _CAT_VIP + " INTEGER," +
            _CAT_EXCITEMENT + " INTEGER," +
            _CAT_DESCRIPTION + " VARCHAR(255)," +
            _CAT_TOTAL_SHOW + " INTEGER," +
            _CAT_GROUP + " INTEGER " +
            ");";

    /**
     * There is no unique constraint on _file; one row per file depends only on the lookup in
     * ItemDb.setItem.
     */
    private String CREATE_TAB_ITEM = "CREATE TABLE " + TAB_ITEMS + " (" +
            _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            _ITEM_CAT_ID + " INTEGER," +
            _ITEM_NAME + " VARCHAR(50)," +
            _ITEM_FILE + " VARCHAR(255)," +
            _ITEM_VIP + " INTEGER," +
            _ITEM_EXCITEMENT + " INTEGER," +
            _ITEM_MY_WORK + " INTEGER," +
            _ITEM_TAG + " VARCHAR(255)," +
            _ITEM_TYPE + " VARCHAR(50)," +
            _ITEM_TIME + " INTEGER," +
            _ITEM_SORT + " INTEGER " +
            ");";

    // DROP TABLE
    private String DROP_TAB_TAG = "DROP TABLE IF EXISTS " + TAB_TAG;
    private String DROP_TAB_ADS = "DROP TABLE IF EXISTS " + TAB_ADS;
    private String DROP_TAB_CAT = "DROP TABLE IF EXISTS " + TAB_CAT;
    private String DROP_TAB_ITEM = "DROP TABLE IF EXISTS " + TAB_ITEMS;
}
