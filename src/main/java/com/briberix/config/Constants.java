/*
 * Collects the app's shared constants: host and port strings and URL paths for the camera server,
 * string keys for camera settings, status fields, actions, events and EXIF fields, and small int
 * codes for transfer modes, brands, progress, delays, timeouts and errors. Every member is static
 * final and set from a literal or from other constants, so each is a compile-time constant that
 * javac inlines into the classes that use it. After changing a value, those classes must be
 * recompiled as well. Several names share one string or int value, so code comparing values cannot
 * tell those names apart.
 */
package com.briberix.config;

public class Constants {
	public static final int DELAY_BEFORE_LOADING = 400;
	public static final String TAG = "Briberix";
	/**
	 * debug调试标示
	 */
	public static final boolean DEBUG_TAG = false;
	/**
	 * 规定了服务器的固定IP与端口
	 *
	 */
	public static final String SERVER_HTTP = "http://";
	public static final String SERVER_HTTPS = "https://";
	public static final String SERVER_LISTENPORT = "8080";
	/**
	 * The same port as SERVER_LISTENPORT with a leading colon, ready to append to a host string.
	 */
	public static final String SERVER_PREADD_LISTENPORT = ":8080";
	public static final String SERVER_URL = SERVER_HTTP + "192.168.1.67";
	public static final String SERVER_PREADD_PORT = ":80";
	public static final String SERVER_DEFAULT_URL = SERVER_URL + SERVER_PREADD_PORT;
	public static final String BRIBERIX_VERSION = "1.2.0.14";
	public static final String BRIBERIX_DIGEST = "509b4799c52a0e395007a850b6dd6f8245e56e727b316339987f60407f4ba2227cb56ee95203a1b8ea69a307ce7cfcb94ce4bfeb07eeda4bd3209f167ea5bb6f5d02280833579b7d3f96d21dd476ea773113b0b31e7b6bfad50d1d8161e6f07ffc36010d239d63079ad9739d97156954102c36be83b2b530cf7cc7064e9b1b3b";
	/**
	 * 传输逻辑中的设置状态
	 * autoTransferSD代表只传输SD不传原图
	 * autoTransferOrignal代表SD+原图都传
	 *
	 */
	public static final int autoTransferSD = 2;
	/**
	 * BriberixConfig stores this value under the "transfer" preference; any other int read back
	 * from storage matches neither constant.
	 */
	public static final int autoTransferOrignal = 1;
	/**
	 * 相机品牌
	 */
	public static final int BRAND_NIKON = 1;
	/**
	 * Brand codes start at 1, so 0, the default of an unset int field, matches no brand.
	 */
	public static final int BRAND_CANON = 2;
	public static final String ACTION_EOS_ZOOM_POSITION = "eoszoomposition";
	public static final String ACTION_AUTO_FOCUS_DRIVE = "autofocusdrive";
	public static final String ACTION_EOS_ZOOM = "eoszoom";
	public static final String ACTION_MANUAL_FOCUS_DRIVE = "manualfocusdrive";
	public static final String ACTION_CANCEL__AUTO_FOCUS = "cancelautofocus";
	public static final String ACTION_SYNC_DATETIME = "syncdatetime";
	public static final String ACTION_UILOCK = "uilock";
	public static final String ACTION_EOS_REMOTE_RELEASE = "eosremoterelease";
	public static final String ACTION_VIEW_FINDER = "viewfinder";
	public static final String ACTION_BULB = "bulb";
	/**
	 * Holds the same value as ACTION_CANCEL__AUTO_FOCUS, so the two names are interchangeable in
	 * string comparisons and cannot both label cases in one switch.
	 */
	public static final String CANCEL_AUTO_FOCUS = "cancelautofocus";
	public static final String CANCEL_MANUAL_FOCUS = "cancelmanualfocus";
	public static final String ACTION_CHANGE_AFAREA = "changeafarea";
	public static final String CONFIG_SETTINGS = "settings";
	public static final String CONFIG_STATUS = "status";
	public static final String STATUS_DEVICE_VERSION = "deviceversion";
	public static final String STATUS_EOSSERIAL_NUMBER = "eosserialnumber";
	public static final String STATUS_PTP_VERSION = "ptpversion";
	public static final String STATUS_VENDOREXTENSION = "vendorextension";
	public static final String STATUS_LENSNAME = "lensname";
	public static final String STATUS_BATTERY_LEVEL = "batterylevel";
	public static final String STATUS_CAMERA_MODEL = "cameramodel";
	public static final String STATUS_SERIAL_NUMBER = "serialnumber";
	public static final String STATUS_AVAILABLE_SHOTS = "availableshots";
	public static final String STATUS_MANUFACTURER = "manufacturer";
	public static final String STATUS_SHUTTER__COUNTER = "shuttercounter";
	public static final String STATUS_MINLEN = "minfocallength";
	public static final String STATUS_MAXLEN = "maxfocallength";
	public static final String STATUS_MODEL = "model";
	public static final String EVENT_MODE_CHANGED = "mode_changed";
	public static final String SETTING_CAPTURE = "capture";
	/**
	 * This hex literal is 1, the same int as BRAND_NIKON, InProgress, Viewfinder_Error and the
	 * other codes equal to 1, so it cannot be a separate case label alongside them in one switch.
	 */
	public static final int MSG_KEEPLIVE = 0x01;
	public static final String SETTING_CAPTURE_TARGET = "capturetarget";
	public static final String SETTING_OWNERNAME = "ownername";
	public static final String SETTING_REVIEWTIME = "reviewtime";
	public static final String SETTING_OUTPUT = "output";
	public static final String SETTING_DEPTHOFFIELD = "depthoffield";
	public static final String SETTING_CUSTONFUNCEX = "customfuncex";
	public static final String SETTING_FOCUSINFO = "focusinfo";
	public static final String SETTING_MOVIERECORD_TARGET = "movierecordtarget";
	public static final String SETTING_COPYRIGHT = "copyright";
	public static final String SETTING_AUTO_POWEROFF = "autopoweroff";
	public static final String SETTING_EVFMODE = "evfmode";
	public static final String SETTING_DATETIME = "datetime";
	public static final String SETTING_ARTIST = "artist";
	/**
	 * Metering codes run from 0 to 4 with no gaps, so any of them can index a five-entry array;
	 * for example, MODEL_CENTER is index 3.
	 */
	public static final int MODEL_EVALUATIVE = 0;
	public static final int MODEL_SPOT = 1;
	public static final int MODEL_PARTIAL = 2;
	public static final int MODEL_CENTER = 3;
	public static final int MODEL_MATRIX = 4;
	public static final String IMG_FOMRATEXTHD = "imageformatexthd";
	public static final String IMG_FORMAT = "imageformat";
	public static final String IMG_FORMATCF = "imageformatcf";
	/**
	 * Holds the same "iso" string as CONFIG_ISO.
	 */
	public static final String IMG_ISO = "iso";
	public static final String IMG_WHITEBALANCE = "whitebalance";
	public static final String IMG_WHITEADJUSTA = "whitebalanceadjusta";
	public static final String IMG_WHITEADJUSTB = "whitebalanceadjustb";
	public static final String IMG_WHITEXA = "whitebalancexa";
	public static final String IMG_WHITEXB = "whitebalancexb";
	public static final String IMG_COLORTEMPERATURE = "colortemperature";
	public static final String IMG_COLORSPACE = "colorspace";
	public static final String CONFIG_IMGSETTINGS = "imgsettings";
	public static final String CONFIG_MAIN = "main";
	public static final String CONFIG_ACTIONS = "actions";
	public static final String CONFIG_SHUTTERSPEED = "shutterspeed";
	/**
	 * CONFIG_APERTURE, CAPTURE_APERTUR and EXIF_APERTURE all hold "aperture", and
	 * CONFIG_SHUTTERSPEED equals CAPTURE_SHUTTER_SPEED, so the value of a key does not show which
	 * group it came from.
	 */
	public static final String CONFIG_APERTURE = "aperture";
	public static final String CONFIG_ISO = "iso";
	public static final String CONFIG_MANUALFOCUSDRIVE = "manualfocusdrive";
	public static final String CONFIG_CAPTURESETTINGS = "capturesettings";
	public static final String CONFIG_OTHER = "other";
	public static final String CONFIG_CHILDREN = "children";
	public static final String CONFIG_LABEL = "label";
	public static final String CONFIG_TYPE = "type";
	public static final String CONFIG_VALUE = "value";
	public static final String CONFIG_CHOICES = "choices";
	public static final String CONFIG_AUTOFOCUS = "autofocus";
	/**
	 * Every path below starts with "/", so it appends directly to SERVER_DEFAULT_URL; for example,
	 * SERVER_DEFAULT_URL + BRIBERIX_INIT_URL ends in ":80/init".
	 */
	public static final String BRIBERIX_MODEL_URL = "/camera";
	public static final String BRIBERIX_CAPTUREMOVIE_URL = "/capturemovie";
	public static final String BRIBERIX_STOPCAPTUREMOVIE_URL = "/stopcapturemovie";
	public static final String BRIBERIX_INIT_URL = "/init";
	public static final String BRIBERIX_RAW_URL = "/raw";
	public static final String BRIBERIX_EXIF_URL = "/exif";
	public static final String BRIBERIX_GETCONFIG_URL = "/config";
	public static final String BRIBERIX_SETCONFIG_URL = "/setconfigvalue";
	public static final String BRIBERIX_NETWORK_URL = "/network";
	public static final String BRIBERIX_GETCONFIGBYNAME_URL = "/configvalue";
	/**
	 * The timelapse and tether paths have two segments, and BRIBERIX_TAKEPIC_URL already carries a
	 * fixed "/true" segment.
	 */
	public static final String BRIBERIX_TIMESTART_URL = "/timelapse/start";
	public static final String BRIBERIX_TIMESTOP_URL = "/timelapse/stop";
	public static final String BRIBERIX_LIVE_URL = "/live";
	public static final String BRIBERIX_IMAGE_URL = "/image";
	public static final String BRIBERIX_IMAGES_URL = "/images";
	public static final String BRIBERIX_THUMBNAIL_URL = "/thumbnail";
	public static final String BRIBERIX_TAKEPIC_URL = "/takepic/true";
	public static final String BRIBERIX_LAN_URL = "/lanconfig";
	/**
	 * camfi版本号
	 */
	public static final String BRIBERIX_VERSION_URL = "/info";
	/**
	 * 升级指令
	 */
	public static final String BRIBERIX_UPGRADE_URL = "/upgradefireware";
	public static final String BRIBERIX_START_TETHER_URL = "/tether/start";
	public static final String BRIBERIX_STOP_TETHER_URL = "/tether/stop";
	/**
	 * The text equals the ExifInfo field name timestamp, as the values of EXIF_FOCAL and EXIF_SHOT
	 * also equal field names; EXIF_ISO ("iso_speed") does not match the field ISO.
	 */
	public static final String EXIF_TIME = "timestamp";
	public static final String EVENT_LIVE_SHOW_ERR = "liveshow_error";
	public static final String EVENT_TAKE_PICTURE = "takepic";
	public static final String EVENT_FILE_ADDED = "file_added";
	public static final String EVENT_FILE_DELETED = "file_removed";
	public static final String EVENT_CAMERA_RETRY = "recamera";
	public static final String EVENT_RECONNECT = "reconnect";
	public static final String EVENT_UPDATE_UI = "updateui";
	public static final String EVENT_CAMERA_ADD = "camera_add";
	public static final String EVENT_CAMERA_REMOVE = "camera_remove";
	public static final String CAPTURE_AEB = "aeb";
	public static final String CAPTURE_APERTUR = "aperture";
	public static final String CAPTURE_APERTUR_FNUMBER = "f-number";
	public static final String CAPTURE_SHUTTER_SPEED = "shutterspeed";
	public static final String CAPTURE_SHUTTER_SPEED2 = "shutterspeed2";
	public static final String CAPTURE_EV = "exposurecompensation";
	public static final String CAPTURE_BRACKETMODE = "bracketmode";
	public static final String CAPTURE_PICTURE_STYLE = "picturestyle";
	/**
	 * 旋转角度
	 */
	public static final String EXIF_DEGREE = "degree";
	/**
	 * gps info
	 */
	public static final String EXIF_GPS = "gpsdata";
	public static final String EXIF_ARTIST = "artist";
	public static final String EXIF_DESC = "desc";
	public static final String CAPTURE_IMAGE_QUALITY = "imagequality";
	/**
	 * 对焦模式
	 */
	public static final String CAPTURE_FOCUSMODE = "focusmode";
	public static final String EXIF_FOCAL = "focal_len";
	public static final String EXIF_BIAS = "exposure_bias";
	public static final String EXIF_PROGRAM = "exposure_program";
	public static final String EXIF_NAME = "name";
	public static final String EXIF_HEIGHT = "height";
	public static final String EXIF_WIDTH = "width";
	public static final String EXIF_VALUE = "value";
	public static final String EXIF_TEXT_SIZE = "";
	/**
	 * 测光模式
	 */
	public static final String CAPTURE_METERINGMODE = "meteringmode";
	public static final String EXIF_SHUTTER = "shutter";
	public static final String EXIF_APERTURE = "aperture";
	public static final String EXIF_ISO = "iso_speed";
	public static final String EXIF_SHOT = "shot_order";
	public static final String EXIF_METERING_MODE = "metering_mode";
	/**
	 * 场景选择
	 */
	public static final String CAPTURE_SCENE = "scenemode";
	/**
	 * 自动曝光模式
	 */
	public static final String CAPTURE_AUTOEXPOSUREMODE = "autoexposuremode";
	/**
	 * 尼康的测光模式为exposuremetermode
	 */
	public static final String CAPTURE_NIKON_METERINGMODE = "exposuremetermode";
	public static final String EXIF_RAW_HEIGHT = "raw_height";
	public static final String EXIF_RAW_WIDTH = "raw_width";
	/**
	 * 驱动模式
	 */
	public static final String CAPTURE_DRIVEMODE = "drivemode";

