/*
 * Keeps the logged-in user in one SQLite table of the android_api database. onCreate builds the
 * table from KEYS, addUser inserts a row with its values in KEYS order, and getUserDetails reads
 * the row with the highest id back into a map; getRowCount and resetTables count and clear the
 * rows. addUser, getUserDetails, getRowCount and resetTables each open their own database handle
 * and close it before returning. KEYS ties the schema, the insert and the read together, so its
 * order must match addUser's parameters.
 */
package com.alviro.androidapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/** Keeps the logged-in user in the SQLite table login. */
public class DatabaseHandler_Login extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which throws away
	 * the stored login.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "android_api";
	private static final String TABLE_LOGIN = "login";

	// The columns after the id, in addUser's order; all but the last are getUserDetails' keys
	private static final String[] KEYS = { "name", "email", "myTitleSelected", "name_last", "myCountrySelected",
			"address", "city", "phone_mobile", "phone", "uid", "token" };

	public DatabaseHandler_Login(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Joining KEYS with " TEXT, " and appending " TEXT" makes every column after id TEXT,
		// giving (id INTEGER PRIMARY KEY, name TEXT, email TEXT, ..., token TEXT). An INTEGER
		// PRIMARY KEY is SQLite's rowid alias, so its value grows with inserts and can be sorted
		// on.
		db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (id INTEGER PRIMARY KEY, "
				+ String.join(" TEXT, ", KEYS) + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade does not migrate the stored user; the table is rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
		onCreate(db);
	}

	/** Stores a user. */
	public void addUser(String name, String email, String myTitleSelected, String name_last, String myCountrySelected,
			String address, String city, String phone_mobile, String phone, String uid, String token) {
		// Must list the arguments in KEYS order, because values[i] is stored under KEYS[i];
		// swapping two here silently swaps two columns.
		String[] values = { name, email, myTitleSelected, name_last, myCountrySelected, address, city, phone_mobile,
				phone, uid, token };
		ContentValues row = new ContentValues();
		for (int i = 0; i < KEYS.length; i++)
			row.put(KEYS[i], values[i]);
		SQLiteDatabase db = getWritableDatabase();
		// Each call adds a row rather than replacing one, so older logins stay in the table until
		// resetTables.
		db.insert(TABLE_LOGIN, null, row);
		db.close();
	}

	/** The newest user's details; empty when nobody is stored. */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		SQLiteDatabase db = getReadableDatabase();
		// Sorting by id descending with a limit of "1" returns only the most recently inserted
		// row.
		Cursor cursor = db.query(TABLE_LOGIN, null, null, null, null, null, "id DESC", "1");
		if (cursor.moveToFirst()) {
			// Stops one short of KEYS.length, so token is stored but never returned in the map.
			for (int i = 0; i < KEYS.length - 1; i++)
				user.put(KEYS[i], cursor.getString(cursor.getColumnIndexOrThrow(KEYS[i])));
		}
		cursor.close();
		db.close();
		return user;
	}

	public int getRowCount() {
		SQLiteDatabase db = getReadableDatabase();
		int rowCount = (int) DatabaseUtils.queryNumEntries(db, TABLE_LOGIN);
		db.close();
		return rowCount;
	}

	/** Deletes every row of the login table. */
	public void resetTables() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes all rows, including older logins.
		db.delete(TABLE_LOGIN, null, null);
		db.close();
	}
}
