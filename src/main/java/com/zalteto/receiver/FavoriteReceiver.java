/*
 * Routes two list-change broadcasts to reloads on the receiving context: a favorites change
 * reloads favorites only when the context is a UserCenterActivity, while a history change calls
 * loadData after an unchecked cast.
 */
package com.zalteto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalteto.base.BaseActivity;
import com.zalteto.activity.UserCenterActivity;

public class FavoriteReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The history branch needs the receiver registered from a BaseActivity, or the cast
		// throws.
		if("FAVORITE_RECEIVER_LIST_CHANGED".equals(intent.getAction())) {
			if(context instanceof UserCenterActivity) {//收藏中删除一条收藏,重新加载
				((UserCenterActivity)context).loadFavorites();
			}
		}else if("HISTORY_RECEIVER_LIST_CHANGED".equals(intent.getAction())) {	
			((BaseActivity)context).loadData();
		}
	}

}
