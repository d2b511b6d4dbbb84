/*
 * Shows a screen for entering a server IP address, prefilled with the current WiFi name and saved
 * address. When the connect button is clicked with an address that BaseTools.checkIP accepts, the
 * screen finishes and posts a "reconnect" EventData carrying that address on the default EventBus.
 * Otherwise it shows a toast and stays open. On each resume it finishes a live CameraMissActivity,
 * calls Backend.initServerIP and then reads Backend.wifiName and Backend.serverip into the views.
 */
package com.briberix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briberix.config.EventData;
import com.briberix.util.Backend;
import com.briberix.util.BaseTools;

import de.greenrobot.event.EventBus;

public class BriberixMissActivity extends Activity {

	/**
	 * Static handle to the live instance. It is set on create and new intent, and cleared on
	 * destroy.
	 */
	public static Activity context = null;

	private TextView SSID;
	private LinearLayout inputLayout;
	private EditText ipEdt;
	private Button connectBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BriberixApplication.addActivity(this);
		context = this;
		// Resets the shared connectSuccess flag to false every time this screen is built.
		TVBriberixActivity.connectSuccess = false;
		setContentView(R.layout.ip_layout);
		findViews();
		initViews();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		BriberixApplication.addActivity(this);
		context = this;
		TVBriberixActivity.connectSuccess = false;
		// onNewIntent calls setContentView again, so views must be looked up again and listeners
		// attached to the new instances.
		setContentView(R.layout.ip_layout);
		findViews();
		initViews();
	}

	private void findViews() {
		SSID = findViewById(R.id.ip_ssid);
		inputLayout = findViewById(R.id.ip_edt_layout);
		ipEdt = findViewById(R.id.ip_edt);
		connectBtn = findViewById(R.id.ip_connect_btn);
	}

	private void initViews() {
		// The phone input class brings up a phone-style keypad with digits for typing the address.
		ipEdt.setInputType(InputType.TYPE_CLASS_PHONE);

		connectBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					connectBtn
							.setBackgroundResource(R.drawable.connect_btn_hover);
				} else {
					connectBtn
							.setBackgroundResource(R.drawable.connect_btn_normal);
				}
			}
		});

		ipEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					inputLayout
							.setBackgroundResource(R.drawable.connect_ipbg_hover);
				} else {
					inputLayout
							.setBackgroundResource(R.drawable.connect_ipbg_normal);
				}
			}
		});

		ipEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// GO and DONE hide the soft keyboard and move focus to the connect button.
				// Returning false still lets the editor do its default handling of the action.
				switch (actionId) {
				case EditorInfo.IME_ACTION_GO:
				case EditorInfo.IME_ACTION_DONE:
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					connectBtn.requestFocus();
					break;
				}
				return false;
			}

		});

		connectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String ip = ipEdt.getText().toString();
				// Only text that checkIP accepts closes the screen. Rejected text, including an
				// empty field, shows the toast and the screen stays open.
				if (BaseTools.checkIP(ip)) {
					BriberixMissActivity.this.finish();

					EventData data = new EventData();
					data.Event = "reconnect";
					// Reads the field again, which gives the same text that was checked as ip.
					data.Data = ipEdt.getText().toString();
					EventBus.getDefault().post(data);
				} else {
					Toast.makeText(
							BriberixMissActivity.this,
							getResources().getString(
									R.string.setting_wired_check_ip_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		connectBtn.setFocusable(true);
		connectBtn.setFocusableInTouchMode(true);
		// Focus starts on the connect button, so its focus listener shows the hover background at
		// once.
		connectBtn.requestFocus();
	}

	private void updateView(String ssid, String ip) {
		SSID.setText("WiFi: " + ssid);
		ipEdt.setText(ip);
		// Puts the cursor after the last character of the prefilled address.
		ipEdt.setSelection(ipEdt.getText().toString().length());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Finishes the camera screen if it is still alive. The lock is taken on that activity
		// object itself.
		if (CameraMissActivity.context != null) {
			synchronized (CameraMissActivity.context) {
				CameraMissActivity.context.finish();
			}
		}

		// Runs before Backend.wifiName and Backend.serverip are read on the next line.
		Backend.initServerIP(this);
		updateView(Backend.wifiName, Backend.serverip);
	}

	@Override
	protected void onDestroy() {

	    super.onDestroy();
	    BriberixApplication.removeActivity(this);
	    context = null;
	}
	
	@Override
	public void onBackPressed() {
		// Back calls the application's onTerminate instead of the default back handling.
		getApplication().onTerminate();
	}
}
