/*
 * Holds the connected camera's properties as public static fields shared across the process. Each
 * ...Value string is one current setting, and each ...Choice list holds the options offered for a
 * setting. Nothing here assigns any field, so every field is null until other code fills it, and
 * readers must allow for null before then.
 */
package com.briberix.config;

import java.util.List;

/**
 * 存储初始化后相机相关参数信息
 * 如果没有初始化之前最好不要调用
 *
 */
public class CameraConfig {

	/**
	 * captureValue has no option list; Constants.SETTING_CAPTURE is the matching "capture" key.
	 */
	public static String captureValue;
	public static String cameraModelValue;
	public static String serialNumber;
	public static String lensNameValue;
	public static String availableShotsValue;
	public static String shutterCounterValue;
	public static String customfuncexValue;
	public static String datetimeValue;
	public static String focusinfoValue;
	public static List<String> sceneModeChoice;
	public static String sceneModeValue;
	public static List<String> driveModeChoice;
	public static List<String> pictureStyleChoice;
	public static List<String> autoExposureModeChoice;
	public static List<String> meteringModeChoice;
	public static List<String> captureTargetChoice;
	public static List<String> apertureChoice;
	public static List<String> shutterspeedChoice;
	public static List<String> ISOChoice;
	public static String ptpVersionValue;
	public static String apertureValue;
	public static String shutterspeedValue;
	public static String captureTargetValue;
	public static String focusModeValue;
	public static String colorTemperature;
	/**
	 * Option list for focusModeValue; the name is spelled Chocie, so every reference must use that
	 * spelling.
	 */
	public static List<String> focusModeChocie;
	public static String ownernameValue;
	public static String cancelAutoFocusValue;
	public static String EOSerialNumberValue;
	public static List<String> eosRemoteReleaseChoice;
	public static String manualFocusDriveValue;
	public static List<String> manualFocusDriveChoice;
	public static String autoFocusDriverValue;
	public static String vendorExtensionValue;
	public static String eosZoomValue;
	public static String eosZoomPositionValue;
	public static String eosRemoteReleaseValue;
	public static String artistValue;
	public static String bulbValue;
	/**
	 * Options for EVValue, which is declared further down.
	 */
	public static List<String> EVChoice;
	public static String autoExposureModeValue;
	public static String ISOValue;
	public static String driveModeValue;
	public static String pictureStyleValue;
	public static String viewfinder;
	/**
	 * A separate field from cameraModelValue; Constants defines both a "model" key and a
	 * "cameramodel" key.
	 */
	public static String model;

	public static String copyrightValue;

	public static String evfmodeValue;
	/**
	 * evfmodeValue and evfmodeChoice correspond to the Constants.SETTING_EVFMODE key "evfmode".
	 */
	public static List<String> evfmodeChoice;

	public static String EVValue;

	public static String outputValue;
	public static List<String> outputChoice;

	public static String autoPoweroffValue;

	public static String movierecordtargetValue;
	public static List<String> movierecordtargetChoice;

	/**
	 * These four fields match Constants.OTHER_D406, OTHER_D303, OTHER_D402 and OTHER_D407;
	 * Constants.OTHER_5010 has no field here.
	 */
	public static String otherD406;
	public static String otherD303;
	public static String otherD402;
	public static String otherD407;

	public static String depthoffieldValue;
	public static String reviewtimeValue;
	public static List<String> reviewtimeChoice;

	public static String meteringModeValue;

	public static String EXPModeValue;
	public static List<String> EXPModeChoice;

	public static String manufacturerValue;
	public static List<String> colorspaceChoice;

	public static String colorspaceValue;

	public static String bracketModeValue;

	public static String syncDatetimeValue;

	public static String BExposureValue;
	public static List<String> BExposureChoice;

	public static String uilock;
}
