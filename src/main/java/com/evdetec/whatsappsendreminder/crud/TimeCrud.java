/*
 * Stores alarms in alarm_table, each with an alarm_time, a send_before flag, a summary, created,
 * modified and send dates, and an ad-completed flag. The _id assigned here is what message and
 * contact rows carry as alarm_id. Besides single-row save, update, delete and read, it offers
 * time-based reads: all alarms by time, unsent alarms strictly inside a window, past alarms newest
 * first, and current or future alarms oldest first. Every read maps columns in the same fixed
 * order into a new TimeModel per row, and each method opens and then closes the database through
 * DatabaseManager.
 */
package com.evdetec.whatsappsendreminder.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evdetec.whatsappsendreminder.DatabaseManager;
import com.evdetec.whatsappsendreminder.models.TimeModel;

import java.util.ArrayList;

public class TimeCrud
{
	/**
	 * Writes all seven fields and stores the new row id, or -1 on failure, back into the model so
	 * later update and delete calls can find the row.
	 */
	public long saveAlarm(TimeModel time)
	{
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put("alarm_time", time.getAlarmTime());
		values.put("send_before", time.getSendFlag());
		values.put("summary", time.getSummary());
		values.put("date_created", time.getCreatedDate());
		values.put("date_modified", time.getModifiedDate());
		values.put("send_date", time.getSendDate());
		values.put("ad_completed_show_flag", time.getAdFlag());

		long id = db.insert("alarm_table", null, values);
		time.setId(id);

		DatabaseManager.getInstance().closeDatabase();

		return id;
	}

