/*
 * Receives the game engine's lifecycle callbacks for games started from the game center. On load
 * it reports a session event tagged with any cached game state, broadcasts that the history list
 * changed, adds the game to the history adapter and notifies the host activity. On exit it reports
 * a session-end event, then updates the stored play time and syncs the favorites entry. Launch,
 * resume and pause do nothing.
 */
package com.zalteto.gamecenter;

import android.content.Intent;
import android.text.TextUtils;

import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.zalteto.StartGame;
import com.zalteto.db.FavoriteGameDao;
import com.zalteto.db.HistoryGameDao;
import com.zalteto.utils.EventReporter;

import org.json.JSONObject;

class LetoLifecycleListener implements ILetoLifecycleListener {
    final GameCenterFragment fragment;

    LetoLifecycleListener(GameCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLetoAppLaunched(String gid) {

    }

    @Override
    public void onLetoAppLoaded(String gid) {
        try {
            JSONObject params = new JSONObject();
            params.put("gid", gid);
            // The state label from EventReporter's shared map is optional. This method attaches
            // any non-null label, while the exit callback also skips an empty one.
            String label = EventReporter.gameStateMap.get(gid);
            if (label != null) {
                params.put("gs", label);
            }
            EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_SESSION_STOP, params);

            if (fragment.getActivity() != null)
                fragment.getActivity().sendBroadcast(new Intent("HISTORY_RECEIVER_LIST_CHANGED"));
            // Add to the history adapter
            fragment.historyAdapter.addItemById(gid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try block, so the parent activity is notified even when
        // reporting, the broadcast or the adapter update throws.
        fragment.notifyParentActivity();
    }

    @Override
    public void onLetoAppResumed(String gid) {

    }

    @Override
    public void onLetoAppPaused(String gid) {

    }

    @Override
    public void onLetoAppExit(String gid) {
        try {
            JSONObject params = new JSONObject();
            params.put("gid", gid);
            String label = EventReporter.gameStateMap.get(gid);
            if (!TextUtils.isEmpty(label)) {
                params.put("gs", label);
            }
            if (fragment.getActivity() != null) {
                EventReporter.reportEvent(fragment.getActivity(), EventReporter.EVENT_SESSION_END, params);
            }
        } catch (Exception exception) {
        }

        // The database updates run whether or not the event was reported, first the history and
        // then the favorites sync for the same id.
        HistoryGameDao historyGameDao = new HistoryGameDao(StartGame.getContext());
        historyGameDao.updatePlayTime(gid);

        FavoriteGameDao favoriteGameDao = new FavoriteGameDao(StartGame.getContext());
        favoriteGameDao.syncFromHistory(gid);
    }
}
