/*
 * Creates the local SQLite database that stores order records, building its one table from the
 * column-name constants that OrderManager also uses for inserts, queries and deletes.
 */
package com.DraleVik.ui.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the soldaVio database at version 1, which holds the single orderReport table.
 */
public class OrderDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME = "orderReport"; //表名
    /**
     * The column-name fields are not final, but CREATE_SQL is built from them once at class load.
     * Changing them later changes the queries, not the schema.
     */
    public static  String COLUMN_USER_CODE = "userCode";

    public static  String COLUMN_ORDER_ID = "orderId";

    public static  String COLUMN_DATE = "dateStr";
    public static  String COLUMN_ENCRYPT_TOKEN = "encryptToken";
    //数据库名
    private static final String DB_NAME = "soldaVio";

    //版本
    private static final int DB_VERSION = 1;

    /**
     * _id is INTEGER PRIMARY KEY, so SQLite assigns it on insert; char(50) only gives text
     * affinity and does not cap the length.
     */
    private static String CREATE_SQL = "CREATE TABLE IF NOT EXISTS orderReport (_id  INTEGER PRIMARY KEY ," +
            COLUMN_USER_CODE+" char(50) ," +
            COLUMN_ORDER_ID+" char(50) ,"+
            COLUMN_DATE+" char(50) ,"+
            COLUMN_ENCRYPT_TOKEN+" char(50) )";

    public OrderDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the database file is first created; a failing CREATE is
     * logged and swallowed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            db.execSQL(CREATE_SQL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is empty, so an existing database keeps its table unchanged if DB_VERSION is
     * raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }




}
