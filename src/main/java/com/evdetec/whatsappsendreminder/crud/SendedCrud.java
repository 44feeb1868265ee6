/*
 * Persists the messages for an alarm in message_table, linked to the alarm by alarm_id. Each row
 * holds a body, type, priority, a URI with its standard flag and current-use URI, an image caption
 * and a sent flag. Messages are saved per alarm, updated or deleted by their own _id, and
 * bulk-deleted by alarm. They are read either singly by alarm and priority or as an alarm's full
 * list sorted by priority. Each method opens the database through DatabaseManager and closes it
 * before returning.
 */
package com.evdetec.whatsappsendreminder.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdetec.whatsappsendreminder.DatabaseManager;
import com.evdetec.whatsappsendreminder.models.SendedModel;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import java.util.ArrayList;

public class SendedCrud
{
	/**
	 * id is the owning alarm's row id and fills alarm_id. The message's own new row id, or -1 if
	 * the insert fails, is set on the model and returned.
	 */
	public long saveMessage(SendedModel message, long id)
	{
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put("only_message", message.getMessageBody());
		values.put("type_of_message", message.getType());
		values.put("priority_of_message", message.getPriority());
		values.put("uri_message", message.getUriMessage());
		values.put("is_standard", message.getStandardUri());
		values.put("current_use_uri", message.getCurrentUseUri());
		values.put("iv_caption", message.getIvCaption());
		values.put("alarm_id", id);
		values.put("message_sent_flag", message.getSentFlag());

		long insertId = db.insert("message_table", null, values);
		message.setId(insertId);

		DatabaseManager.getInstance().closeDatabase();

		return insertId;
	}

