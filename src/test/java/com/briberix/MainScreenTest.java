package com.briberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.briberix.views.BatteryView;
import com.briberix.views.IconView;

import host.TvHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The main screen, and the screens for no box and no camera. */
public class MainScreenTest extends AppTest {

	@Test
	public void mainScreenShowsTheCameraAndFollowsIt() throws Exception {
		startApp();
		assertEquals(TvHost.SSID, text(R.id.briberixSSID));
		IconView shot = (IconView) tv.top().findViewById(R.id.briberixShotMenu);
		IconView receive = (IconView) tv.top().findViewById(R.id.briberixReceiveMenu);
		IconView wall = (IconView) tv.top().findViewById(R.id.briberixWallMenu);
		// Focus starts on the shot tile. RIGHT moves it along, and only the focused tile shows its
		// selector.
		assertTrue(shot.hasFocus());
		tv.key("RIGHT");
		assertTrue(receive.hasFocus());
		assertEquals(View.VISIBLE, receive.selector.getVisibility());
		assertEquals(View.INVISIBLE, shot.selector.getVisibility());
		tv.key("CENTER");
		waitFor(() -> onTop(PhotoReceiveTVActivity.class), 5000);
		// After BACK, focus is still on the receive tile, so a single RIGHT reaches the wall tile.
		tv.key("BACK");
		tv.key("RIGHT");
		assertTrue(wall.hasFocus());
		tv.key("CENTER");
		waitFor(() -> onTop(PhotoWallTVActivity.class), 5000);
		tv.key("BACK");

		// Changed on the camera: the 3 s polling brings it without a key.
		box.command("set cameramodel Canon EOS 6D");
		box.command("set batterylevel 20%");
		// The 10 s limit leaves room for more than one 3 s polling round.
		waitFor(() -> "Canon EOS 6D".equals(text(R.id.cameraModel)), 10000);
		BatteryView battery = (BatteryView) tv.top().findViewById(R.id.briberixBattery);
		waitFor(() -> fill(battery) == Color.RED, 5000);
		// At 20% the fill is already red but nothing animates yet; 5% adds the blinking animation.
		assertNull(battery.getAnimation());
		box.command("set batterylevel 5%");
		// The battery blinks once it is drawn at that level.
		waitFor(() -> fill(battery) == Color.RED && battery.getAnimation() != null, 10000);
	}

	/** The colour of the battery's fill near its left end. */
	private static int fill(BatteryView battery) {
		Bitmap bitmap = Bitmap.createBitmap(battery.getWidth(), battery.getHeight(), Bitmap.Config.ARGB_8888);
		battery.draw(new Canvas(bitmap));
		return bitmap.getPixel(6, battery.getHeight() / 2);
	}

	@Test
	public void noBoxAsksForItsAddress() throws Exception {
		// The box is rebuilt without being started, so the app finds no box until box.start() runs
		// later in the test.
		box.stop();
		box = new box.Box("127.0.0.1");
		tv = TvHost.start("127.0.0.2");
		waitFor(() -> onTop(BriberixMissActivity.class), 30000);
		assertEquals("WiFi: " + TvHost.SSID, text(R.id.ip_ssid));
		// The address field starts with the address the host was started with.
		assertEquals("127.0.0.2", text(R.id.ip_edt));

		// UP moves focus to the address field and DOWN moves it back to the connect button.
		tv.key("UP");
		// 300 lies outside 0..255, so the connect is refused with a toast and the screen stays.
		tv.type("300.1.1.1");
		tv.key("DOWN");
		tv.key("CENTER");
		assertTrue(toasted("Please check the IP address"));
		assertTrue(onTop(BriberixMissActivity.class));

		box.start();
		tv.key("UP");
		tv.type("127.0.0.1");
		tv.key("DOWN");
		tv.key("CENTER");
		waitFor(this::mainScreenReady, 15000);
		assertTrue(onTop(TVBriberixActivity.class));
	}

	@Test
	public void backOnTheNoBoxScreenQuits() throws Exception {
		tv = TvHost.start("127.0.0.2");
		waitFor(() -> onTop(BriberixMissActivity.class), 30000);
		tv.key("BACK");
		assertNull(tv.top());
		// BACK here finishes every activity and also kills the process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void unpluggedCameraComesBackWithRetry() throws Exception {
		startApp();
		box.unplug();
		waitFor(() -> onTop(CameraMissActivity.class), 5000);
		// The camera model kept in CameraConfig is cleared once the camera is gone.
		assertNull(com.briberix.config.CameraConfig.cameraModelValue);
		assertEquals("WiFi: " + TvHost.SSID, text(R.id.camera_ssid));
		box.plug();
		// Running for half a second lets the plug-in reach the app before CENTER presses retry.
		tv.run(500);
		tv.key("CENTER");
		waitFor(this::mainScreenReady, 10000);
		assertEquals(View.VISIBLE, tv.top().findViewById(R.id.briberixBattery).getVisibility());
	}

	@Test
	public void absentCameraEndsOnTheCameraScreen() throws Exception {
		// Set before the app starts, so the app never sees a working camera and ends on the
		// no-camera screen, not the no-box one.
		box.plugged = false;
		tv = TvHost.start("127.0.0.1");
		waitFor(() -> onTop(CameraMissActivity.class), 20000);
		tv.key("BACK");
		assertNull(tv.top());
	}
}
