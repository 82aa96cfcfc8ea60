/*
 * Lazily creates one helper and one shared database handle for date_track.db, which holds
 * data_track_tab; closeDatabase clears the handle so the next getDatabase call opens it again.
 */
package com.zalteto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

public class DataTrackOpenHelper extends SQLiteOpenHelper {

	private static DataTrackOpenHelper instance = null;
	private static SQLiteDatabase database = null;

	public DataTrackOpenHelper(Context context) {
		super(context, "date_track.db", null, 1);
	}

	public synchronized static SQLiteDatabase getDatabase(Context context) {
		if (database == null) {
			database = getHelper(context).getReadableDatabase();
			database.setLocale(Locale.ENGLISH);
		}
		return database;
	}

	private synchronized static DataTrackOpenHelper getHelper(Context context) {
		if (instance == null) {
			// The context from the first call is kept for the helper's whole life.
			instance = new DataTrackOpenHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite fills _id on insert, and DataTrackDao orders its queue by that value.
		String dataStationTrackTable = "CREATE TABLE IF NOT EXISTS "
				+ "data_track_tab"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + " ,"
				+ "url" + " VARCHAR," + "body" + " VARCHAR)";

		db.execSQL(dataStationTrackTable);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static synchronized void closeDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
	}

}