	/**
	 * Deletes the one row with the message's _id and returns how many rows went, which is 0 if
	 * that id is absent.
	 */
	public int deleteMessage(SendedModel message)
	{
		String[] whereArgs = {String.valueOf(message.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		int count = db.delete("message_table", "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return count;
	}

	/**
	 * Clears every message of one alarm in a single delete keyed on alarm_id. The long overload
	 * below does the same from a bare id.
	 */
	public int deleteMessageWhenAlarmDeleted(TimeModel time)
	{
		String[] whereArgs = {String.valueOf(time.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		int itemCount = db.delete("message_table", "alarm_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return itemCount;
	}

	public int deleteMessageWhenAlarmDeleted(long id)
	{
		String[] whereArgs = {String.valueOf(id)};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		int itemCount = db.delete("message_table", "alarm_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return itemCount;
	}

	/**
	 * Writes every field except alarm_id, so the message stays attached to the alarm it was saved
	 * under.
	 */
	public long updateMessage(SendedModel message)
	{
		String[] whereArgs = {String.valueOf(message.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put("only_message", message.getMessageBody());
		values.put("type_of_message", message.getType());
		values.put("priority_of_message", message.getPriority());
		values.put("uri_message", message.getUriMessage());
		values.put("is_standard", message.getStandardUri());
		values.put("current_use_uri", message.getCurrentUseUri());
		values.put("iv_caption", message.getIvCaption());
		values.put("message_sent_flag", message.getSentFlag());

		// Returns the number of rows changed, not an id.
		long updatedCount = db.update("message_table", values, "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return updatedCount;
	}

	/**
	 * Looks up the message with this priority under the alarm. If several rows share that pair,
	 * only the first row the cursor yields is used; with none, the unfilled new model is returned
	 * rather than null.
	 */
	public SendedModel readPriorMessage(TimeModel time, int priority)
	{
		SendedModel message = new SendedModel();
		long id = time.getId();

		String[] columns = {"_id", "only_message", "priority_of_message", "type_of_message", "uri_message", "is_standard", "current_use_uri", "iv_caption", "message_sent_flag"};
		String[] whereArgs = {String.valueOf(id), String.valueOf(priority)};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// The eighth argument is the LIMIT clause, and null applies no limit.
		Cursor cursor = db.query("message_table", columns, "alarm_id=? AND priority_of_message=?", whereArgs, null, null, null, null);
		if (cursor.moveToFirst())
		{
			message.setId(cursor.getLong(0));
			message.setMessageBody(cursor.getString(1));
			// Here column 2 is priority and 3 is type, following the columns array above. The raw
			// query in the next method lists them the other way round.
			message.setPriority(cursor.getInt(2));
			message.setType(cursor.getInt(3));
			message.setUriMessage(cursor.getString(4));
			message.setStandardUri(cursor.getInt(5));
			message.setCurrentUseUri(cursor.getString(6));
			message.setIvCaption(cursor.getString(7));
			message.setSentFlag(cursor.getInt(8));

		}

		cursor.close();

		DatabaseManager.getInstance().closeDatabase();

		return message;
	}

	/**
	 * Performs the same lookup as readPriorMessage, but builds a raw SQL string with the numeric
	 * id and priority written straight in. With id 7 and priority 2 the WHERE reads alarm_id=7 AND
	 * priority_of_message=2.
	 */
	public SendedModel readPriorMessageWithTimeId(long id, int priority)
	{
		SendedModel message = new SendedModel();

		String query = "SELECT " +
				"message_table._id, " +
				"message_table.only_message, " +
				"message_table.type_of_message, " +
				"message_table.priority_of_message, " +
				"message_table.uri_message, " +
				"message_table.is_standard, " +
				"message_table.current_use_uri, " +
				"message_table.iv_caption, " +
				"message_table.message_sent_flag" +
				" FROM message_table" +
				" WHERE message_table.alarm_id=" + String.valueOf(id) +
				" AND message_table.priority_of_message=" + String.valueOf(priority);

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst())
		{
			message.setId(cursor.getLong(0));
			message.setMessageBody(cursor.getString(1));
			// Index 3 is priority and index 2 is type because the SELECT lists type_of_message
			// before priority_of_message.
			message.setPriority(cursor.getInt(3));
			message.setType(cursor.getInt(2));
			message.setUriMessage(cursor.getString(4));
			message.setStandardUri(cursor.getInt(5));
			message.setCurrentUseUri(cursor.getString(6));
			message.setIvCaption(cursor.getString(7));
			message.setSentFlag(cursor.getInt(8));

		}

		cursor.close();

		DatabaseManager.getInstance().closeDatabase();

		return message;
	}


	/**
	 * Returns all messages of one alarm sorted by ascending priority, so priorities 3, 1, 2 come
	 * back as 1, 2, 3. No matching rows gives an empty list.
	 */
	public ArrayList<SendedModel> readMessageWithTimeId(long id)
	{
		ArrayList<SendedModel> messages = new ArrayList<>();

		String[] columns = {"_id", "only_message", "priority_of_message", "type_of_message", "uri_message", "is_standard", "current_use_uri", "iv_caption", "message_sent_flag"};
		String[] whereArgs = {String.valueOf(id)};
		String orderBy = "priority_of_message ASC";

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("message_table", columns, "alarm_id=?", whereArgs, null, null, orderBy);
		if (cursor.moveToFirst())
		{
			do
			{
				SendedModel message = new SendedModel();
				message.setId(cursor.getLong(0));
				message.setMessageBody(cursor.getString(1));
				message.setPriority(cursor.getInt(2));
				message.setType(cursor.getInt(3));
				message.setUriMessage(cursor.getString(4));
				message.setStandardUri(cursor.getInt(5));
				message.setCurrentUseUri(cursor.getString(6));
				message.setIvCaption(cursor.getString(7));
				message.setSentFlag(cursor.getInt(8));

				messages.add(message);
			}
			while (cursor.moveToNext());
		}
		cursor.close();

		DatabaseManager.getInstance().closeDatabase();

		return messages;
	}
}
