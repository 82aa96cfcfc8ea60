/*
 * Keeps the play history in history_games_tab, one row per game id, in the database shared through
 * UserGamesOpenHelper. recordPlay and addGameInfo either bump an existing row's play count and
 * last play time or insert a new row, updatePlayTime turns the time since the last play into
 * accumulated minutes, and getGame and getHistory read rows back into PlayRecord objects. Every
 * method locks on HistoryGameDao.class. Only updateFavoriteState and updatePlayTime broadcast
 * HISTORY_RECEIVER_LIST_CHANGED.
 */
package com.zalteto.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalteto.model.GameBean;
import com.zalteto.model.PlayRecord;

import java.util.ArrayList;

public class HistoryGameDao {

	private SQLiteDatabase database;

	private Context context;

	/**
	 * 
	 * @param context
	 */
	public HistoryGameDao(Context context) {
		synchronized (HistoryGameDao.class) {
			database = UserGamesOpenHelper.getDatabase(context);

			this.context = context;
		}
	}

	/**
	 * add record to history
	 * 
	 * @return true if success
	 */
	public synchronized boolean insertGame(PlayRecord game) {
		synchronized (HistoryGameDao.class) {
			// Inserts the record as given with no existence check or broadcast, and writes no
			// create_time, unlike the favorites insert.
			ContentValues values = new ContentValues();
			values.put("_id", game.getGameId());
			values.put("name", game.getName());
			values.put("icon", game.getIcon());
			values.put("packageurl", game.getPackageUrl());
			values.put("version", game.getVersion());
			values.put("last_play_time", game.getLastPlayTime());
			values.put("is_con", game.getFavoriteState());
			values.put("frequency", game.getFrequency());
			values.put("play_time", game.getPlayTime());
			return database.insert("history_games_tab", null, values) != -1;
		}
	}

