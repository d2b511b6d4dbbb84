/*
 * Drives a remote camera from a TV remote: D-pad up toggles a live view, down runs autofocus,
 * center or Enter shoots, and Menu closes the screen. Camera commands go over HTTP: setConfig
 * sends a JSON name/value pair to Backend.setconfigurl, and the shoot methods GET
 * Backend.takepicurl. The DoRead task checks the capture URL and then hands a socket stream to the
 * MjpegView. The isLiveViewShowed flag ties showLiveshow, hideLiveshow and the shoot path
 * together, and EventBus events on the main thread refresh the header or tear down the live view.
 */
package com.briberix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briberix.config.CameraConfig;
import com.briberix.config.BriberixConfig;
import com.briberix.config.Constants;
import com.briberix.config.EventData;
import com.briberix.manager.BriberixAPI;
import com.briberix.util.Backend;
import com.briberix.util.BriberixInputStream;
import com.briberix.util.UITools;
import com.briberix.views.BatteryView;
import com.briberix.views.BriberixDrawView;
import com.briberix.views.MjpegView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ShotModeTVActivity extends Activity {
	/**
	 * Battery level drawn when the battery string cannot be parsed as a number.
	 */
	int lowPower = 5;
	private BatteryView battery;
	private MjpegView mv;
	private TextView cameraModelText;
	private TextView SSIDText;
	private LinearLayout topLayout;
	private ImageView control;
	private BriberixDrawView lineDraw, focusDraw;
	/**
	 * True between showLiveshow and hideLiveshow; doShoot, doLiveView and onPause branch on it.
	 */
	private boolean isLiveViewShowed;
	/**
	 * Set by a successful dealWithD90 shot and cleared by the next DoRead.onPostExecute, which
	 * then shows the success dialog once.
	 */
	private boolean isd90Flag = false;
	/**
	 * Latest live-view task; each stream start replaces it, and cancelling it lets its onCancelled
	 * close the socket.
	 */
	private DoRead doRead;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		BriberixApplication.addActivity(this);

		// Registration must come before any post this screen should receive; onDestroy undoes it.
		EventBus.getDefault().register(this);
		setContentView(R.layout.shotmode_tv_activity);
		findViews();
		initViews();
		
	}
	
	private void findViews() {
		topLayout = findViewById(R.id.shot_top);
		cameraModelText = findViewById(R.id.shotCameraModel);
		SSIDText = findViewById(R.id.shotSSID);
		battery = findViewById(R.id.shotBattery);
		control = findViewById(R.id.shotControl);
		mv = findViewById(R.id.liveView);
		lineDraw = findViewById(R.id.lineDraw);
		focusDraw = findViewById(R.id.focusDraw);
	}
	
	private void initViews() {
	}
	
	/**
	 * For "75%", the percent sign is stripped and 75 is shown; for a value such as "n/a", parsing
	 * throws and lowPower (5) is shown; for null, the battery is hidden and its animation stopped.
	 */
	private void updateViews(String model, String bat, String SSID) {
		cameraModelText.setText(model);
		updateSSID(SSID);
		if (bat != null) {
			try {
				battery.setVisibility(View.VISIBLE);
				int power = Integer.valueOf(bat.replace("%", ""));
				battery.setPower(power);
			} catch (Exception ex) {
				battery.setPower(lowPower);
			}
		} else {
			battery.stopAnimation();
			battery.setVisibility(View.INVISIBLE);
		}
	}
	
	private void updateSSID(String SSID) {
		SSIDText.setText(SSID);
	}

	/**
	 * Handles a live-view result: true only closes the wait dialog; false also shows an error and
	 * calls doLiveView, which hides the stream if it is showing or starts it again if not.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public void onEventMainThread(Boolean event){
		if(event){
			UITools.hideWaitDialog();
		}else{
			UITools.hideWaitDialog();
			Toast.makeText(ShotModeTVActivity.this, getResources().getString(R.string.error_live_show_error), Toast.LENGTH_SHORT).show();
			doLiveView();
		}
	}
	/**
	 * Only "liveshow_error" and "updateui" are acted on; "updateui" re-reads the model, battery
	 * and network name from shared static fields.
	 */
	public void onEventMainThread(final EventData e){
		if(e.Event.equals("liveshow_error")){
			hideLiveshow();
		}else if(e.Event.equals("updateui")){
			updateViews(CameraConfig.cameraModelValue, BriberixConfig.battery, Backend.wifiName);	
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		BriberixApplication.removeActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UITools.showMissDialog(this);
		Backend.initServerIP(this);
		updateViews(CameraConfig.cameraModelValue, BriberixConfig.battery, Backend.wifiName);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops the stream and its socket when the screen leaves the foreground.
		if (isLiveViewShowed)
			hideLiveshow();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After any of these keys the event is still passed to the superclass, whose return value
		// is returned.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			doLiveView();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			doFocus();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			doShoot();
			break;
		case KeyEvent.KEYCODE_MENU:
			finish();
			break;
		default:
			;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Autofocus is cancelled first. Models whose name contains D90 or D5000 shoot through
	 * dealWithD90 while live view runs, which stops the stream around the shot; every other case
	 * calls takepicture. Exceptions are swallowed.
	 */
	private void doShoot() {
		try {
			setConfig("cancelautofocus", "1");
			if (null != CameraConfig.cameraModelValue
					&& (CameraConfig.cameraModelValue.contains("D90") || CameraConfig.cameraModelValue
							.contains("D5000"))) {
				if (isLiveViewShowed) {
					dealWithD90();
				} else {
					takepicture();
				}
			} else {
				takepicture();
			}
		} catch (Exception e) {
		}
	}
	
	private void doLiveView() {
		if(isLiveViewShowed) {
			hideLiveshow();
		}else {
			showLiveshow();
		}
	}
	
	/**
	 * A null focus mode, or one containing Manual or manual, only shows a toast. Otherwise
	 * autofocus is cancelled and then driven, and after 1500 ms it is cancelled again and the wait
	 * dialog closes.
	 */
	private void doFocus() {
		if(null != CameraConfig.focusModeValue
				&& (!CameraConfig.focusModeValue.contains("Manual") && !CameraConfig.focusModeValue.contains("manual"))) {
			UITools.showWaitDialog(getResources().getString(R.string.focusing_str), this);
			try {
				setConfig("cancelautofocus", "1");
				setConfig("autofocusdrive", "1");
			} catch (Exception ex) {
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						setConfig("cancelautofocus", "1");
					} catch (Exception ex) {
					}
					UITools.hideWaitDialog();
				}
			}, 1500);
		} else {
			Toast.makeText(ShotModeTVActivity.this, getResources().getString(R.string.focus_manual_now), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showLiveshow() {
		isLiveViewShowed = true;
		// Config updates in TVBriberixActivity stay off while the live stream runs; hideLiveshow
		// turns them back on.
		TVBriberixActivity.isUpdateConfigEnable = false;
		setLiveViewVisible(true);
		mv.setVisibility(View.VISIBLE);
		
		// Cancelling the wait dialog tears the live view down, so a stalled start can be
		// abandoned.
		UITools.showCancelableWaitDialog(getResources().getString(R.string.starting_live_show), this, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				UITools.hideWaitDialog();
				hideLiveshow();
			}
		});
		
		// Camera settings are sent before the read task starts; for a model containing 5DS the
		// sleep runs on this thread, delaying the start by one second.
		prepareStartLiveView();
		doRead = new DoRead();
		doRead.execute(new String[]{Backend.captureurl});
	}
	
	/**
	 * Stops the backend capture and playback, cancels the read task, then restores the controls
	 * and re-enables config updates; each step runs even if stopping the capture throws.
	 */
	private void hideLiveshow() {
		isLiveViewShowed = false;
		try {
			BriberixAPI.stopCapture();
			mv.stopPlayback();
		} catch (Exception e) {
		}
		if (mv != null) {
			mv.stopPlayback();
			mv.setVisibility(View.INVISIBLE);
		}
		if (doRead != null)
			doRead.cancel(true);

		setLiveViewVisible(false);
		TVBriberixActivity.isUpdateConfigEnable = true;
	}
	
	private void prepareStartLiveView(){
		// controlmode is sent only to a Nikon whose model is known and not a D90.
		if (BriberixConfig.brandFlag == Constants.BRAND_NIKON && null != CameraConfig.cameraModelValue && !CameraConfig.cameraModelValue.contains("D90"))
		{
			try {
				setConfig("controlmode", "1");
			} catch (Exception e) {
			}
		}
		// Models containing 5DS get output set to PC before the stream is opened.
		if (null != CameraConfig.cameraModelValue && CameraConfig.cameraModelValue.contains("5DS")) {
			try {
				setConfig("output", "PC");
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		
		try {
			setConfig("cancelautofocus", "1");
		} catch (Exception ex) {
		}
	}
	
	/**
	 * True shows the line and focus overlays and hides the control icon and top bar; false
	 * reverses each of these.
	 */
	private void setLiveViewVisible(boolean flag) {
		if (flag) {
			lineDraw.setVisibility(View.VISIBLE);
			focusDraw.setVisibility(View.VISIBLE);
			control.setVisibility(View.GONE);
			topLayout.setVisibility(View.INVISIBLE);
		} else {
			lineDraw.setVisibility(View.INVISIBLE);
			focusDraw.setVisibility(View.INVISIBLE);
			control.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A null or empty type or a null value returns without a request. setConfig("output", "PC")
	 * PUTs {"name":"output","value":"PC"}. The call returns before any response, and the empty
	 * handler ignores the result, so callers cannot see whether the camera applied it.
	 */
	public void setConfig(String type, String value) throws Exception {
		if (type == null || type.isEmpty())
			return;
		if (value == null)
			return;
		String urlstr = Backend.setconfigurl;
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject obj = new JSONObject();
		obj.put("name", type);
		obj.put("value", value);
		StringEntity stringEntity = new StringEntity(obj.toString());
		client.setTimeout(Constants.TIMEOUT_NORMAL);
		client.put(this, urlstr, stringEntity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			}
		});
	}
	
	/**
	 * Shows a wait dialog, then GETs the take-picture URL; the dialog closes on either outcome,
	 * with a success dialog for 200 or a toast for any other status.
	 */
	public void takepicture() throws Exception {		
		UITools.showWaitDialog(getResources().getString(R.string.shooting_str), this);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		String urlstr = Backend.takepicurl;

		// Only this exact picture-form string gets the doubled-long timeout; any other value, or
		// null, uses the normal one.
		if (BriberixConfig.pictureForm != null && BriberixConfig.pictureForm.equals("Unknown value 0003")) {
			client.setTimeout(Constants.TIMEOUT_DOUBLE_LONG);
		} else {
			client.setTimeout(Constants.TIMEOUT_NORMAL);
		}

		client.get(urlstr, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				UITools.hideWaitDialog();
				if (statusCode == 200) {
					UITools.showSuccessDialog(getResources().getString(R.string.shooting_success), 1500, ShotModeTVActivity.this); 
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				UITools.hideWaitDialog();

				if (statusCode != 200) {
					Toast.makeText(ShotModeTVActivity.this, getResources().getString(R.string.shooting_fail),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Resolves to a stream for MjpegView, or null when the URL is missing, the request fails, or
	 * the server answers 401 or 500.
	 */
	public class DoRead extends AsyncTask<String, Void, BriberixInputStream> {
		HttpResponse res = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		Socket socket = null;

		@Override
		protected BriberixInputStream doInBackground(String... url) {
			try {
				HttpParams httpParams = httpclient.getParams();
				// Five-second connect and read timeouts bound the status check.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
				
				if (null != url && url.length > 0) {
					res = httpclient.execute(new HttpGet(URI.create(url[0])));
					// Only the status line is needed, so the connection is released here.
					httpclient.getConnectionManager().shutdown();
					// Only 401 and 500 abort; any other status goes on to open the stream socket.
					if(res.getStatusLine().getStatusCode()==HttpStatus.SC_UNAUTHORIZED||res.getStatusLine().getStatusCode()==HttpStatus.SC_INTERNAL_SERVER_ERROR){
						return null;
					}
					// the live view stream itself is read from a raw socket on port 890
					socket = new Socket(Backend.serverip, 890);
					InputStream in = socket.getInputStream();
					return new BriberixInputStream(in);
				} else {
					return null;
				}
			} catch (ClientProtocolException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(BriberixInputStream result) {
			// The result may be null on failure and is passed on unchanged.
			mv.setSource(result);
			mv.setDisplayMode(MjpegView.SIZE_BEST_FIT);
			mv.showFps(false);
			
			if (isd90Flag) {
				isd90Flag = false;
				UITools.showSuccessDialog(getResources().getString(R.string.shooting_success), 1500, ShotModeTVActivity.this);
			}
		}

		@Override
		protected void onCancelled() {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Stops the live stream and cancels the read task before shooting, then waits for the shot
	 * with the long timeout. doRead is set here because this path runs only while live view is
	 * shown, and showLiveshow always creates the task.
	 */
	private void dealWithD90() {
		UITools.showWaitDialog(getResources().getString(R.string.shooting_str), this);
		try {
			BriberixAPI.stopCapture();
			mv.stopPlayback();
		} catch (Exception e) {
		}
		if (mv != null) {
			mv.stopPlayback();
		}
		doRead.cancel(true);
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		String urlstr = Backend.takepicurl;

		client.setTimeout(Constants.TIMEOUT_LONG);

		client.get(urlstr, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the live view always restarts
				// after a D90-style shot; after a success the flag makes that stream start show
				// the success dialog.
				doRead = new DoRead();
				doRead.execute(new String[] { Backend.captureurl });
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				isd90Flag = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (statusCode != 200) {
					UITools.hideWaitDialog();
					UITools.showSimpleDialog(null, getResources().getString(R.string.shooting_fail), ShotModeTVActivity.this);
				}
			}
		});
	}
}
