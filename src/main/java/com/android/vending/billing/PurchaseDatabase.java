/*
 * Stores the market's order reports in a SQLite table named history, which the SQLiteOpenHelper
 * creates on first open. updatePurchase writes one row per report and queryPurchases counts those
 * rows; close releases the helper's connection.
 */
package com.android.vending.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps every order the market reported, one row per order id. queryPurchases gives one row per
 * product: "_id" the product id and "quantity" the number of its orders in state PURCHASED.
 */
public class PurchaseDatabase {
    private static final String DATABASE_NAME = "purchase.db";
    private static final int DATABASE_VERSION = 1;

    private final DatabaseHelper helper;

    public PurchaseDatabase(Context context) {
        helper = new DatabaseHelper(context);
    }

    public Cursor queryPurchases() {
        // The state filter is bound as the enum's name, the same text updatePurchase stores, so
        // only rows saved as PURCHASED are counted; a product whose orders are all refunded gives
        // no row at all.
        return helper.getReadableDatabase().rawQuery(
                "SELECT productId AS _id, COUNT(*) AS quantity FROM history WHERE state = ? GROUP BY productId",
                new String[] { Consts.PurchaseState.PURCHASED.name() });
    }

    public void updatePurchase(String orderId, String productId, Consts.PurchaseState purchaseState, long purchaseTime, String developerPayload) {
        ContentValues values = new ContentValues();
        values.put("_id", orderId);
        values.put("productId", productId);
        values.put("state", purchaseState.name());
        values.put("purchaseTime", purchaseTime);
        values.put("developerPayload", developerPayload);
        // replace inserts, or overwrites the row with the same order id, so a later report for one
        // order (PURCHASED, then REFUNDED) changes that row's state instead of adding a second
        // row, and the order drops out of the count.
        helper.getWritableDatabase().replace("history", null, values);
    }

    public void close() {
        helper.close();
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is the primary key that replace matches on; state holds the enum name as text.
            db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, productId TEXT, state TEXT, purchaseTime INTEGER, developerPayload TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
