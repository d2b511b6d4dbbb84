/*
 * Stateless helpers for screen size, URL encoding, formatting camera EXIF values, media scanning,
 * photo-list lookup and input checks. Each method works only on its arguments and keeps no state
 * between calls.
 */
package com.briberix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Display;

import com.briberix.config.PhotoInfo;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BaseTools {

	/**
	 * Get screen width
	 * 
	 * @return screen width
	 */
	public static int getScreenWidth(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Get screen height
	 * 
	 * @return screen height
	 */
	public static int getScreenHeight(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * Returns "" for null or empty input and also when encoding throws, so callers cannot tell an
	 * error apart from empty text.
	 */
	public static String toURLEncoded(String text) {
		if (text == null || text.equals("")) {
			return "";
		}

		try {
			// Re-reads the platform-default bytes as UTF-8 before percent-encoding; as with
			// URLEncoder, spaces become "+".
			String str = new String(text.getBytes(), "UTF-8");
			str = URLEncoder.encode(str, "UTF-8");
			return str;
		} catch (Exception e) {
		}

		return "";
	}

	public static String toURLDecoded(String text) {
		if (text == null || text.equals("")) {
			return "";
		}

		try {
			String str = new String(text.getBytes(), "UTF-8");
			str = URLDecoder.decode(str, "UTF-8");
			return str;
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * 文件名转单机模式
	 * 
	 * @param result
	 * @return
	 */
	public static String toSinglePhotoName(String result) {
		// keep everything before the last '%'
		int index = result.lastIndexOf("%");
		// Example: "IMG_1%2%3" gives "IMG_1%2". Input with no '%' makes index -1, and substring
		// then throws.
		return result.substring(0, index);
	}

	/*
	 * 格式化精确时间
	 */
	public static String getPreciseData(String result) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		// Input is whole seconds since the epoch, formatted in UTC, so "60" gives one minute past
		// the epoch in yyyy-MM-dd HH:mm:ss form. Text that is not an int throws
		// NumberFormatException.
		sdr.setTimeZone(TimeZone.getTimeZone("GMT0"));
		int index = Integer.parseInt(result);
		return sdr.format(new Date(index * 1000L));
	}

	public static String toFraction(String result) {
		double number = Double.valueOf(result);
		// Turns a decimal exposure time into a shutter fraction: "0.004" gives 1/0.004 = 250, so
		// the result is "1/250".
		return "1/" + (int) Math.round(1 / number);
	}

	public static String getExifSize(String width, String height) {
		return width + "×" + height;
	}

	/**
	 * 更新图库
	 * 
	 * @param filePath
	 * @param context
	 * @return
	 */
	public static Uri scanPhotos(String filePath, Context context) {
		Uri data = null;
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// With a null or empty path the broadcast is still sent, without data, and null is
		// returned.
		if (filePath != null && !filePath.isEmpty()) {
			File file = new File(filePath);
			data = Uri.fromFile(file);
			intent.setData(data);
		}
		context.sendBroadcast(intent);
		return data;
	}

	public static boolean contains(List<PhotoInfo> photoInfos, PhotoInfo photoInfo) {
		if (photoInfos != null && photoInfo != null) {
			for (int i = 0; i < photoInfos.size(); i++) {
				// Two entries match only when both name and form are equal, ignoring case. A null
				// name or form on the argument throws.
				if (photoInfo.name.equalsIgnoreCase(photoInfos.get(i).name)) {
					if (photoInfo.form.equalsIgnoreCase(photoInfos.get(i).form)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 检测IP
	 * 
	 * @param text
	 * @return
	 */
	public static boolean checkIP(String text) {
		// One octet from 0 to 255. The [0-1]\d{2} branch also accepts three-digit forms with
		// leading zeros, such as "010".
		String num = "(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)";
		String regex = "^" + num + "\\." + num + "\\." + num + "\\." + num + "$";
		return text.matches(regex);
	}

	/**
	 * 是否是视频文件
	 * 
	 * @param form
	 * @return
	 */
	public static boolean isVideo(String form) {
		// The comparison includes the dot, so "mov" without it is not treated as a video.
		return form.equalsIgnoreCase(".MOV") || form.equalsIgnoreCase(".AVI") || form.equalsIgnoreCase(".MP4");
	}
}
