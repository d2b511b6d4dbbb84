/*
 * Keeps app-wide state in public static fields that every caller shares, with no locking. Only
 * autoPicTransferMode and isAutoTransferEnable are persisted, in the private "SETTINGS"
 * SharedPreferences file under the keys "transfer" and "transfermode". initSettings copies the
 * stored values into those fields, and saveSettings or saveTransferMode write the fields back, so
 * callers must set a field before saving it. Every other field starts as false, 0 or null and is
 * never written here.
 */
package com.briberix.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class BriberixConfig {
	/**
	 * 是否接受到了图片
	 */
	public static boolean isReceiveMode = false;

	public static boolean isAutoTransferEnable = false;

	/**
	 * Stays 0 until initSettings runs, and 0 matches neither Constants.autoTransferSD (2) nor
	 * Constants.autoTransferOrignal (1).
	 */
	public static int autoPicTransferMode;

	/**
	 * 初始化camfi软件分类
	 */
	public static int brandFlag;

	/**
	 * 存储白平衡信息
	 */
	public static List<String> whiteBalanceChoice;

	/**
	 * 白平衡名字
	 */
	public static String whiteBalance;


	/**
	 * 图片格式值
	 */
	public static String pictureForm;


	/**
	 * 电量
	 */
	public static String battery;
	/**
	 * wifi密码
	 */
	public static String wifiPwd;
	/**
	 * 固件版本号
	 */
	public static String softVersion;

	/**
	 * 硬件版本号
	 */
	public static String hardVersion;
	/**
	 * wifi名称
	 */
	public static String wifiSSID;
	/**
	 * 图片格式值列表
	 */
	public static List<String> pictureFormChoice;


	/**
	 * 白平衡名字列表
	 */
	public static List<String> whiteBalanceUserChoice;

	/**
	 * 白平衡存储
	 */
	public static String whiteBalanceUser;

	/**
	 * 初始化配置参数
	 */
	public static void initSettings(Context context) {
		// If nothing is stored, transfer mode defaults to Constants.autoTransferSD and auto
		// transfer is off.
		SharedPreferences settings = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		autoPicTransferMode = settings.getInt("transfer", Constants.autoTransferSD);
		isAutoTransferEnable = settings.getBoolean("transfermode", false);
	}

	/**
	 * 存储配置参数
	 */
	public static void saveSettings(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("transfer", autoPicTransferMode);
		editor.putBoolean("transfermode", isAutoTransferEnable);
		// commit writes to disk on the calling thread before it returns, and its boolean result is
		// not checked.
		editor.commit();
	}

	/**
	 * Writes exactly the same keys and values as saveSettings.
	 */
	public static void saveTransferMode(Context context) {
		SharedPreferences settings = context.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("transfer", autoPicTransferMode);
		editor.putBoolean("transfermode", isAutoTransferEnable);
		editor.commit();
	}
}
