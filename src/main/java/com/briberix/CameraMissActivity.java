/*
 * Shows a retry screen that displays the current WiFi name. When the retry button is clicked, the
 * screen finishes and posts a "recamera" EventData on the default EventBus. Creation and each new
 * intent rebuild the layout and reset TVBriberixActivity.initSuccess to false. They also set
 * CameraConfig.cameraModelValue and BriberixConfig.battery to null, so those values start out
 * empty while this screen is up.
 */
package com.briberix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briberix.config.CameraConfig;
import com.briberix.config.BriberixConfig;
import com.briberix.config.EventData;
import com.briberix.util.Backend;

import de.greenrobot.event.EventBus;

public class CameraMissActivity extends Activity {

	/**
	 * Static handle lets BriberixMissActivity finish this screen. It is set on both create and new
	 * intent, and cleared on destroy.
	 */
	public static Activity context = null;

	private TextView SSID;
	private Button retryBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BriberixApplication.addActivity(this);
		context = this;
		TVBriberixActivity.initSuccess = false;
		setContentView(R.layout.camera_layout);
		findViews();
		initViews();

		// Clears the shared camera model and battery values after the views are built.
		CameraConfig.cameraModelValue = null;
		BriberixConfig.battery = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BriberixApplication.addActivity(this);
		context = this;
		TVBriberixActivity.initSuccess = false;
		setContentView(R.layout.camera_layout);
		findViews();
		// setContentView runs again here, so the views are looked up again and the listeners
		// attached to the new instances.
		initViews();

		CameraConfig.cameraModelValue = null;
		BriberixConfig.battery = null;
	}

	private void findViews() {
		SSID = findViewById(R.id.camera_ssid);
		retryBtn = findViewById(R.id.camera_connect_btn);
	}

	private void initViews() {
		retryBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					retryBtn.setBackgroundResource(R.drawable.connect_btn_hover);
				} else {
					retryBtn.setBackgroundResource(R.drawable.connect_btn_normal);
				}
			}
		});

		retryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CameraMissActivity.this.finish();
				
				EventData data = new EventData();
				// Unlike "reconnect", this event sets no Data.
				data.Event = "recamera";
				EventBus.getDefault().post(data);
			}
		});
	}

	private void updateView(String ssid) {
		SSID.setText("WiFi: " + ssid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called before Backend.wifiName is read for the label.
		Backend.initServerIP(this);
		updateView(Backend.wifiName);
	}
	
	@Override
	protected void onDestroy() {

	    super.onDestroy();
	    BriberixApplication.removeActivity(this);
	    context = null;
	}

	@Override
	public void onBackPressed() {
		// Back calls the application's onTerminate instead of just closing this screen.
		getApplication().onTerminate();
	}
}