	public static final String CAPTURE_EXPPROGRAM = "expprogram";
	public static final String UNKNOWN_VALUE = "Unknown";
	public static final String TIFF_QUALITY = "Unknown value 0003";
	public static final String CONTROL_MODE = "controlmode";
	public static final String JSON_PASSWORD = "password";
	public static final String JSON_VERSION = "version";
	public static final String JSON_SSID = "ssid";
	public static final String JSON_GATEWAY = "gateway";
	public static final String JSON_IP = "ipaddr";
	public static final String JSON_NETMASK = "netmask";
	public static final String JSON_DNS = "dns";
	/**
	 * JSON_NAME and JSON_VALUE equal EXIF_NAME and EXIF_VALUE, and VERSION_HARD equals
	 * JSON_VERSION.
	 */
	public static final String JSON_NAME = "name";
	public static final String JSON_VALUE = "value";
	public static final String VERSION_HARD = "version";
	public static final String EXIF_LAT = "latitude";
	public static final String EXIF_LON = "longitude";

	/**
	 * 带尼康的主要指令
	 */
	public static final String OTHER_D406 = "d406";
	public static final String OTHER_D303 = "d303";
	/**
	 * OTHER_5010 is the only one of these keys with no matching field in CameraConfig.
	 */
	public static final String OTHER_5010 = "5010";
	public static final String OTHER_D402 = "d402";
	public static final String OTHER_D407 = "d407";
	/**
	 * 照片操作事件
	 */
	public static final int PHOTO_ADDED = 0;
	/**
	 * 图片下载完成标识及相关设置
	 */
	public static final int ProgressError = 3;
	/**
	 * Progress states are 1 in progress, 2 finished and 3 failed; 0 matches none of them.
	 */
	public static final int ProgressOver = 2;
	public static final int InProgress = 1;
	/**
	 * 保存路径
	 *
	 */
	public static final String SAVE_PATH = "/Briberix";
	/**
	 * Holds the same folder name as SAVE_PATH; both begin with "/", so they append to a base
	 * directory path.
	 */
	public static final String Relative_Path = "/Briberix";
	/**
	 * 图片类别
	 */
	public static final int PMY_ONE = 10;
	/**
	 * Image categories run without gaps from 10, so a value minus PMY_ONE gives a 0-based index;
	 * for example, PMY_FOUR gives 13 - 10 = 3.
	 */
	public static final int PMY_TWO = 11;
	public static final int PMY_THREE = 12;
	public static final int PMY_FOUR = 13;
	public static final int PMY_FIVE = 14;
	public static final int PMY_SIX = 15;
	public static final String AUTO_FLAG = "auto";
	/**
	 * 快门速度
	 */
	public static final int SHUTTER_SPEED = 1;
	/**
	 * Numbered 1 and 2, like APERTURE_APERTURE and APERTURE_FNUMBER below, in the same order as
	 * the string keys CAPTURE_SHUTTER_SPEED and CAPTURE_SHUTTER_SPEED2.
	 */
	public static final int SHUTTER_SPEED2 = 2;

