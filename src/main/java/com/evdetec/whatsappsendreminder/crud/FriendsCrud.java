/*
 * Stores friend groups in friends_table, where each row holds a title, a names_sequence string and
 * an image string, keyed by _id. Every method opens the database through DatabaseManager, runs one
 * insert, update, delete or query, and calls closeDatabase before returning. Reads build new
 * GroupNameModel objects from the columns in the fixed order _id, title, sequence, image.
 */
package com.evdetec.whatsappsendreminder.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdetec.whatsappsendreminder.DatabaseManager;
import com.evdetec.whatsappsendreminder.models.GroupNameModel;

import java.util.ArrayList;

public class FriendsCrud
{
	/**
	 * Inserts the group and writes the new row id back into the model, so a later updateGroup or
	 * deleteGroup on the same object targets this row. SQLiteDatabase.insert yields -1 when the
	 * row can't be written, and that -1 is stored and returned as well.
	 */
	public long saveFriendsGroup(GroupNameModel group)
	{
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put("group_title", group.getTitle());
		values.put("names_sequence", group.getFriendsSequence());
		values.put("group_image", group.getGroupImage());

		long id = db.insert("friends_table", null, values);
		group.setId(id);

		DatabaseManager.getInstance().closeDatabase();

		return id;
	}

	public void deleteGroup(GroupNameModel group)
	{
		String[] whereArgs = {String.valueOf(group.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.delete("friends_table", "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * Deletes by a bare id and returns how many rows were removed, so 0 means no group had that
	 * id.
	 */
	public int deleteGroupWithId(long id)
	{
		String[] whereArgs = {String.valueOf(id)};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		int count = db.delete("friends_table", "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return count;
	}

	/**
	 * Rewrites all three columns of the row matching the model's id and returns the affected-row
	 * count: 1 on a match and 0 if the id was never saved.
	 */
	public long updateGroup(GroupNameModel group)
	{
		String[] whereArgs = {String.valueOf(group.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put("group_title", group.getTitle());
		values.put("names_sequence", group.getFriendsSequence());
		values.put("group_image", group.getGroupImage());

		long count = db.update("friends_table", values, "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return count;
	}

	/**
	 * When no row has that id, the freshly made model comes back unfilled instead of null, so a
	 * null check can't detect a missing group.
	 */
	public GroupNameModel readGroup(long id)
	{
		GroupNameModel group = new GroupNameModel();

		String[] columns = {"_id", "group_title", "names_sequence", "group_image"};
		String[] whereArgs = {String.valueOf(id)};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("friends_table", columns, "_id=?", whereArgs, null, null, null, null);

		if (cursor.moveToFirst())
		{
			group.setId(cursor.getLong(0));
			group.setTitle(cursor.getString(1));
			group.setFriendsSequence(cursor.getString(2));
			group.setGroupImage(cursor.getString(3));
		}
		cursor.close();

		DatabaseManager.getInstance().closeDatabase();

		return group;
	}

	/**
	 * Returns every group sorted by title. With an empty table moveToFirst fails and the list
	 * stays empty.
	 */
	public ArrayList<GroupNameModel> readAllGroups()
	{
		ArrayList<GroupNameModel> groups = new ArrayList<>();

		String[] columns = {"_id", "group_title", "names_sequence", "group_image"};
		String orderBy = "group_title ASC";

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("friends_table", columns, null, null, null, null, orderBy);
		if (cursor.moveToFirst())
		{
			do
			{
				GroupNameModel group = new GroupNameModel();
				group.setId(cursor.getLong(0));
				group.setTitle(cursor.getString(1));
				group.setFriendsSequence(cursor.getString(2));
				group.setGroupImage(cursor.getString(3));

				groups.add(group);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return groups;
	}
}
