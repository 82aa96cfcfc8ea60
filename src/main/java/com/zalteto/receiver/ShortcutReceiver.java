/*
 * Handles the broadcast sent once a game shortcut is created: it reports analytics event 12
 * describing which shortcut was made, then shows a success toast.
 */
package com.zalteto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalteto.R;
import com.zalteto.utils.EventReporter;

import org.json.JSONObject;

public class ShortcutReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			// The gameid extra is required, since it is read before the try block.
			String gameId = bundle.getCharSequence("gameid").toString();
			try {
				JSONObject jsonObject = new JSONObject();
				// This literal id is reported as type 1 with no gid; every other id is reported as
				// type 2 with the gid.
				if("111111".equals(gameId)){
					jsonObject.put("type","1");
				}else {
					jsonObject.put("type","2");
					jsonObject.put("gid",gameId);
				}
				EventReporter.reportEvent(context,EventReporter.EVENT_TYPE_12,jsonObject);
			} catch (Exception e) {
			}			
			// The toast still appears when reporting fails, because those exceptions are swallowed
			// above.
			Toast.makeText(context, context.getString(R.string.shortcut_success),Toast.LENGTH_SHORT).show();
		}
	}

}
