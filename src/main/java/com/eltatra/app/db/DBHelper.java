/*
 * Keeps the logged-in user in a local SQLite table of twelve columns. createUser maps the User
 * fields to columns, and getUser maps them back by column position. createUser clears the table
 * before it inserts, so the table holds one row at most, and deleteUser empties it. Each method
 * opens the database and closes it again before returning, so no connection is held between calls.
 */
package com.eltatra.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltatra.app.models.User;

/**
 * Holds at most one row: the logged-in user.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "eltatra_user.db";
    /**
     * Raising this value makes onUpgrade drop the table, which loses the stored user.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USER = "user";
    /**
     * getUser reads the cursor by index, so the order here matters: index 0 is user_id and index
     * 11 is timezone. A new column needs a change to this array, to those indices, to onCreate and
     * to createUser.
     */
    private static final String[] COLUMNS = {"user_id", "email", "fname", "lname", "address", "homeaddress",
            "officeaddress", "bio", "zipcode", "picture", "contact", "timezone"};

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (user_id INTEGER, email TEXT, fname TEXT, lname TEXT,"
                + " address TEXT, homeaddress TEXT, officeaddress TEXT, bio TEXT, zipcode TEXT, picture TEXT,"
                + " contact TEXT, timezone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: an upgrade discards the stored row and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Replaces any stored user with this one.
     */
    public void createUser(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("email", user.getEmail());
        values.put("fname", user.getFname());
        values.put("lname", user.getLname());
        values.put("address", user.getAddress());
        values.put("homeaddress", user.getHomeaddress());
        values.put("officeaddress", user.getOfficeaddress());
        values.put("bio", user.getBio());
        values.put("zipcode", user.getZipcode());
        values.put("picture", user.getPicture());
        values.put("contact", user.getContact());
        values.put("timezone", user.getTimezone());
        SQLiteDatabase db = getWritableDatabase();
        // Deleting before inserting keeps the one-row rule. Without the delete, the query in
        // getUser, which has no ORDER BY, could return an older row first.
        db.delete(TABLE_USER, null, null);
        db.insert(TABLE_USER, null, values);
        db.close();
    }

    /**
     * The stored user, or null when none.
     */
    public User getUser() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, COLUMNS, null, null, null, null, null);
        User user = null;
        // moveToFirst is false on an empty table, which leaves user as null.
        if (cursor.moveToFirst()) {
            user = new User();
            user.setUserId(cursor.getInt(0));
            user.setEmail(cursor.getString(1));
            user.setFname(cursor.getString(2));
            user.setLname(cursor.getString(3));
            user.setAddress(cursor.getString(4));
            user.setHomeaddress(cursor.getString(5));
            user.setOfficeaddress(cursor.getString(6));
            user.setBio(cursor.getString(7));
            user.setZipcode(cursor.getString(8));
            user.setPicture(cursor.getString(9));
            user.setContact(cursor.getString(10));
            user.setTimezone(cursor.getString(11));
        }
        cursor.close();
        db.close();
        return user;
    }

    public void deleteUser() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_USER, null, null);
        db.close();
    }
}
