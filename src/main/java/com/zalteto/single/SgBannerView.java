/*
 * Shows one game banner image for a scene and launches that game when tapped. loadGame first
 * checks a cached ban flag, then posts the scene id to the server. It parses the reply into
 * gameInfo, stretches the view to its parent, loads the material image with Glide and installs a
 * click handler. A click registers the menu, lifecycle and favorite listeners with Leto before
 * jumping to the mini game, so the game's callbacks reach those listeners, which report analytics
 * events. Failures go to the optional OnBannerListener as plain strings.
 */
package com.zalteto.single;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.vallavan.lib.leto.Leto;
import com.vallavan.lib.leto.listener.ILetoFavoriteListener;
import com.vallavan.lib.leto.listener.ILetoLifecycleListener;
import com.vallavan.lib.leto.listener.ILetoMenuListener;
import com.pelnefen.game.base.listener.JumpError;
import com.zalteto.StartGame;
import com.zalteto.activity.GameCenterActivity;
import com.zalteto.network.HttpHelper;
import com.zalteto.service.PingService;
import com.zalteto.utils.CacheStore;
import com.zalteto.utils.DeviceUtils;
import com.zalteto.utils.EventReporter;
import com.zalteto.utils.GameDataParser;
import com.zalteto.utils.GameJumpListener;
import com.zalteto.utils.LogUtil;
import com.zalteto.utils.ShortcutUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SgBannerView extends AppCompatImageView{
	private String sceneId;
	private Context context;
	/**
	 * Null until a successful loadGame response; read by the click handler and the shortcut
	 * callback.
	 */
	private SgGameInfo gameInfo;
	
	public OnBannerListener mOnBannerListener;
	
    /**
     * sceneId selects which game material the server returns in loadGame.
     */
    public SgBannerView(Context context, String sceneId) {
        super(context);
        this.context = context;
        this.sceneId = sceneId;
    }
    
    public void loadGame(){
        try{
            // A missing key or non-boolean value throws here and is only logged, so loading
            // continues as if the device were not banned.
            boolean isBan = (boolean) CacheStore.getInstance(context).getObject("GAME_CENTER_IS_BAN");
            if(isBan){
                if (mOnBannerListener != null){
                    mOnBannerListener.onError("Sorry, Device Unsupported");
                }
                return;
            }
        }catch(Exception e){
            LogUtil.logError(e.getMessage());
        }
    	
    	HashMap<String,Object> maps = new HashMap<String,Object>();
    	maps.put("scene_id", sceneId);
    	
    	// Everything in onSuccess depends on the parsed gameInfo, and each completed load replaces
    	// the previous game and click handler.
    	HttpHelper.postAsync("api/v7/ucenter/sceneGameMaterial", maps, new HttpHelper.Callback() {

			@Override
			public void onSuccess(JSONObject response) {
				try{
					gameInfo = GameDataParser.parseGameInfo(response);
					// A null parse result ends the load before the layout or image is touched.
					if(gameInfo==null){
						if (mOnBannerListener != null){
							mOnBannerListener.onError("Resource acquisition failure");
						}
						return;
					}
					LogUtil.logError("SgBannerView.loadGame.success = "+gameInfo.toString());
				    // getLayoutParams is null until the view has a parent, so the view must be
				    // added to a layout before the response arrives.
				    ViewGroup.LayoutParams lp = getLayoutParams();
				    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				    setLayoutParams(lp);
				    setScaleType(ScaleType.FIT_XY);

				    // Both Glide callbacks only observe and return false, so Glide still handles
				    // display and failure itself.
				    Glide.with(context)
	                    .load(gameInfo.material_url)
	                    .listener(new RequestListener<Drawable>() {

							@Override
							public boolean onLoadFailed(@android.support.annotation.Nullable GlideException e, Object model,
							                            Target<Drawable> target, boolean isFirstResource) {
								// A failed image hides the banner, but the click handler below is
								// still installed.
								setVisibility(GONE);
								return false;
							}

							@Override
							public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target,
							                               DataSource dataSource, boolean isFirstResource) {
								// The impression event is sent every time the image becomes ready,
								// with type 1 and the material id as pl.
								try {
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("gid", gameInfo.gameId);
									jsonObject.put("type", 1);
									jsonObject.put("pl", gameInfo.material_id);
									EventReporter.reportEvent(context,EventReporter.EVENT_TYPE_3,jsonObject);
								}catch (Exception e){}
								return false;
							}
						} )
	                    .into(SgBannerView.this);	
			        setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Listeners are set on the Leto singleton at click time, so the most
							// recently clicked banner receives the game's callbacks.
							Leto.getInstance().setLetoMenuListener(menuListener);
							Leto.getInstance().setLetoLifecycleListener(lifecycleListener);
							Leto.getInstance().setFavoriteListener(favoriteListener);
							// Without a connected network no jump is made and only onError is
							// called.
							boolean isNetwork = isNetworkAvailable(context);
							LogUtil.logError("SgBannerView.loadGame.OnClick.isNetwork="+isNetwork);
							if(isNetwork){
								// The click event, user registration and onGmaeClick are issued
								// right after the jump call, without waiting for its outcome.
								Leto.getInstance().jumpMiniGameWithAppId(context,gameInfo.gameId,true, mgcListener);
								try {
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("gid",gameInfo.gameId);
									jsonObject.put("sc","2");
									jsonObject.put("pl",gameInfo.material_id);
									jsonObject.put("c","0");
									EventReporter.reportEvent(context,EventReporter.EVENT_TYPE_1, jsonObject);
								}catch (Exception e){}
								// Does nothing once a member id is cached.
								registerUserInfo();
								if (mOnBannerListener != null){
									mOnBannerListener.onGmaeClick(gameInfo.gameId);
								}
							}else {
								if (mOnBannerListener != null){
									mOnBannerListener.onError("Network connection failed");
								}
							}
						}

					});
				}catch(JSONException e){
					// Only JSONException reaches this handler, and its message is passed on with a
					// prefix.
					if (mOnBannerListener != null){
						mOnBannerListener.onError("Internal abnormal :"+e.getMessage());
					}
				}
			}

			@Override
			public void onError(Exception e) {
				// The listener gets a fixed message; the exception itself is only logged.
				LogUtil.logError("SgBannerView.getGame.error = "+e);
				if (mOnBannerListener != null){
					mOnBannerListener.onError("Server connection failed");
				}
			}
		});
    }
    
    public void setOnBannerListener(OnBannerListener callBack){
    	mOnBannerListener = callBack;
	}
    
    /**
     * onError receives fixed messages or a prefixed JSON error; onGmaeClick receives the game id
     * once a jump has been issued.
     */
    public static interface OnBannerListener{
    	public void onError(String error);
    	public void onGmaeClick(String gameId);
    }
    
   
    
    /**
     * Download notices are ignored; jump failures are reported as event 8 with the error text.
     */
    private GameJumpListener mgcListener = new GameJumpListener(){

		@Override
		public void onMGCDownload(String path, String gameId) {
			
		}

		@Override
		public void onMGCError(JumpError error, String errorMsg, String gameId) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("gid", gameId);
				// getPingSummary is null until both ping results exist, and then ttl is left out.
				String ttl = PingService.getPingSummary();
				if (!TextUtils.isEmpty(ttl)) {
					jsonObject.put("ttl", ttl);
				}
				jsonObject.put("msg", errorMsg);
				// gs is added only when a non-empty state is tracked for this game.
				String gs = EventReporter.gameStateMap.get(gameId);
				if (!TextUtils.isEmpty(gs)) {
					jsonObject.put("gs", gs);
				}
				if(context != null){
					EventReporter.reportEvent(context,EventReporter.EVENT_TYPE_8, jsonObject);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		
    };

	/**
	 * Leaving a game for the game center ends the session event, opens GameCenterActivity with sc
	 * 3, reports that navigation and finishes the activity passed in.
	 */
	private ILetoMenuListener menuListener = new ILetoMenuListener() {
		@Override
		public void onGameCenter(Context context, String gameId) {
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("gid", gameId);
				String gs = EventReporter.gameStateMap.get(gameId);
				if (!TextUtils.isEmpty(gs)) {
					jsonObject.put("gs", gs);
				}
				// SgBannerView.this.context is named explicitly because the parameter context
				// shadows the field; the final finish call uses the parameter, which must be an
				// Activity.
				EventReporter.reportEvent(SgBannerView.this.context, EventReporter.EVENT_SESSION_END ,jsonObject);
			}catch (Exception e){}

			Intent intent = new Intent(SgBannerView.this.context, GameCenterActivity.class);
			intent.putExtra("sc","3");
			SgBannerView.this.context.startActivity(intent);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("scid", sceneId);
				jsonObject.put("sc", "1");
				EventReporter.reportEvent(SgBannerView.this.context, EventReporter.EVENT_TYPE_1, jsonObject);
			}catch(Exception e){}
			((Activity)context).finish();
		}

		@Override
		public void onShortCut(Context context, String gameId, String gameIcon, String gameName) {
			// Prefers the banner's own loaded game data, otherwise the values passed by Leto; both
			// calls pass the same last argument, 6.
			if(gameInfo != null) {
				ShortcutUtil.createGameShortcut(context, gameInfo.gameName, gameInfo.icon, gameInfo.gameId, "6");
			} else {
				ShortcutUtil.createGameShortcut(context, gameName, gameIcon, gameId, "6");
			}
		}
	};

    /**
     * Reports session start when a game loads and session end when it exits; launch, resume and
     * pause are ignored.
     */
    private ILetoLifecycleListener lifecycleListener = new ILetoLifecycleListener() {
		@Override
		public void onLetoAppLoaded(String gameId) {
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("gid", gameId);
				String gs = EventReporter.gameStateMap.get(gameId);
				// Start adds gs whenever it is non-null, even when empty, while exit adds it only
				// when non-empty.
				if(gs != null) {
					jsonObject.put("gs", gs);
				}
				EventReporter.reportEvent(context, EventReporter.EVENT_SESSION_START,jsonObject);
			}catch (Exception e){}
			LogUtil.logError("SgBannerView.GameStart");
		}

		@Override
		public void onLetoAppExit(String gameId) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("gid", gameId);
				String gs = EventReporter.gameStateMap.get(gameId);
				if (!TextUtils.isEmpty(gs)) {
					jsonObject.put("gs", gs);
				}
				EventReporter.reportEvent(context, EventReporter.EVENT_SESSION_END, jsonObject);
			} catch (Exception e) {
			}
			LogUtil.logError("SgBannerView." +
					"GameExit.back.page = 2");
		}

		@Override
		public void onLetoAppLaunched(String gameId) {

		}

		@Override
		public void onLetoAppResumed(String gameId) {

		}

		@Override
		public void onLetoAppPaused(String gameId) {

		}
	};


    /**
     * Each toggle posts to the favorite endpoint with a null callback, so the reply is not
     * checked, then reports event 13 with opt 1 for favorite or 2 for unfavorite.
     */
    private ILetoFavoriteListener favoriteListener = new ILetoFavoriteListener() {
		@Override
		public void onFavorite(String gameId) {
			HashMap<String,Object> paraMap = new HashMap<>();
			paraMap.put("type", "1");
			// member_id comes from the cache entry that registerUserInfo fills.
			paraMap.put("member_id", CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"));
			paraMap.put("game_id", gameId);
			HttpHelper.postAsync("api/v7/ucenter/favorite", paraMap, null);
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("gid", gameId);
				jsonObject.put("opt", "1");
				if(context != null){
					EventReporter.reportEvent(context, EventReporter.EVENT_TYPE_13, jsonObject);
				}
			}catch(Exception e){
			}
		}

		@Override
		public void unFavorite(String gameId) {
			HashMap<String,Object> paraMap = new HashMap<>();
			paraMap.put("type", "2");
			paraMap.put("member_id", CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID"));
			paraMap.put("game_id",gameId);
			HttpHelper.postAsync("api/v7/ucenter/favorite", paraMap, null);
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("gid", gameId);
				jsonObject.put("opt", "2");
				if(context != null){
					EventReporter.reportEvent(context, EventReporter.EVENT_TYPE_13, jsonObject);
				}
			}catch(Exception e){
			}
		}
	};


	/**
	 * Returns true at the first network whose NetworkInfo reports connected; any exception counts
	 * as offline.
	 */
	@SuppressLint("MissingPermission")
	private boolean isNetworkAvailable(Context context){
		try {
			long startTime = System.currentTimeMillis();

			LogUtil.logDebug("isNetworkAvailable:" + startTime);
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Network[] networks = cm.getAllNetworks();
			NetworkInfo info = null;
			for (int i = 0; i < networks.length; i++) {
				info = cm.getNetworkInfo(networks[i]);
				if (info != null && info.isConnected()) {
					return true;
				}
			}
			// The elapsed time is logged only on the offline path, because the connected case
			// returns early.
			LogUtil.logDebug("isNetworkAvailable:" + (System.currentTimeMillis() - startTime));
			return false;
		}catch(Exception e){
			LogUtil.logError(e.getMessage());
		}
		return false;
	}

	/**
	 * Runs only when no member id is cached: it reads the advertising and Android ids on a new
	 * thread, posts them with the cached distinct id, and stores the returned id as MEMBER_ID.
	 */
	private void registerUserInfo() {
		String memberId = CacheStore.getInstance(StartGame.getContext()).getString("MEMBER_ID");
		if (!TextUtils.isEmpty(memberId))
			return;

        new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String gaid = DeviceUtils.getAdvertisingId(StartGame.getContext());
					String aid = DeviceUtils.getAndroidId(StartGame.getContext());
					HashMap<String,Object> paraMap = new HashMap<>();
					paraMap.put("gaid", gaid);
					paraMap.put("aid", aid);
					paraMap.put("uuid",CacheStore.getInstance(StartGame.getContext()).getString("DISTINCT_ID"));
					HttpHelper.postAsync("api/v7/ucenter/userinfo", paraMap, new HttpHelper.Callback() {

						@Override
						public void onSuccess(JSONObject response) {
							LogUtil.logError("SgBannerView.registerUserInfo.success = "+response);
							try {
								// A reply without id leaves the cache empty, so the next click
								// tries to register again.
								if(response.has("id")) {
									CacheStore.getInstance(StartGame.getContext()).putString("MEMBER_ID", response.getString("id"));
								}
							}catch (JSONException e){
								LogUtil.logError("SgBannerView.registerUserInfo.exception = "+e);
							}
						}

						@Override
						public void onError(Exception e) {
							LogUtil.logError("SgBannerView.registerUserInfo.error = "+e);
						}
					});
				}catch(Exception e){
					LogUtil.logError(e.getMessage());
				}
			}
		}).start();

	}


    
}
