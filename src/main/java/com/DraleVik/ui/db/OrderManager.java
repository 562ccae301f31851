/*
 * Wraps one writable orderReport database behind a process-wide instance. getInstance creates it
 * on first use from a context or a fallback, and the constructor opens the database immediately so
 * the table exists before any call. Rows are added inside a transaction, read back all at once
 * into OrderInfo objects, and deleted by order id, with deleteAll reusing deleteByOrderId row by
 * row. Read and delete failures are logged and swallowed, while addOrder lets exceptions
 * propagate.
 */
package com.DraleVik.ui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.DraleVik.common.JoyApplication;
import com.DraleVik.sdk.JoySdk;

import java.util.ArrayList;
import java.util.List;

public class OrderManager {
    public static final String TAG = "DBManager";

    private final OrderDbHelper helper;
    private final SQLiteDatabase database;

    private static OrderManager instance;

    /**
     * A null context falls back to JoyApplication's app context, then to JoySdk's current
     * activity. The context matters only on the first call; later calls return the existing
     * instance whatever they pass.
     */
    public static OrderManager getInstance(Context context) {
        if (context == null) {
            context = JoyApplication.getAppContext();
            if(context == null){
                context = JoySdk.getInstance().currentActivity;
            }
        }

        if (instance == null){
            synchronized (OrderManager.class){
                if (instance == null){
                    instance = new OrderManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public OrderManager(Context context) {
        helper = new OrderDbHelper(context);
        // Opens the database now, which runs OrderDbHelper.onCreate when the file does not exist
        // yet, and keeps it open for the manager's lifetime.
        database = helper.getWritableDatabase();
    }

    /**
     * 添加
     */
    public void addOrder(OrderInfo orderInfo) {
        try {
            // endTransaction in finally commits only if setTransactionSuccessful was reached; an
            // exception before that rolls the insert back and propagates to the caller.
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(OrderDbHelper.COLUMN_USER_CODE, orderInfo.getUserCode());
            cv.put(OrderDbHelper.COLUMN_ORDER_ID, orderInfo.getOrderId());
            cv.put(OrderDbHelper.COLUMN_DATE,  orderInfo.getDateStr());
            cv.put(OrderDbHelper.COLUMN_ENCRYPT_TOKEN, orderInfo.getEncryptToken());
            // The empty nullColumnHack matters only for an empty ContentValues; here all four keys
            // are put, even when their values are null.
            database.insert(OrderDbHelper.TABLE_NAME, "" , cv);
            database.setTransactionSuccessful();
            Log.i(TAG,"insert orderInfo success !!!");
        } finally {
            database.endTransaction();
        }
    }


    /**
     * 查询所有数据
     */
    public List<OrderInfo> queryAll() {
        // Returns an empty list for an empty table and, on an error, the rows read so far; _id is
        // not copied into the results.
        List<OrderInfo> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + OrderDbHelper.TABLE_NAME, null);

            while (cursor.moveToNext()) {

                OrderInfo order = new OrderInfo();
                order.setUserCode(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_USER_CODE)));
                order.setOrderId(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_ORDER_ID)));
                order.setDateStr(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_DATE)));
                order.setEncryptToken(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_ENCRYPT_TOKEN)));
                results.add(order);
            }
        }  catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

    public void deleteByOrderId(String orderId) {
        try {
            // Null or empty ids are skipped. Otherwise every row with that id is deleted,
            // duplicates included, and the success line is logged even when no row matched.
            if(TextUtils.isEmpty(orderId)) return;
            database.execSQL("delete from " + OrderDbHelper.TABLE_NAME
                    + " where " + OrderDbHelper.COLUMN_ORDER_ID + "= ? ", new String[]{orderId});
            Log.i(TAG,"deleteOrderInfoByOrderId orderId=" + orderId + " ,success !!!");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Deletes row by row through deleteByOrderId, so rows whose orderId is null or empty stay, and
     * a duplicated id is removed on its first visit.
     */
    public void deleteAll() {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from " + OrderDbHelper.TABLE_NAME, null);
            while (cursor.moveToNext()) {
                deleteByOrderId(cursor.getString(cursor.getColumnIndex(OrderDbHelper.COLUMN_ORDER_ID)));
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
