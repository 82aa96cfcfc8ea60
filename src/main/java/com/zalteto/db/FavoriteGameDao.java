/*
 * Stores favorite games in favorite_games_tab, keyed by game id, in the database shared through
 * UserGamesOpenHelper. toggleFavorite and addFavorite look for an existing row before writing,
 * syncFromHistory copies play statistics from history_games_tab into an existing favorite, and
 * getFavorites reads rows back as PlayRecord objects. Every method locks on FavoriteGameDao.class.
 * toggleFavorite, addFavorite and syncFromHistory broadcast FAVORITE_RECEIVER_LIST_CHANGED;
 * insertGame and clearFavorites do not.
 */
package com.zalteto.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalteto.model.PlayRecord;

import java.util.ArrayList;

public class FavoriteGameDao {

	private SQLiteDatabase database;
	private Context context;

	/**
	 * @param context
	 */
	public FavoriteGameDao(Context context) {
		synchronized (FavoriteGameDao.class) {
			database = UserGamesOpenHelper.getDatabase(context);
			this.context = context;
		}
	}

	/**
	 * Writes the record as given, including its own create time, with no existence check or
	 * broadcast; returns false when SQLite rejects the insert.
	 */
	public synchronized boolean insertGame(PlayRecord game) {
		synchronized (FavoriteGameDao.class) {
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
			values.put("create_time", game.getCreateTime());
			return database.insert("favorite_games_tab", null, values) != -1;

		}
	}

	/**
	 * Returns true after removing an existing favorite, or whether the insert succeeded when
	 * adding one; a new row's create_time is the current time in seconds, which getFavorites sorts
	 * by.
	 */
	public boolean toggleFavorite(PlayRecord game) {
		synchronized (FavoriteGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from favorite_games_tab where _id=? ",
					new String[] { game.getGameId() + "" });
			if (cursor.moveToNext()) { // 收藏数据库中有的则去除收藏
				cursor.close();
				database.delete("favorite_games_tab", "_id="
						+ game.getGameId(), null);
				// 给收藏列表添加更新通知
				Intent intent = new Intent(
						"FAVORITE_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return true;
			} else { // 收藏中没有数据则添加收藏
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
				values.put("create_time", System.currentTimeMillis() / 1000);
				long rowId = database.insert("favorite_games_tab", null, values);
				// 给收藏列表添加更新通知
				Intent intent = new Intent(
						"FAVORITE_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return rowId != -1;
			}

		}
	}

	/**
	 * An existing favorite is left untouched and reported as true, yet the broadcast is still
	 * sent.
	 */
	public boolean addFavorite(PlayRecord game) {
		synchronized (FavoriteGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from favorite_games_tab where _id=? ",
					new String[] { game.getGameId() + "" });
			if (cursor.moveToNext()) { // 已收藏则不再添加
				cursor.close();
				// 给收藏列表添加更新通知
				Intent intent = new Intent(
						"FAVORITE_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return true;
			} else { // 收藏中没有数据则添加收藏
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
				values.put("create_time", System.currentTimeMillis() / 1000);
				long rowId = database.insert("favorite_games_tab", null, values);
				// 给收藏列表添加更新通知
				Intent intent = new Intent(
						"FAVORITE_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return rowId != -1;
			}

		}
	}

	/**
	 * Returns false only when the game is not a favorite. If it has no history row, or reading
	 * that row throws, nothing is updated but the broadcast is still sent and true returned.
	 */
	public boolean syncFromHistory(String gameId) {
		synchronized (FavoriteGameDao.class) {
			Cursor c = database.rawQuery(
					"select * from favorite_games_tab where _id=? ",
					new String[] { gameId });
			if (!c.moveToNext()) {
				c.close();
				return false;
			}
			Cursor cursor = database.rawQuery(
					"select * from history_games_tab where _id=? ",
					new String[] { gameId });
			try {
				if (cursor.moveToNext()) {
					// Columns 6 and 8 of the history row are read by position as last_play_time
					// and play_time, so this depends on history_games_tab's column order, while
					// frequency is looked up by name.
					String sql = "update favorite_games_tab set "
							+ "last_play_time" + "=" + cursor.getLong(6) + ","
							+ "play_time" + "=" + cursor.getLong(8) + ","
							+ "frequency" + "="
							+ cursor.getLong(cursor.getColumnIndex("frequency"))
							+ " where " + "_id" + "=?";

					database.execSQL(sql, new Object[] { gameId });
				}
			} catch (Exception e) {
			} finally {
				cursor.close();
				c.close();
			}
			Intent intent = new Intent(
					"FAVORITE_RECEIVER_LIST_CHANGED");
			context.sendBroadcast(intent);
		}
		return true;
	}

	/**
	 * 
	 * @return list of favorite game record
	 */
	public ArrayList<PlayRecord> getFavorites() {
		synchronized (FavoriteGameDao.class) {
			ArrayList<PlayRecord> games = new ArrayList<PlayRecord>();
			Cursor cursor = null;
			// Newest favorites come first. Columns are read by position 0 to 9, so the setters
			// below must match the table's column order.
			cursor = database
					.rawQuery(
							"select * from favorite_games_tab order by create_time desc",
							new String[] {});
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
					record.setCreateTime(cursor.getLong(9));
					games.add(record);
				}
			} catch (Exception e) {
				// A read failure returns the records already built instead of throwing.
				return games;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return games;
		}
	}

	public void clearFavorites() {
		synchronized (FavoriteGameDao.class) {
			// Removes every favorite without sending the change broadcast.
			database.execSQL("delete from favorite_games_tab");
		}
	}

}