	/**
	 * 光圈
	 */
	public static final int APERTURE_APERTURE = 1;
	public static final int APERTURE_FNUMBER = 2;

	/**
	 * 拍摄延时
	 */
	public static final int DELAY_CLOSE = 0;
	/**
	 * Delay codes are option indices, not seconds: DELAY_THREE is 1 and DELAY_TEN is 2, and
	 * NO_DELAY (100) lies outside the range 0 to 2.
	 */
	public static final int DELAY_THREE = 1;
	public static final int DELAY_TEN = 2;
	public static final int NO_DELAY = 100;
	/**
	 * socket发送和接收超时的时间,缩略图 和图片
	 */
	public static final int TIMEOUT_SHORT = 6000;
	/**
	 * Values rise from 6000 through 15000 and 30000 to 60000; passed to a millisecond API such as
	 * Socket.setSoTimeout, they mean 6, 15, 30 and 60 seconds.
	 */
	public static final int TIMEOUT_NORMAL = 15000;
	public static final int TIMEOUT_LONG = 30000;
	public static final int TIMEOUT_DOUBLE_LONG = 60000;
	/**
	 * 自定义的错误码，表示viewFinder没有初始化成功
	 */
	public static final int Viewfinder_Error = 1;
	/**
	 * 自定义的错误码，临时感知不到相机连接的时候，
	 * 但是下一次进行socket读写的时候，就会发生IO错误，
	 * 这个错误码与HttpStatus中的错误码不同
	 */
	public static final int Socket_IO_Error = 2;
	/**
	 * Error codes run from 1 to 5, so each kind of failure has its own small int.
	 */
	public static final int Camera_Remove_Error = 3;
	public static final int WIFI_Error = 4;
	public static final int Init_Error = 5;
	public static final String Upgrade_File = "upgrade.bin";
	/**
	 * START_NO_INITED is the only negative result, so a sign test separates it from the success
	 * code 0 and the failure code 1.
	 */
	public static final int START_SUCCED = 0;
	public static final int START_FAILED = 1;
	public static final int START_NO_INITED = -1;

}
