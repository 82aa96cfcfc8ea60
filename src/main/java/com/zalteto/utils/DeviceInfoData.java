package com.zalteto.utils;

import java.io.Serializable;

/**
 * Persisted via saveObject and loadObject without a serialVersionUID. Changing fields makes older
 * files unreadable, and loadObject then returns null.
 */
public class DeviceInfoData implements Serializable{

	int deviceWidth; // 设备宽度

	int deviceHeight; // 设备高度

	String timeZone;

	String operator;

	String operateCode;

	String screenLocked;

	String appVersion; // app版本号

	int appVersionCode;

	String userAgent;

	String extraInfo;
}
