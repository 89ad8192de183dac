/*
 * Stores image blobs in a single-column SQLite table and reads one back as a Bitmap. addImage
 * opens a writable database, inserts one row and closes it. getImage walks every row and decodes
 * only the blob of the last row the cursor visits. Each call reassigns the sqLiteDatabase field to
 * the handle it opens.
 */
package com.app.tastetycoons.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Db extends SQLiteOpenHelper {

    private SQLiteDatabase sqLiteDatabase;
    public static final String MYDATABASE_NAME = "ExpenseShare";
    public static final int MYDATABASE_VERSION = 1;
    public static final String TABLE_NAME = "tableimage";

    public Db(Context context) {
        super(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key or constraints, so every addImage call adds another row, including
        // duplicates.
        db.execSQL("create table " + TABLE_NAME + " (image blob);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addImage(byte[] image) {
        sqLiteDatabase = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("image", image);
        sqLiteDatabase.insert(TABLE_NAME, null, cv);
        // The handle is closed after each insert, so the next call to either method reopens it
        // through the helper.
        sqLiteDatabase.close();
    }

    public Bitmap getImage() {
        byte[] img = null;
        sqLiteDatabase = getReadableDatabase();
        String[] column = new String[]{"image"};
        Cursor cursor = sqLiteDatabase.query(TABLE_NAME, column, null, null, null, null, null);
        // On an empty table moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // img stays null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            img = cursor.getBlob(cursor.getColumnIndex("image"));
            cursor.moveToNext();
        }
        cursor.close();
        // no stored image
        if (img == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(img, 0, img.length);
    }
}
