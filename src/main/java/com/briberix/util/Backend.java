/*
 * Finds the camera's address from the phone's current Wi-Fi connection and turns it into the HTTP
 * endpoint URLs that other code reads from public static fields. initServerIP queries the
 * WifiManager, records the network name in wifiName and stores the DHCP gateway as serverip.
 * initurl then builds every URL from serverip. All state is static and shared, so initServerIP
 * must run before initurl for the URLs to follow the current network; otherwise initurl falls back
 * to one fixed address.
 */
package com.briberix.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.briberix.R;

public class Backend {
	/**
	 * Cached system handles, overwritten on each call to getIp or getGateWay rather than obtained
	 * once.
	 */
	private static WifiManager wifiManager;
	private static WifiInfo wifiInfo;
	private static DhcpInfo dhcpInfo;
	/**
	 * Network name for display, set by getIp; null until getIp first runs.
	 */
	public static String wifiName;
	/**
	 * Gateway address from the last initServerIP call; while it is null, initurl uses the fixed
	 * fallback URLs.
	 */
	public static String serverip;
	/**
	 * SSID of none connect
	 */
	public static final String NONE = "<unknown ssid>";

	/**
	 * Endpoint URLs, empty until initurl runs and rebuilt on every call.
	 */
	public static String captureurl = "";
	public static String getconfigurl = "";
	public static String stopcaptureurl = "";
	public static String getliveurl = "";
	public static String socketurl = "";
	public static String starttimelapseurl = "";
	public static String stoptimelapseurl = "";
	public static String versionurl = "";
	public static String imagesurl = "";
	public static String RawUrl = "";
	public static String imageurl = "";
	public static String thumbnailurl = "";
	public static String networkurl = "";
	public static String lanurl = "";
	public static String exifurl = "";
	public static String startreceiveurl = "";
	public static String stopreceiveurl = "";
	public static String takepicurl = "";
	public static String setconfigurl = "";
	public static String upgradeurl = "";

	public static String getIp(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		dhcpInfo = wifiManager.getDhcpInfo();
		wifiInfo = wifiManager.getConnectionInfo();
		// Packed IPv4 address as WifiInfo reports it; FormatIP turns it into dotted text.
		int ip = wifiInfo.getIpAddress();
		wifiName = wifiInfo.getSSID();
		// getSSID wraps a named network in double quotes, so they are stripped before the
		// comparison with NONE.
		wifiName = wifiName.replace("\"", "");
		// An unknown SSID, or one containing a hex "0x" form, is replaced with a localized prompt
		// from resources.
		if (wifiName.equals(NONE) || wifiName.contains("0x")) {
			wifiName = context.getResources().getString(R.string.wifi_check);
		}
		// The result carries a "wifi_ip:" prefix, so it is display text rather than a bare
		// address.
		return "wifi_ip:" + FormatIP(ip);
	}

	public static String getGateWay(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		dhcpInfo = wifiManager.getDhcpInfo();
		// This DHCP gateway is what initServerIP stores as serverip, so every URL targets the
		// device that hands out addresses on this Wi-Fi network.
		return FormatIP(dhcpInfo.gateway);
	}

	/**
	 * Formats an int-packed IPv4 address, lowest byte first, as dotted decimal using Android's
	 * Formatter.
	 */
	public static String FormatIP(int IpAddress) {
		return Formatter.formatIpAddress(IpAddress);
	}

	public static void initServerIP(Context context) {
		// Called only for its side effect of refreshing wifiName; the returned IP text is
		// discarded.
		getIp(context);
		serverip = getGateWay(context);
	}

	public static void initurl(Context context) {
		// HTTP endpoints use port 80 and the socket URL uses port 8080, each appended to serverip
		// exactly as stored.
		if (serverip != null) {
			// 拍摄影片 开始/结束
			captureurl = "http://" + serverip + ":80/capturemovie";
			stopcaptureurl = "http://" + serverip + ":80/stopcapturemovie";
			// 获取所有配置参数
			getconfigurl = "http://" + serverip + ":80/config";
			// 获取直播流
			getliveurl = "http://" + serverip + ":80/live";
			// 获取socket端口
			socketurl = "http://" + serverip + ":8080";
			// 延时摄影
			starttimelapseurl = "http://" + serverip + ":80/timelapse/start";
			stoptimelapseurl = "http://" + serverip + ":80/timelapse/stop";

			// 获取版本号
			versionurl = "http://" + serverip + ":80/info";
			// http://serverip/images
			// 列出所有图片
			imagesurl = "http://" + serverip + ":80/images";

			// 获取图片
			imageurl = "http://" + serverip + ":80/image";
			// 获取原始图片
			RawUrl = "http://" + serverip + ":80/raw";

			// 获取小图片
			thumbnailurl = "http://" + serverip + ":80/thumbnail";

			// 获取网络信息
			networkurl = "http://" + serverip + ":80/network";
			// 获取路由设备信息
			lanurl = "http://" + serverip + ":80/lanconfig";

			// 获取exif信息
			exifurl = "http://" + serverip + ":80/exif";

			// Start / stop tethered shooting and reception functions.
			startreceiveurl = "http://" + serverip + ":80/tether/start";
			stopreceiveurl = "http://" + serverip + ":80/tether/stop";
			// http://serverip/takepic/true
			// Take picture
			takepicurl = "http://" + serverip + ":80/takepic/true";
			setconfigurl = "http://" + serverip + ":80/setconfigvalue";
			// 上传固件
			upgradeurl = "http://" + serverip + ":80/upgradefireware";
		} else {
			// 拍摄影片 开始/结束
			captureurl = "http://192.168.1.67:80/capturemovie";
			// Reached while serverip is still null, so every URL points at one fixed address.
			stopcaptureurl = "http://192.168.1.67:80/stopcapturemovie";
			// 获取所有配置参数
			getconfigurl = "http://192.168.1.67:80/config";
			// 获取直播流
			getliveurl = "http://192.168.1.67:80/live";
			// 获取socket端口
			socketurl = "http://192.168.1.67:8080";
			// 延时摄影
			starttimelapseurl = "http://192.168.1.67:80/timelapse/start";
			stoptimelapseurl = "http://192.168.1.67:80/timelapse/stop";

			// 获取版本号
			versionurl = "http://192.168.1.67:80/info";
			// http://serverip/images
			// 列出所有图片
			imagesurl = "http://192.168.1.67:80/images";

			// 获取图片
			imageurl = "http://192.168.1.67:80/image";
			// 获取原始图片
			RawUrl = "http://192.168.1.67:80/raw";

			// 获取小图片
			thumbnailurl = "http://192.168.1.67:80/thumbnail";

			// 获取网络信息
			networkurl = "http://192.168.1.67:80/network";
			// 获取路由设备信息
			lanurl = "http://192.168.1.67:80/lanconfig";
			// 获取exif信息
			exifurl = "http://192.168.1.67:80/exif";

			// Start / stop tethered shooting and reception functions.
			startreceiveurl = "http://192.168.1.67:80/tether/start";
			stopreceiveurl = "http://192.168.1.67:80/tether/stop";
			// http://serverip/takepic/true
			// Take picture
			takepicurl = "http://192.168.1.67:80/takepic/true";
			setconfigurl = "http://192.168.1.67:80/setconfigvalue";
			// 上传固件
			upgradeurl = "http://192.168.1.67:80/upgradefireware";
		}
	}

}
