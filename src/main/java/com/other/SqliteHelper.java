/*
 * Stores registration data in one SQLite table, RegInfo, in database version 1, with columns for a
 * mac, two registration codes and a machine code. Callers check for a row with HaveRegInfo, add it
 * with insert or change it with update, and read it back with queryFirst.
 */
package com.other;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The registration table: mac and the registration codes, kept in row 1.
 */
public class SqliteHelper extends SQLiteOpenHelper
{
	private static final String TABLE = "RegInfo";

	public SqliteHelper(Context context)
	{
		super(context, "ObteTra.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, mac TEXT, RegistCode TEXT, RegistCode_1 TEXT, MachineCode TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public boolean HaveRegInfo(int id)
	{
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE + " WHERE id = ?", new String[] { String.valueOf(id) });
		boolean have = cursor.getCount() > 0;
		cursor.close();
		return have;
	}

	public long insert(ContentValues cv)
	{
		return getWritableDatabase().insert(TABLE, null, cv);
	}

	public int update(ContentValues cv)
	{
		// Only row 1 is targeted, so update changes nothing and returns 0 until a row with id 1
		// has been inserted.
		return getWritableDatabase().update(TABLE, cv, "id = ?", new String[] { "1" });
	}

	/**
	 * The row with this id, already on its first row.
	 */
	public Cursor queryFirst(int id)
	{
		Cursor cursor = getReadableDatabase().rawQuery("SELECT id, mac, RegistCode, RegistCode_1, MachineCode FROM " + TABLE + " WHERE id = ?", new String[] { String.valueOf(id) });
		// When no row matches, moveToFirst fails and the cursor is empty, so callers check
		// getCount first; the caller owns the cursor and must close it.
		cursor.moveToFirst();
		return cursor;
	}
}
