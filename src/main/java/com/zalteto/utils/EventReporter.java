package com.zalteto.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 事件上报到服务端接口
 */
@SuppressLint({"MissingPermission"})
public class EventReporter {

    public static int EVENT_UNKNOWN = 0;

    public static int EVENT_TYPE_1 = 1;


    public static int EVENT_TYPE_2 = 2;

    public static int EVENT_TYPE_3 = 3;

    public static int EVENT_TYPE_4 = 4;
    
    /**
     * 游戏启动
     */
    public static int EVENT_SESSION_START = 5;
    /**
     * 停止玩游戏
     */
    public static int EVENT_SESSION_STOP = 6;

    public static int EVENT_TYPE_7 = 7;

    public static int EVENT_TYPE_8 = 8;

    /**
     * 退出游戏
     */
    public static int EVENT_SESSION_END = 9;

    public static int EVENT_TYPE_10 = 10;

    public static int EVENT_TYPE_11 = 11;

    public static int EVENT_TYPE_12 = 12;

    public static int EVENT_TYPE_13 = 13;
  
    /** 上报时的事件编码值*/
    public static String eventTypeId = "1001";
    
    /*缓存每个游戏启动的gs*/
    public static HashMap<String, String> gameStateMap = new HashMap<>();
    
    /*缓存每个游戏停止的时间戳gid*/
    private static HashMap<String, Long> stopTimes = new HashMap<>();
    
    /*缓存每个游戏启动的时间戳gid*/
    private static HashMap<String, Long> startTimes = new HashMap<>();

    /**
     * 上报基本信息到服务端
     * @param context 上下文环境
     * @param type 事件类型 具体请参考常量
     * @param info 需要上报的键值和具体内容
     */
    public static void reportEvent(Context context, int type, @NonNull JSONObject info) {
        
        // Each start makes a new gs for the gid, replacing any earlier one, and records the start
        // time. A missing gid reads as "", so such events share one entry.
        if (type == EventReporter.EVENT_SESSION_START) {
            String gs = UuidGenerator.randomUuid();
            String gid = info.optString("gid");
            gameStateMap.remove(gid);
            gameStateMap.put(gid, gs);
            
            startTimes.remove(gid);
            startTimes.put(gid, System.currentTimeMillis());
            
            try {
                info.put("gs", gs);
            } catch (Exception e) {
            }
        }

        //停止玩游戏的时候增加游戏在线时长到字段sec
        if (type == EventReporter.EVENT_SESSION_STOP) {
            // A gs supplied by the caller is kept. Otherwise a new one is made and stored for the
            // gid.
            if (!info.has("gs")) {
                String gs = UuidGenerator.randomUuid();
                String gid = info.optString("gid");
                gameStateMap.remove(gid);
                gameStateMap.put(gid, gs);
                
                try {
                    info.put("gs", gs);
                } catch (Exception e) {
                }
            }

            try {
                String gid = info.optString("gid");
                stopTimes.remove(gid);
                stopTimes.put(gid, System.currentTimeMillis());
                // sec is whole seconds since the start: start at 10,000 ms and stop at 105,500 ms
                // gives 95. The start time is then dropped, so a second stop without a new start
                // carries no sec.
                Long startTime = startTimes.get(gid);
                if (startTime != null && startTime > 0) {
                    info.put("sec", (System.currentTimeMillis() - startTime) / 1000);
                    
                    startTimes.remove(gid);
                    
                }
            } catch (Exception e) {
            }
        }
        
        //退游戏的的时候增加游戏在线时长到字段sec
        if (type == EventReporter.EVENT_SESSION_END) {
            try {
                String gid = info.optString("gid");
                Long stopTime = stopTimes.get(gid);
                // For an end event, sec counts from the last stop, not from the start; the stop
                // time is dropped after use.
                if (stopTime != null && stopTime > 0) {
                    info.put("sec", (System.currentTimeMillis() - stopTime) / 1000);
                    stopTimes.remove(gid);
                }
            } catch (Exception e) {
            }
        }

        // info is filled further on the background thread, so the caller should not reuse or
        // change it after this call.
        ExecutorUtil.getBackgroundExecutor().execute(new DataReportTask(context, info, type));
    }

}