	/**
	 * Only the alarm row is removed here. Messages and names pointing at it through alarm_id are
	 * deleted by their own methods in SendedCrud and NameCrud.
	 */
	public void deleteAlarm(TimeModel time)
	{
		String[] whereArgs = {String.valueOf(time.getId())};
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.delete("alarm_table", "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();
	}

	public int deleteAlarmWithId(long id)
	{
		String[] whereArgs = {String.valueOf(id)};
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		int count = db.delete("alarm_table", "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return count;
	}

	/**
	 * Rewrites every column, including date_created, for the row with the model's id and returns
	 * the affected-row count.
	 */
	public long updateAlarm(TimeModel time)
	{
		String[] whereArgs = {String.valueOf(time.getId())};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

		ContentValues values = new ContentValues();
		values.put("alarm_time", time.getAlarmTime());
		values.put("send_before", time.getSendFlag());
		values.put("summary", time.getSummary());
		values.put("date_created", time.getCreatedDate());
		values.put("date_modified", time.getModifiedDate());
		values.put("send_date", time.getSendDate());
		values.put("ad_completed_show_flag", time.getAdFlag());

		long count = db.update("alarm_table", values, "_id=?", whereArgs);
		DatabaseManager.getInstance().closeDatabase();

		return count;
	}

	/**
	 * With no matching row the returned model is the unfilled new one, not null.
	 */
	public TimeModel readAlarm(long id)
	{
		TimeModel time = new TimeModel();
		String[] columns = {"_id", "alarm_time", "send_before", "summary", "date_created", "date_modified", "send_date", "ad_completed_show_flag"};
		String[] whereArgs = {String.valueOf(id)};

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("alarm_table", columns, "_id=?", whereArgs, null, null, null, null);
		if (cursor.moveToFirst())
		{
			time.setId(cursor.getLong(0));
			time.setAlarmTime(cursor.getLong(1));
			time.setSendFlag(cursor.getInt(2));
			time.setSummary(cursor.getString(3));
			time.setCreatedDate(cursor.getLong(4));
			time.setModifiedDate(cursor.getLong(5));
			time.setSendDate(cursor.getLong(6));
			time.setAdFlag(cursor.getInt(7));
		}

		cursor.close();

		DatabaseManager.getInstance().closeDatabase();

		return time;
	}

	/**
	 * Lists every alarm regardless of send_before, earliest alarm_time first.
	 */
	public ArrayList<TimeModel> readAllAlarms()
	{
		ArrayList<TimeModel> times = new ArrayList<>();

		String[] columns = {"_id", "alarm_time", "send_before", "summary", "date_created", "date_modified", "send_date", "ad_completed_show_flag"};
		String orderBy = "alarm_time ASC";

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("alarm_table", columns, null, null, null, null, orderBy);
		if (cursor.moveToFirst())
		{
			do
			{
				TimeModel time = new TimeModel();
				time.setId(cursor.getLong(0));
				time.setAlarmTime(cursor.getLong(1));
				time.setSendFlag(cursor.getInt(2));
				time.setSummary(cursor.getString(3));
				time.setCreatedDate(cursor.getLong(4));
				time.setModifiedDate(cursor.getLong(5));
				time.setSendDate(cursor.getLong(6));
				time.setAdFlag(cursor.getInt(7));

				times.add(time);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		DatabaseManager.getInstance().closeDatabase();

		return times;
	}

	/**
	 * Both bounds are exclusive and only rows whose send_before is 0 qualify. With startTime 1000
	 * and endTime 2000, alarms at 1000 and 2000 are left out, while one at 1500 with send_before 0
	 * is included. The numbers go into the SQL text directly as decimal strings rather than as
	 * bound arguments.
	 */
	public ArrayList<TimeModel> readAllAlarms(long startTime, long endTime)
	{
		ArrayList<TimeModel> times = new ArrayList<>();

		String query = "SELECT _id, alarm_time, send_before, " +
				"summary, date_created, date_modified, "
				+ "send_date, ad_completed_show_flag FROM alarm_table" +
				" WHERE alarm_time > " + String.valueOf(startTime) +
				" AND alarm_time < " + String.valueOf(endTime) +
				" AND send_before = 0" +
				" ORDER BY alarm_time ASC";

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst())
		{
			do
			{
				TimeModel time = new TimeModel();
				time.setId(cursor.getLong(0));
				time.setAlarmTime(cursor.getLong(1));
				time.setSendFlag(cursor.getInt(2));
				time.setSummary(cursor.getString(3));
				time.setCreatedDate(cursor.getLong(4));
				time.setModifiedDate(cursor.getLong(5));
				time.setSendDate(cursor.getLong(6));
				time.setAdFlag(cursor.getInt(7));

				times.add(time);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		DatabaseManager.getInstance().closeDatabase();

		return times;
	}

	/**
	 * Returns alarms strictly before currentTime, most recent first, whatever their send_before
	 * value. An alarm exactly at currentTime belongs to readUpdateAlarms instead, so the two reads
	 * split the table without overlap.
	 */
	public ArrayList<TimeModel> readOutdateAlarms(long currentTime)
	{
		ArrayList<TimeModel> times = new ArrayList<>();

		String[] columns = {"_id", "alarm_time", "send_before", "summary", "date_created", "date_modified", "send_date", "ad_completed_show_flag"};
		String[] whereArgs = {String.valueOf(currentTime)};
		String orderBy = "alarm_time DESC";

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("alarm_table", columns, "alarm_time<?", whereArgs, null, null, orderBy);
		if (cursor.moveToFirst())
		{
			do
			{
				TimeModel time = new TimeModel();
				time.setId(cursor.getLong(0));
				time.setAlarmTime(cursor.getLong(1));
				time.setSendFlag(cursor.getInt(2));
				time.setSummary(cursor.getString(3));
				time.setCreatedDate(cursor.getLong(4));
				time.setModifiedDate(cursor.getLong(5));
				time.setSendDate(cursor.getLong(6));
				time.setAdFlag(cursor.getInt(7));

				times.add(time);
			}
			while (cursor.moveToNext());
		}

		cursor.close();
		DatabaseManager.getInstance().closeDatabase();

		return times;
	}

	/**
	 * Returns alarms at or after currentTime, soonest first. For currentTime 5000, alarms at 5000
	 * and 6000 come back in that order, while one at 4999 goes to readOutdateAlarms.
	 */
	public ArrayList<TimeModel> readUpdateAlarms(long currentTime)
	{
		ArrayList<TimeModel> times = new ArrayList<>();
		// An SQLiteException raised anywhere in this block is printed and swallowed. Whatever rows
		// were collected before it are returned, possibly none.
		try
		{
			String[] columns = {"_id", "alarm_time", "send_before", "summary", "date_created", "date_modified", "send_date", "ad_completed_show_flag"};
			String[] whereArgs = {String.valueOf(currentTime)};
			String orderBy = "alarm_time ASC";

			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.query("alarm_table", columns, "alarm_time>=?", whereArgs, null, null, orderBy);
			if (cursor.moveToFirst())
			{
				do
				{
					TimeModel time = new TimeModel();
					time.setId(cursor.getLong(0));
					time.setAlarmTime(cursor.getLong(1));
					time.setSendFlag(cursor.getInt(2));
					time.setSummary(cursor.getString(3));
					time.setCreatedDate(cursor.getLong(4));
					time.setModifiedDate(cursor.getLong(5));
					time.setSendDate(cursor.getLong(6));
					time.setAdFlag(cursor.getInt(7));

					times.add(time);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
		}
		catch (SQLiteException e)
		{
			e.printStackTrace();
		}

		return times;
	}

}
