/*
 * Keeps a first-in, first-out queue of url and body pairs in data_track_tab. insertTrack appends a
 * row, getFirstTrack reads the row with the lowest _id, and deleteTrack removes a row by id, so a
 * caller reads the head and then deletes it to advance. Every method locks on DataTrackDao.class
 * and uses the one handle DataTrackOpenHelper shares.
 */
package com.zalteto.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DataTrackDao {

	private SQLiteDatabase database;
	private Context context;

	/**
	 * @param context
	 */
	public DataTrackDao(Context context) {
		synchronized (DataTrackDao.class) {
			// The handle is fetched once here, so a DAO built before closeDatabase keeps the old
			// handle; build a new DAO to get the reopened one.
			database = DataTrackOpenHelper.getDatabase(context);
			this.context = context;
		}
	}

	public static void closeDatabase() {
		synchronized (DataTrackDao.class) {
			DataTrackOpenHelper.closeDatabase();
		}
	}

	/**
	 * Set by loadLastId to the highest _id and shared by every instance; an empty table or a read
	 * failure leaves the previous value, 0 at start.
	 */
	public static int lastTrackId = 0;

	/**
	 * 
	 * @return id, url and body of the oldest track, or an empty list
	 */
	public ArrayList<String> getFirstTrack() {
		synchronized (DataTrackDao.class) {
			ArrayList<String> array = new ArrayList<String>();
			Cursor cursor = null;
			cursor = database.rawQuery(
					"select * from data_track_tab order by _id asc limit 1",
					new String[] {});
			try {
				while (cursor.moveToNext()) {

					array.add(cursor.getString(cursor.getColumnIndex("_id")));
					array.add(cursor.getString(cursor.getColumnIndex("url")));
					array.add(cursor.getString(cursor.getColumnIndex("body")));
				}
			} catch (Exception e) {
				// A read failure returns whatever was added so far, so the list can hold fewer
				// than three entries.
				return array;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return array;
		}
	}

	/**
	 * record last Track id in lastTrackId
	 */
	public void loadLastId() {
		synchronized (DataTrackDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from data_track_tab order by _id desc limit 1",
					new String[] {});
			try {
				while (cursor.moveToNext()) {
					lastTrackId = cursor
							.getInt(cursor.getColumnIndex("_id"));
				}
			} catch (Exception e) {
				return;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return;
		}
	}

	public synchronized boolean insertTrack(String url, String body) {
		synchronized (DataTrackDao.class) {
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("body", body);
			return database.insert("data_track_tab", null, values) != -1;
		}
	}

	public void deleteTrack(String id) {
		synchronized (DataTrackDao.class) {
			database.delete("data_track_tab", "_id=?",
					new String[] { id });
		}
	}

}
