/*
 * Keeps contact names in contacts_table, with each row tied to an alarm through its alarm_id
 * column. Names are saved singly or in bulk under one alarm id. They are read back for that id
 * either as plain strings or as models carrying their row ids, and removed one at a time or all
 * together when their alarm goes. Each method brackets its work with DatabaseManager openDatabase
 * and closeDatabase.
 */
package com.evdetec.whatsappsendreminder.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdetec.whatsappsendreminder.DatabaseManager;
import com.evdetec.whatsappsendreminder.models.NameModel;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import java.util.ArrayList;

public class NameCrud
{
	/**
	 * The id argument is the owning alarm's row id and is stored as alarm_id. The contact's own
	 * new row id goes into the model, or -1 if the insert fails.
	 */
	public void saveName(NameModel name, long id)
	{
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put("name_of_contact", name.getContactName());
		values.put("alarm_id", id);

		long newId = db.insert("contacts_table", null, values);
		name.setId(newId);

		DatabaseManager.getInstance().closeDatabase();
	}

	public int deleteName(NameModel name)
	{
		String[] whereArgs = {String.valueOf(name.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		int count = db.delete("contacts_table", "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return count;
	}

	/**
	 * Removes every name whose alarm_id equals the alarm's id and returns that count. The alarm
	 * row itself stays, and the long overload below does the same from a bare id.
	 */
	public int deleteNamesWhenTimeDeleted(TimeModel time)
	{
		String[] whereArgs = {String.valueOf(time.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		int itemCount = db.delete("contacts_table", "alarm_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return itemCount;
	}

	public int deleteNamesWhenTimeDeleted(long id)
	{
		String[] whereArgs = {String.valueOf(id)};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		int itemCount = db.delete("contacts_table", "alarm_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return itemCount;
	}

	/**
	 * Only name_of_contact changes and alarm_id is left as saved, so this method can't move a name
	 * to another alarm.
	 */
	public long updateName(NameModel name)
	{
		String[] whereArgs = {String.valueOf(name.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put("name_of_contact", name.getContactName());

		long updatedCount = db.update("contacts_table", values, "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return updatedCount;
	}

	/**
	 * One open and close spans the whole loop. Unlike saveName, the new row ids are not written
	 * back into the models. A failed insert returns -1 and the loop moves on, so rows already
	 * inserted remain. An empty list inserts nothing.
	 */
	public void saveAllNames(ArrayList<NameModel> names, long id)
	{
		int count = names.size();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		for (int x = 0; x < count; x++)
		{
			NameModel model = names.get(x);

			ContentValues values = new ContentValues();
			values.put("name_of_contact", model.getContactName());
			values.put("alarm_id", id);


			db.insert("contacts_table", null, values);
		}
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * Gives only the names for one alarm, and with no ORDER BY the list follows whatever order
	 * SQLite returns. readNameModels below runs the same query but keeps each _id, which
	 * updateName and deleteName need.
	 */
	public ArrayList<String> readAllNames(long id)
	{
		ArrayList<String> names = new ArrayList<>();

		String[] columns = {"_id", "name_of_contact"};
		String[] whereArgs = {String.valueOf(id)};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("contacts_table", columns, "alarm_id=?", whereArgs, null, null, null);

		if (cursor.moveToFirst())
		{
			do
			{
				names.add(cursor.getString(1));
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		DatabaseManager.getInstance().closeDatabase();

		return names;
	}

	public ArrayList<NameModel> readNameModels(long id)
	{
		ArrayList<NameModel> names = new ArrayList<>();

		String[] columns = {"_id", "name_of_contact"};
		String[] whereArgs = {String.valueOf(id)};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("contacts_table", columns, "alarm_id=?", whereArgs, null, null, null);

		if (cursor.moveToFirst())
		{
			do
			{
				NameModel name = new NameModel();
				name.setId(cursor.getLong(0));
				name.setContactName(cursor.getString(1));

				names.add(name);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		DatabaseManager.getInstance().closeDatabase();

		return names;
	}

}
