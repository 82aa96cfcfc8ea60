package com.zalteto.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalteto.model.PlayRecord;

import java.util.ArrayList;

/**
 * Gets its connection from UserGamesOpenHelper, as HistoryGameDao does. The two DAOs lock
 * different classes, so they do not exclude each other.
 */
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

	public synchronized boolean insertGame(PlayRecord game) {
		synchronized (FavoriteGameDao.class) {
			ContentValues values = new ContentValues();
			values.put("_id", game.getPosition());
			values.put("name", game.getTitle());
			values.put("icon", game.getGameId());
			values.put("packageurl", game.getName());
			values.put("version", game.getIcon());
			values.put("last_play_time", game.getCreateTime());
			values.put("is_con", game.getPlayCount());
			values.put("frequency", game.getOrder());
			values.put("play_time", game.getLastPlayTime());
			values.put("create_time", game.getAddTime());
			return database.insert("favorite_games_tab", null, values) == -1 ? false
					: true;

		}
	}

	/**
	 * Removes the row when the position is present and adds it otherwise. Both branches broadcast
	 * FAVORITE_RECEIVER_LIST_CHANGED. Removal always returns true, and adding returns false only
	 * when the insert fails. create_time is set to now in seconds, so getFavorites lists this game
	 * first.
	 */
	public boolean toggleFavorite(PlayRecord gameBean) {
		synchronized (FavoriteGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from favorite_games_tab where _id=? ",
					new String[] { gameBean.getPosition() + "" });
			if (cursor.moveToNext()) { // 收藏数据库中有的则去除收藏
				cursor.close();
				database.delete("favorite_games_tab", "_id="
						+ gameBean.getPosition(), null);
				// 给收藏列表添加更新通知
				Intent intent = new Intent(
						"FAVORITE_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return true;
			} else { // 收藏中没有数据则添加收藏
				cursor.close();
				ContentValues values = new ContentValues();
				values.put("_id", gameBean.getPosition());
				values.put("name", gameBean.getTitle());
				values.put("icon", gameBean.getGameId());
				values.put("packageurl", gameBean.getName());
				values.put("version", gameBean.getIcon());
				values.put("last_play_time", gameBean.getCreateTime());
				values.put("is_con", gameBean.getPlayCount());
				values.put("frequency", gameBean.getOrder());
				values.put("play_time", gameBean.getLastPlayTime());
				values.put("create_time", System.currentTimeMillis() / 1000);
				long re = database.insert("favorite_games_tab", null, values);
				// 给收藏列表添加更新通知
				Intent intent = new Intent(
						"FAVORITE_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return re != -1 ? true : false;
			}

		}
	}

	/**
	 * An existing row is left unchanged but still broadcasts and returns true.
	 */
	public boolean addFavorite(PlayRecord gameBean) {
		synchronized (FavoriteGameDao.class) {
			Cursor cursor = database.rawQuery(
					"select * from favorite_games_tab where _id=? ",
					new String[] { gameBean.getPosition() + "" });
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
				values.put("_id", gameBean.getPosition());
				values.put("name", gameBean.getTitle());
				values.put("icon", gameBean.getGameId());
				values.put("packageurl", gameBean.getName());
				values.put("version", gameBean.getIcon());
				values.put("last_play_time", gameBean.getCreateTime());
				values.put("is_con", gameBean.getPlayCount());
				values.put("frequency", gameBean.getOrder());
				values.put("play_time", gameBean.getLastPlayTime());
				values.put("create_time", System.currentTimeMillis() / 1000);
				long re = database.insert("favorite_games_tab", null, values);
				// 给收藏列表添加更新通知
				Intent intent = new Intent(
						"FAVORITE_RECEIVER_LIST_CHANGED");
				context.sendBroadcast(intent);
				return re != -1 ? true : false;
			}

		}
	}

	/**
	 * Returns false only when the game is not a favorite, and only that case skips the broadcast.
	 * A missing history row or a failed update still returns true.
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
					// Columns 6 and 8 are read by position, which assumes the history column order
					// last_play_time at 6 and play_time at 8. frequency is looked up by name.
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
			// Newest create_time comes first. Indexes 0 to 9 must follow the table's column order,
			// with create_time at 9.
			cursor = database
					.rawQuery(
							"select * from favorite_games_tab order by create_time desc",
							new String[] {});
			try {
				while (cursor.moveToNext()) {
					PlayRecord record = new PlayRecord();
					record.setPosition(cursor.getInt(0));
					record.setTitle(cursor.getString(1));
					record.setGameId(cursor.getString(2));
					record.setName(cursor.getString(3));
					record.setIcon(cursor.getString(4));
					record.setOrder(cursor.getInt(5));
					record.setCreateTime(cursor.getLong(6));
					record.setPlayCount(cursor.getInt(7));
					record.setLastPlayTime(cursor.getLong(8));
					record.setAddTime(cursor.getLong(9));
					games.add(record);
				}
			} catch (Exception e) {
				// A read that throws returns the rows collected so far.
				return games;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return games;
		}
	}

	/**
	 * Deletes every favorite without sending a broadcast, so listeners are not told.
	 */
	public void clearFavorites() {
		synchronized (FavoriteGameDao.class) {
			database.execSQL("delete from favorite_games_tab");
		}
	}

}