	/**
	 * 
	 * @param record
	 * @return
	 */
	public boolean recordPlay(PlayRecord record) {
		synchronized (HistoryGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from history_games_tab where _id=? ",
					new String[] { record.getGameId() + "" });
			// An existing row keeps its name, icon and play_time; only the count read from column
			// 5, the position getHistory reads as frequency, and last_play_time change. Example: a
			// stored count of 3 becomes 4 and last_play_time becomes the current time in seconds.
			if (cursor.moveToNext()) {
				int frequency = cursor.getInt(5) + 1;
				cursor.close();
				String sql = "update history_games_tab set " + "last_play_time"
						+ "=" + System.currentTimeMillis() / 1000 + ","
						+ "frequency" + "=" + frequency + " where " + "_id"
						+ "=" + record.getGameId();
				database.execSQL(sql);
				return true;
			} else {
				cursor.close();
				ContentValues values = new ContentValues();
				values.put("_id", record.getGameId());
				values.put("name", record.getName());
				values.put("icon", record.getIcon());
				values.put("packageurl", record.getPackageUrl());
				values.put("version", record.getVersion());
				values.put("last_play_time", record.getLastPlayTime());
				values.put("is_con", record.getFavoriteState());
				// A first play starts the count at 1, but last_play_time comes from the record
				// rather than the clock.
				values.put("frequency", 1);
				values.put("play_time", record.getPlayTime());
				return database.insert("history_games_tab", null, values) != -1;
			}
		}
	}

	/**
	 * An existing row has only is_con updated, from getFavoriteState. Otherwise the full row is
	 * inserted. Both branches broadcast HISTORY_RECEIVER_LIST_CHANGED.
	 */
	public boolean updateFavoriteState(PlayRecord game) {
		synchronized (HistoryGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from history_games_tab where _id=? ",
					new String[] { game.getGameId() + "" });
			if (cursor.moveToNext()) {
				cursor.close();
				String sql = "update history_games_tab set " + "is_con" + "="
						+ game.getFavoriteState() + " where " + "_id" + "="
						+ game.getGameId();

				// The update branch returns true without checking how many rows changed; only the
				// insert branch can return false.
				database.execSQL(sql);
				Intent intent = new Intent(
						"HISTORY_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return true;
			} else {
				cursor.close();
				ContentValues values = new ContentValues();
				values.put("_id", game.getGameId());
				values.put("name", game.getName());
				values.put("icon", game.getIcon());
				values.put("packageurl", game.getPackageUrl());
				values.put("version", game.getVersion());
				values.put("last_play_time", game.getLastPlayTime());
				values.put("is_con", game.getFavoriteState());
				values.put("frequency", game.getFrequency());
				values.put("play_time", game.getPlayTime());
				long rowId = database.insert("history_games_tab", null, values);
				Intent intent = new Intent(
						"HISTORY_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return rowId != -1;
			}
		}
	}

	/**
	 * Same flow as recordPlay, but from a GameBean: a new row gets last_play_time set to now in
	 * seconds and zero for is_con, frequency and play_time, so its first play counts as 0 rather
	 * than 1.
	 */
	public boolean addGameInfo(GameBean gameBean) {
		synchronized (HistoryGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from history_games_tab where _id=? ",
					new String[] { gameBean.gameId + "" });
			if (cursor.moveToNext()) {
				int frequency = cursor.getInt(5) + 1;
				cursor.close();
				String sql = "update history_games_tab set " + "last_play_time"
						+ "=" + System.currentTimeMillis() / 1000 + ","
						+ "frequency" + "=" + frequency + " where " + "_id"
						+ "=" + gameBean.gameId;
				database.execSQL(sql);
				return true;
			} else {
				cursor.close();
				ContentValues values = new ContentValues();
				values.put("_id", gameBean.gameId);
				values.put("name", gameBean.name);
				values.put("icon", gameBean.icon);
				values.put("packageurl", gameBean.packageUrl);
				values.put("version", gameBean.version);
				values.put("last_play_time",
						System.currentTimeMillis() / 1000);
				values.put("is_con", 0);
				values.put("frequency", 0);
				values.put("play_time", 0);
				return database.insert("history_games_tab", null, values) != -1;
			}
		}
	}

	public boolean updatePlayTime(String gameId) {
		synchronized (HistoryGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from history_games_tab where _id=? ",
					new String[] { gameId });
			// Returns false without writing or broadcasting when the game has no history row.
			if (!cursor.moveToNext()) {
				cursor.close();
				return false;
			}

			long playTime = 0;
			try {
				long lastPlayTime = cursor.getLong(cursor
						.getColumnIndex("last_play_time"));
				playTime = cursor.getLong(cursor.getColumnIndex("play_time"));
				// Adds the whole minutes since the last recorded time. Example: last_play_time
				// 1000, now 1300, play_time 5 gives 5 + 300/60 = 10. Integer division drops
				// leftover seconds, and since last_play_time is reset below, those seconds are not
				// carried into the next call.
				playTime += (System.currentTimeMillis() / 1000 - lastPlayTime) / 60;
			} catch (Exception e) {
			} finally {
				cursor.close();
			}
			// last_play_time is reset to now so the next call measures only the time after this
			// one.
			String sql = "update history_games_tab set " + "last_play_time"
					+ "=" + System.currentTimeMillis() / 1000 + "," + "play_time"
					+ "=" + playTime + " where " + "_id" + "=?";

			database.execSQL(sql, new Object[] { gameId });

			Intent intent = new Intent(
					"HISTORY_RECEIVER_LIST_CHANGED");
			context.sendBroadcast(intent);
		}
		return true;
	}

	public PlayRecord getGame(String gameId) {
		synchronized (HistoryGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from history_games_tab where _id= ? ",
					new String[] { gameId });
			// Never returns null; a missing id yields a new record on which none of the setters
			// below was called.
			PlayRecord record = new PlayRecord();
			while (cursor.moveToNext()) {
				record.setGameId(cursor.getInt(0));
				record.setName(cursor.getString(1));
				record.setIcon(cursor.getString(2));
				record.setPackageUrl(cursor.getString(3));
				record.setVersion(cursor.getString(4));
				record.setFrequency(cursor.getInt(5));
				record.setLastPlayTime(cursor.getLong(6));
				record.setFavoriteState(cursor.getInt(7));
				record.setPlayTime(cursor.getLong(8));
			}
			cursor.close();
			return record;
		}
	}

	/**
	 * query history
	 * 
	 * @return list of history game records
	 */
	public ArrayList<PlayRecord> getHistory() {
		synchronized (HistoryGameDao.class) {
			ArrayList<PlayRecord> games = new ArrayList<PlayRecord>();
			Cursor cursor = null;
			// Most recently played first; only columns 0 to 8 are read, by position, so the
			// setters must match the table's column order.
			cursor = database.rawQuery(
					"select * from history_games_tab order by last_play_time desc",
					null);
			try {
				while (cursor.moveToNext()) {
					PlayRecord record = new PlayRecord();
					record.setGameId(cursor.getInt(0));
					record.setName(cursor.getString(1));
					record.setIcon(cursor.getString(2));
					record.setPackageUrl(cursor.getString(3));
					record.setVersion(cursor.getString(4));
					record.setFrequency(cursor.getInt(5));
					record.setLastPlayTime(cursor.getLong(6));
					record.setFavoriteState(cursor.getInt(7));
					record.setPlayTime(cursor.getLong(8));
					games.add(record);
				}
			} catch (Exception e) {
				// A read failure returns the records built so far.
				return games;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return games;
		}
	}

	public void clearHistory() {
		synchronized (HistoryGameDao.class) {
			// Clears every row without sending the change broadcast.
			database.execSQL("delete from history_games_tab");
		}
	}

}
