/*
 * Sends HTTP requests to the camera backend at URLs held in Backend, and turns the camera
 * configuration reply into static settings. Every public request method creates its own
 * AsyncHttpClient, returns at once, and handles the reply later in callbacks; most of those only
 * log a 200 or print a failure. getCameraConfig is the request whose reply changes state. Its body
 * goes to parseCameraConfig, which walks the nested JSON, hands each section to a private parser
 * that fills CameraConfig and BriberixConfig fields (using parseChoice for choice lists), and then
 * posts an "updateui" event. TVBriberixActivity.initSuccess is shared with that activity and set
 * from here to report whether the config loaded.
 */
package com.briberix.manager;

import android.os.Environment;
import android.util.Log;

import com.briberix.TVBriberixActivity;
import com.briberix.config.CameraConfig;
import com.briberix.config.BriberixConfig;
import com.briberix.config.Constants;
import com.briberix.config.EventData;
import com.briberix.util.Backend;
import com.briberix.util.BaseTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is the API manager of Briberix.
 * 
 */
public class BriberixAPI {

	/**Init camera.*/
	public static void init(String urlstr) throws Exception {
		// Unlike the other requests, the URL comes from the caller rather than Backend; it is sent
		// as a GET with empty params, and only an exact 200 status is logged.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		client.get(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				if (status == 200) {
					Log.d("Briberix", "Init OK");

				} 
			}
			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				// A failed request is only printed: nothing is retried and no field changes, which
				// holds for every fire-and-forget call in this class.
				e.printStackTrace();
			}

		});
	}
	/**Get live view */
	public static void getLive() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		// The live-view reply body is never read; a 200 only produces a log line.
		String urlstr = Backend.getliveurl;
		client.get(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				if (status == 200) {
					Log.d("Briberix", "get live OK");

				} 
			}
			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}

		});
	}
	/**Get the version*/
	public static void getVersion() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		String urlstr = Backend.versionurl;
		client.get(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				if (status == 200) {
					Log.d("Briberix", "get version OK");
					// The null check keeps new String from failing on an empty reply. A non-JSON
					// body, or one without a "version" key, raises JSONException, which is printed
					// and ends the callback.
					if(responseBody != null){
						try {
							// The bytes are decoded with the platform default charset before JSON
							// parsing; the same happens in getNetwork and getCameraConfig.
							String res = new String(responseBody);
							JSONObject resJson = new JSONObject(res);
							@SuppressWarnings("unused")
							String version = resJson.getString("version");
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				} 
			}
			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();

			}

		});
	}
	/**Get the camera and briberix current network*/
	public static void getNetwork() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		String urlstr = Backend.networkurl;
		client.get(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				if (status == 200) {
					Log.d("Briberix", "get network OK");
					// Same handling as getVersion: the reply must be JSON holding an "ssid" key,
					// or the JSONException is printed.
					if(responseBody != null){
						try {
							String res = new String(responseBody);
							JSONObject resJson = new JSONObject(res);
							@SuppressWarnings("unused")
							String ssid = resJson.getString("ssid");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} 
			}
			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}

		});
	}
	/**Start to capture */
	public static void startCapture() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		// Capture is triggered by a plain GET. The call returns before the camera acts, so the
		// only sign of success is the log line in the callback; stopCapture works the same way.
		String urlstr = Backend.captureurl;
		client.get(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				if (status == 200) {
					Log.e("Briberix", "start capture OK");

				} 
			}

			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}

		});
	}

	/**Stop capture */
	public static void stopCapture() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		String urlstr = Backend.stopcaptureurl;
		client.get(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				if (status == 200) {
					Log.e("Briberix", "stop capture OK");

				} 
			}

			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}

		});
	}

	/**Get the camera information */
	public static void getCameraConfig() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		String urlstr = Backend.getconfigurl;
		client.get(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
				// Only an exact 200 counts as a reply worth parsing; any other status marks init
				// as failed.
				if (status == 200) {

					try {
						String config = new String(responseBody);
						// Set before parsing. parseCameraConfig sets it back to false when the body
						// is not a valid config. The catch below is reached only by unchecked
						// exceptions, such as a null body failing in new String.
						TVBriberixActivity.initSuccess = true;

						parseCameraConfig(config);

					} catch (Exception e) {
						TVBriberixActivity.initSuccess = false;
					}

				} else {
					TVBriberixActivity.initSuccess = false;
				}
			}

			// A transport failure leaves initSuccess holding whatever value it had before this
			// request, since this callback sets nothing.
			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
			}

		});
	}
	/**
	 * 
	 * @param config
	 * 			 the string need to parsing
	 */

	public static void parseCameraConfig(String config) {
		// All six sections must be present. A missing one throws JSONException, caught here: no
		// config field is touched, "updateui" is not posted and initSuccess turns false.
		try {
			// Expected shape: {"main":{"children":{"imgsettings":{"children":{...}}, ...}}}. A
			// body that is not a JSON object fails here and lands in the catch below.
			JSONObject configJson = new JSONObject(config);
			JSONObject mainObject = configJson.getJSONObject("main");
			JSONObject children = mainObject.getJSONObject("children");

			// Each section nests its settings one level deeper under its own "children", e.g.
			// main.children.imgsettings.children.iso holds {"value":...,"choices":[...]}.
			JSONObject imgsettingObject = children.getJSONObject("imgsettings")
					.getJSONObject("children");
			JSONObject capturesettingObject = children.getJSONObject("capturesettings")
					.getJSONObject("children");
			JSONObject statusObject = children.getJSONObject("status")
					.getJSONObject("children");
			JSONObject otherObject = children.getJSONObject("other")
					.getJSONObject("children");
			JSONObject actionObject = children.getJSONObject("actions")
					.getJSONObject("children");
			JSONObject settingObject = children.getJSONObject("settings")
					.getJSONObject("children");

			// Each section parser catches its own exceptions, so a failure in one section does not
			// stop the later ones. Order matters: capture settings and image settings both write
			// BriberixConfig.pictureForm and pictureFormChoice. The image-setting "imageformat" runs
			// later, so it wins when both keys exist.
			parseCameraActionsConfig(actionObject);
			parseCameraCaptureSettingConfig(capturesettingObject);
			parseCameraImageSettingConfig(imgsettingObject);
			parseCameraOtherConfig(otherObject);
			parseCameraSettingConfig(settingObject);
			parseCameraStatusConfig(statusObject);

			// Posted only after every section is parsed, so subscribers read the updated static
			// fields.
			EventData data = new EventData();
			data.Event = "updateui";
			EventBus.getDefault().post(data);


		} catch (JSONException e) {
			TVBriberixActivity.initSuccess = false;
		}

	}

	private static void parseCameraActionsConfig(JSONObject actionObject) {
		// One try covers every key. The first missing "value", or a failing parseChoice, skips
		// all later keys in this section. Fields not reached keep whatever an earlier parse left
		// in them, since they are static.
		try{

			// Each present key maps to an object whose "value" text is copied; keys that are
			// absent leave their field untouched.
			if(actionObject.has("autofocusdrive")){
				CameraConfig.autoFocusDriverValue = actionObject.getJSONObject("autofocusdrive").getString("value");
			}
			if(actionObject.has("bulb")){
				CameraConfig.bulbValue = actionObject.getJSONObject("bulb").getString("value");
			}
			if (actionObject.has("cancelautofocus")) {
				CameraConfig.cancelAutoFocusValue = actionObject.getJSONObject("cancelautofocus").getString("value");
			}
			if (actionObject.has("eosremoterelease")) {
				CameraConfig.eosRemoteReleaseValue = actionObject.getJSONObject("eosremoterelease").getString("value");
				// The choices array is read as its text form, e.g. ["a","b"], and parseChoice
				// turns it into the list [a, b].
				if (actionObject.getJSONObject("eosremoterelease").has("choices")) {
					String eosRemoteStr = actionObject.getJSONObject("eosremoterelease").getString("choices");
					CameraConfig.eosRemoteReleaseChoice = parseChoice(eosRemoteStr);
				}
			}
			if (actionObject.has("eoszoom")) {
				CameraConfig.eosZoomValue = actionObject.getJSONObject("eoszoom").getString("value");
			}
			if (actionObject.has("eoszoomposition")) {
				CameraConfig.eosZoomPositionValue = actionObject.getJSONObject("eoszoomposition").getString("value");
			}
			if (actionObject.has("manualfocusdrive")) {
				CameraConfig.manualFocusDriveValue = actionObject.getJSONObject("manualfocusdrive").getString("value");
				// Here "choices" is optional, as for eosremoterelease above.
				if (actionObject.getJSONObject("manualfocusdrive").has("choices")){
					String manualStr = actionObject.getJSONObject("manualfocusdrive").getString("choices");
					CameraConfig.manualFocusDriveChoice = parseChoice(manualStr);
				}	
			}
			if (actionObject.has("syncdatetime")) {
				CameraConfig.syncDatetimeValue = actionObject.getJSONObject("syncdatetime").getString("value");
			}
			if (actionObject.has("uilock")) {
				CameraConfig.uilock = actionObject.getJSONObject("uilock").getString("value");
			}
			if (actionObject.has("viewfinder")) {
				CameraConfig.viewfinder = actionObject.getJSONObject("viewfinder").getString("value");
			}
		}catch (Exception e){
		}

	}

	private static void parseCameraCaptureSettingConfig(JSONObject captureObject) {
		// Unlike the actions section, "choices" is read here without a has check. If a setting has
		// "value" but no "choices", its value field is already updated, its choice list keeps the
		// previous entries, and every later key in this section is skipped.
		try{
			if (captureObject.has("aeb")) {
				CameraConfig.BExposureValue = captureObject.getJSONObject("aeb").getString("value");
				String bexposureStr = captureObject.getJSONObject("aeb").getString("choices");
				CameraConfig.BExposureChoice = parseChoice(bexposureStr);
			}
			if(captureObject.has("autoexposuremode")){
				CameraConfig.autoExposureModeValue = captureObject.getJSONObject("autoexposuremode").getString("value");
				String autoExposureStr = captureObject.getJSONObject("autoexposuremode").getString("choices");
				CameraConfig.autoExposureModeChoice = parseChoice(autoExposureStr);
			}
			if(captureObject.has("bracketmode")){
				CameraConfig.bracketModeValue = captureObject.getJSONObject("bracketmode").getString("value");
			}
			if(captureObject.has("drivemode")){
				CameraConfig.driveModeValue = captureObject.getJSONObject("drivemode").getString("value");
				String drivemodeStr = captureObject.getJSONObject("drivemode").getString("choices");
				CameraConfig.driveModeChoice = parseChoice(drivemodeStr);
			}
			if (captureObject.has("focusmode")) {
				CameraConfig.focusModeValue = captureObject.getJSONObject("focusmode").getString("value");
				String focusmodeStr = captureObject.getJSONObject("focusmode").getString("choices");
				CameraConfig.focusModeChocie = parseChoice(focusmodeStr);
			}
			// The first key wins: "meteringmode" is used when present, and "exposuremetermode"
			// only when it is absent. Both fill the same two fields.
			if (captureObject.has("meteringmode")) {
				CameraConfig.meteringModeValue = captureObject.getJSONObject("meteringmode")
						.getString("value");
				String meteringStr = captureObject.getJSONObject("meteringmode")
						.getString("choices");
				CameraConfig.meteringModeChoice = parseChoice(meteringStr);
			}else if (captureObject.has("exposuremetermode")) {
				CameraConfig.meteringModeValue = captureObject.getJSONObject("exposuremetermode")
						.getString("value");
				String meteringStr = captureObject.getJSONObject("exposuremetermode")
						.getString("choices");
				CameraConfig.meteringModeChoice = parseChoice(meteringStr);
			}

			if (captureObject.has("picturestyle")) {
				CameraConfig.pictureStyleValue = captureObject.getJSONObject("picturestyle").getString("value");
				String pictureStr = captureObject.getJSONObject("picturestyle").getString("choices");
				CameraConfig.pictureStyleChoice = parseChoice(pictureStr);

			}
			// "shutterspeed2" takes priority over "shutterspeed"; only one of them is ever read
			// per parse, and both fill shutterspeedValue and shutterspeedChoice.
			if (captureObject.has("shutterspeed2")) {
				CameraConfig.shutterspeedValue = captureObject.getJSONObject(
						"shutterspeed2").getString("value");
				String shutterStr = captureObject.getJSONObject("shutterspeed2").getString("choices");
				CameraConfig.shutterspeedChoice = parseChoice(shutterStr);
			}else if (captureObject.has("shutterspeed")) {
				CameraConfig.shutterspeedValue = captureObject.getJSONObject(
						"shutterspeed").getString("value");
				String shutterStr = captureObject.getJSONObject("shutterspeed").getString("choices");
				CameraConfig.shutterspeedChoice = parseChoice(shutterStr);
			}
			if(captureObject.has("exposurecompensation")){
				CameraConfig.EVValue = captureObject.getJSONObject("exposurecompensation").getString("value");
				String ev = captureObject.getJSONObject("exposurecompensation").getString("choices");
				CameraConfig.EVChoice = parseChoice(ev);

			}
			if (captureObject.has("imagequality")) {
				BriberixConfig.pictureForm = captureObject.getJSONObject("imagequality").getString("value");
				String pictureFromStr = captureObject.getJSONObject("imagequality").getString("choices");
				BriberixConfig.pictureFormChoice = parseChoice(pictureFromStr);

			}	
			if(captureObject.has("scenemode")){
				CameraConfig.sceneModeValue = captureObject.getJSONObject("scenemode").getString("value");
				String scene = captureObject.getJSONObject("scenemode").getString("choices");
				CameraConfig.sceneModeChoice = parseChoice(scene);
			}
			if(captureObject.has("expprogram")){
				CameraConfig.EXPModeValue = captureObject.getJSONObject("expprogram").getString("value");
				String exp = captureObject.getJSONObject("expprogram").getString("choices");
				CameraConfig.EXPModeChoice = parseChoice(exp);
			}
		}catch (Exception e){
		}
	}

	private static void parseCameraImageSettingConfig(JSONObject imgsettingObject) {
		// The same single-try rule applies here. A missing "choices" on colorspace, imageformat,
		// iso, whitebalance or whitebalanceadjusta stops the remaining keys, after that key's
		// value has already been written.
		try{
			if (imgsettingObject.has("colorspace")) {
				CameraConfig.colorspaceValue = imgsettingObject.getJSONObject("colorspace").getString("value");
				String colorspaceChoiceStr = imgsettingObject.getJSONObject("colorspace").getString("choices");
				CameraConfig.colorspaceChoice = parseChoice(colorspaceChoiceStr);
			}
			if (imgsettingObject.has("colortemperature")) {
				CameraConfig.colorTemperature = imgsettingObject.getJSONObject("colortemperature").getString("value");
			}
			if (imgsettingObject.has("imageformat")) {
				BriberixConfig.pictureForm = imgsettingObject.getJSONObject("imageformat").getString("value");
				String pictureFromStr = imgsettingObject.getJSONObject("imageformat").getString("choices");
				BriberixConfig.pictureFormChoice = parseChoice(pictureFromStr);

			}
			if (imgsettingObject.has("iso")) {
				CameraConfig.ISOValue = imgsettingObject.getJSONObject("iso").getString("value");
				String isochoice = imgsettingObject.getJSONObject("iso").getString("choices");
				CameraConfig.ISOChoice = parseChoice(isochoice);
			}
			if(imgsettingObject.has("whitebalance")){
				// The white-balance fields live in BriberixConfig rather than CameraConfig, as do
				// pictureForm, and the battery and device version read in the status section.
				BriberixConfig.whiteBalance = imgsettingObject.getJSONObject("whitebalance").getString("value");
				String whiteBalanceChoice  = imgsettingObject.getJSONObject("whitebalance").getString("choices");
				BriberixConfig.whiteBalanceChoice =  parseChoice(whiteBalanceChoice);
			}
			if(imgsettingObject.has("whitebalanceadjusta")){
				BriberixConfig.whiteBalanceUser = imgsettingObject.getJSONObject("whitebalanceadjusta").getString("value");
				String adjustChoice = imgsettingObject.getJSONObject("whitebalanceadjusta").getString("choices");
				BriberixConfig.whiteBalanceUserChoice = parseChoice(adjustChoice);

			}
		}catch (Exception e){
		}
	}

	private static void parseCameraOtherConfig(JSONObject otherObject) {

		try{
			// Only the value text is kept for these keys; any choices they carry are ignored.
			if (otherObject.has("d303")) {
				CameraConfig.otherD303 = otherObject.getJSONObject("d303").getString("value");
			}
			if (otherObject.has("d402")) {
				CameraConfig.otherD402 = otherObject.getJSONObject("d402").getString("value");
			}
			if (otherObject.has("d406")) {
				CameraConfig.otherD406 = otherObject.getJSONObject("d406").getString("value");
			}
			if (otherObject.has("d407")) {
				CameraConfig.otherD407 = otherObject.getJSONObject("d407").getString("value");
			}
		}catch (Exception e){
		}


	}

	private static void parseCameraSettingConfig(JSONObject settingObject) {

		// capturetarget, evfmode, movierecordtarget, output and reviewtime each need both "value"
		// and "choices". The other keys need only "value", and a missing "choices" skips the rest
		// of this section.
		try {
			if (settingObject.has("artist")) {
				CameraConfig.artistValue = settingObject.getJSONObject("artist").getString("value");
			}
			if (settingObject.has("autopoweroff")) {
				CameraConfig.autoPoweroffValue = settingObject.getJSONObject("autopoweroff").getString("value");
			}
			if(settingObject.has("capture")){
				CameraConfig.captureValue = settingObject.getJSONObject("capture").getString("value");
			}
			if(settingObject.has("capturetarget")){
				CameraConfig.captureTargetValue = settingObject.getJSONObject("capturetarget").getString("value");
				String captureTargetStr = settingObject.getJSONObject("capturetarget").getString("choices");
				CameraConfig.captureTargetChoice = parseChoice(captureTargetStr);
			}
			if (settingObject.has("copyright")) {
				CameraConfig.copyrightValue = settingObject.getJSONObject("copyright").getString("value");
			}
			if (settingObject.has("customfuncex")) {
				CameraConfig.customfuncexValue = settingObject.getJSONObject("customfuncex").getString("value");
			}
			if (settingObject.has("datetime")) {
				CameraConfig.datetimeValue = settingObject.getJSONObject("datetime").getString("value");
			}
			if (settingObject.has("depthoffield")) {
				CameraConfig.depthoffieldValue = settingObject.getJSONObject("depthoffield").getString("value");
			}

			if(settingObject.has("evfmode")){
				CameraConfig.evfmodeValue = settingObject.getJSONObject("evfmode").getString("value");
				String evfmodeStr = settingObject.getJSONObject("evfmode").getString("choices");
				CameraConfig.evfmodeChoice = parseChoice(evfmodeStr);
			}
			if (settingObject.has("focusinfo")) {
				CameraConfig.focusinfoValue = settingObject.getJSONObject("focusinfo").getString("value");
			}
			if(settingObject.has("movierecordtarget")){
				CameraConfig.movierecordtargetValue = settingObject.getJSONObject("movierecordtarget")
						.getString("value");

				String movierStr = settingObject.getJSONObject("movierecordtarget").getString("choices");
				CameraConfig.movierecordtargetChoice = parseChoice(movierStr);
			}
			if (settingObject.has("output")) {
				CameraConfig.outputValue = settingObject.getJSONObject("output").getString("value");

				String outputStr = settingObject.getJSONObject("output").getString("choices");
				CameraConfig.outputChoice = parseChoice(outputStr);
			}
			if (settingObject.has("ownername")) {
				CameraConfig.ownernameValue = settingObject.getJSONObject("ownername").getString("value");
			}
			if(settingObject.has("reviewtime")){
				CameraConfig.reviewtimeValue = settingObject.getJSONObject("reviewtime").getString("value");
				String reviewtimeStr = settingObject.getJSONObject("reviewtime").getString("choices");
				CameraConfig.reviewtimeChoice = parseChoice(reviewtimeStr);
			}
		}catch(Exception e){

		}

	}

	private static void parseCameraStatusConfig(JSONObject statusObject) {

		try {
			// Status values are stored exactly as the camera sends them; none is converted to a
			// number.
			if (statusObject.has("availableshots")) {
				CameraConfig.availableShotsValue = statusObject.getJSONObject("availableshots").getString("value");
			}
			if (statusObject.has("batterylevel")) {
				BriberixConfig.battery = statusObject.getJSONObject("batterylevel").getString("value");
			}
			if (statusObject.has("cameramodel")) {
				CameraConfig.cameraModelValue = statusObject.getJSONObject("cameramodel").getString("value");
			}
			if (statusObject.has("deviceversion")) {
				BriberixConfig.hardVersion = statusObject.getJSONObject("deviceversion")
						.getString("value");
			}
			// "eosserialnumber" is preferred. "serialnumber" fills EOSerialNumberValue only when
			// it is absent, and it is also stored on its own further down.
			if (statusObject.has("eosserialnumber")) {
				CameraConfig.EOSerialNumberValue = statusObject.getJSONObject("eosserialnumber").getString("value");
			}else if (statusObject.has("serialnumber")) {
				CameraConfig.EOSerialNumberValue = statusObject.getJSONObject("serialnumber").getString("value");
			}
			if(statusObject.has("lensname")){
				CameraConfig.lensNameValue = statusObject.getJSONObject("lensname").getString("value");
			}else if(statusObject.has("maxfocallength")&&statusObject.has("minfocallength")){
				String begin = statusObject.getJSONObject("minfocallength").getString("value");
				begin = begin.replace(" mm", "");
				String end = statusObject.getJSONObject("maxfocallength").getString("value");
				end = end.replace(" ", "");
				CameraConfig.lensNameValue = begin+"-"+end;
			}
			if (statusObject.has("manufacturer")) {
				CameraConfig.manufacturerValue = statusObject.getJSONObject("manufacturer").getString("value");
				// The brand match is a case-sensitive substring test. A manufacturer string naming
				// neither brand leaves brandFlag at its earlier value, and "Canon" is checked
				// first.
				if(CameraConfig.manufacturerValue.indexOf("Canon")!=-1){
					BriberixConfig.brandFlag = Constants.BRAND_CANON;
				} else if(CameraConfig.manufacturerValue.indexOf("Nikon")!=-1){
					BriberixConfig.brandFlag = Constants.BRAND_NIKON;
				}
			}
			if (statusObject.has("model")) {
				CameraConfig.model = statusObject.getJSONObject("model").getString("value");
			}
			if (statusObject.has("ptpversion")) {
				CameraConfig.ptpVersionValue = statusObject.getJSONObject("ptpversion").getString("value");
			}
			// This read is independent of the branch above, so a reply carrying both serial keys
			// fills EOSerialNumberValue and serialNumber from different sources.
			if (statusObject.has("serialnumber")) {
				CameraConfig.serialNumber = statusObject.getJSONObject("serialnumber")
						.getString("value");
			}
			if (statusObject.has("shuttercounter")) {
				CameraConfig.shutterCounterValue = statusObject.getJSONObject("shuttercounter").getString("value");
			}
			if (statusObject.has("vendorextension")) {
				CameraConfig.vendorExtensionValue = statusObject.getJSONObject("vendorextension").getString("value");
			}

		}catch (Exception e){
		} 


	}

	/** Strips the surrounding brackets, splits on commas and removes quotes and backslashes. */
	private static List<String> parseChoice(String str) {

		// Assumes one wrapping character on each side: ["a","b"] becomes "a","b" and then the list
		// a, b. Text shorter than two characters throws StringIndexOutOfBoundsException, which the
		// calling section's catch absorbs and which skips the rest of that section. "[]" gives a
		// one-element list holding an empty string.
		String s = str.substring(1, str.length() - 1);
		// Arrays.asList returns a fixed-size list backed by the split array, so set works but add
		// or remove throws UnsupportedOperationException. A choice that itself contains a comma
		// becomes separate entries, and spaces after commas are kept.
		List<String> array = Arrays.asList(s.split(","));
		for (int i = 0; i < array.size(); i++) {
			array.set(i, array.get(i).replace("\"", ""));
			// Every backslash is removed, so an entry written as 1\/4000 becomes 1/4000, and a
			// backslash that belongs to a choice is lost as well.
			array.set(i, array.get(i).replace("\\", ""));

		}
		return array;
	}

	/**Start time lapse */
	public static void startTimelapse() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		String urlstr = Backend.starttimelapseurl;
		// Sent as a POST with no parameters; the success callback is empty, so the reply body is
		// ignored. stopTimelapse, stopReceiveMode and startReceiveMode behave the same way with
		// their own URLs.
		client.post(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
			}
			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}

		});
	}
	/** stop time lapse */
	public static void stopTimelapse() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		String urlstr = Backend.stoptimelapseurl;
		client.post(urlstr, params ,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
			}
			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}

		});
	}
	public static void deleteimage(String singleimage) throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		// A null or empty name sends nothing and reports nothing. Otherwise the name is
		// URL-encoded by BaseTools, appended as a path segment under imagesurl, and sent as a
		// DELETE.
		if (singleimage != null) {
			if (!singleimage.isEmpty()) {
				String urlstr = Backend.imagesurl + "/" + BaseTools.toURLEncoded(singleimage);
				client.delete(urlstr, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status, Header[] headers,
							byte[] responseBody) {
					}
					@Override
					public void onFailure(int status, Header[] headers,
							byte[] responseBody, Throwable e) {
						e.printStackTrace();
					}

				});
			}
		}
	}
	/**Start upgrade */
	public static void startUpgrade() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(); 
		File sdCardFile = Environment.getExternalStorageDirectory();
		// Fixed upload source: Briberix/upgrade.bin under the external storage root.
		String upPath = sdCardFile.getAbsolutePath() + "/Briberix/upgrade.bin";
		if (upPath != null) {
			if (!upPath.isEmpty()) {
				// params.put throws FileNotFoundException, an IOException, when upgrade.bin is
				// missing; the method then returns without sending any request.
				try {
					File fi = new File(upPath);
					// The file is attached under the form field "files", so the request body
					// becomes a multipart upload.
					params.put("files", fi,
							"multipart/form-data");
					params.setContentEncoding("utf-8");
				}catch (IOException e) {
					return;
				}
				String urlstr = Backend.upgradeurl;
				// 60 s applies to this client only, since every call creates its own.
				client.setTimeout(Constants.TIMEOUT_DOUBLE_LONG);
				client.post(urlstr, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int status, Header[] headers,
							byte[] responseBody) {

					}
					@Override
					public void onFailure(int status, Header[] headers,
							byte[] responseBody, Throwable e) {
						e.printStackTrace();
					}
				});
			}
		}
	}
	public static void stopReceiveMode() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String urlstr = Backend.stopreceiveurl;
		client.post(urlstr,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
			}

			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}

		});
	}
	/**
	 * Each call sends a fresh POST and keeps no record of the receive mode, so calling it twice
	 * sends two requests, and stopReceiveMode does not depend on it having run.
	 */
	public static void startReceiveMode() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		String urlstr = Backend.startreceiveurl;
		client.post(urlstr,params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers,
					byte[] responseBody) {
			}

			@Override
			public void onFailure(int status, Header[] headers,
					byte[] responseBody, Throwable e) {
				e.printStackTrace();
			}

		});
	}

}
