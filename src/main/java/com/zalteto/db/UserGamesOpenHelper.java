package com.zalteto.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * The played and favorite games. Holds one helper and one connection per process, shared by
 * HistoryGameDao and FavoriteGameDao, which read the columns by index in the order created here.
 */
public class UserGamesOpenHelper extends SQLiteOpenHelper {

	private static UserGamesOpenHelper instance = null;
	private static SQLiteDatabase database = null;

	public UserGamesOpenHelper(Context context) {
		super(context, "user_games.db", null, 1);
	}

	public synchronized static SQLiteDatabase getDatabase(Context context) {
		if (database == null) {
			database = getHelper(context).getWritableDatabase();
			database.setLocale(Locale.ENGLISH);
		}
		return database;
	}

	private synchronized static UserGamesOpenHelper getHelper(Context context) {
		if (instance == null) {
			instance = new UserGamesOpenHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String gameColumns = "(_id INTEGER PRIMARY KEY NOT NULL, name VARCHAR, icon VARCHAR, packageurl VARCHAR,"
				+ " version VARCHAR, frequency INTEGER, last_play_time INTEGER, is_con INTEGER, play_time INTEGER";
		db.execSQL("CREATE TABLE IF NOT EXISTS history_games_tab" + gameColumns + ")");
		db.execSQL("CREATE TABLE IF NOT EXISTS favorite_games_tab" + gameColumns + ", create_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
