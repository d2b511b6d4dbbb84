/*
 * Tests of shooting, focusing and live view that drive the shot-mode screen against the Box stub.
 * Each test first opens shot mode. The Nikon tests first set the camera model and manufacturer
 * through box commands and start live view. The tests then check the requests recorded in
 * box.calls, its framesSent count, dialogs, toasts and the visibility of the live view. Requests
 * run asynchronously, so every check waits with a timeout.
 */
package com.briberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briberix.config.CameraConfig;
import com.briberix.util.UITools;

import com.sun.net.httpserver.HttpServer;
import host.TvHost;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Shooting, focusing and live view. */
public class ShotModeTest extends AppTest {

	/**
	 * Shot mode is ready once ShotModeTVActivity is on top with no dialog. Its model label must
	 * match the box camera's cameramodel setting.
	 */
	private void openShotMode() throws Exception {
		startApp();
		tv.key("CENTER");
		waitFor(() -> onTop(ShotModeTVActivity.class) && TvHost.dialog() == null, 5000);
		assertEquals(box.camera.get("cameramodel"), text(R.id.shotCameraModel));
		assertEquals(TvHost.SSID, text(R.id.shotSSID));
		assertEquals(View.VISIBLE, tv.top().findViewById(R.id.shotBattery).getVisibility());
	}

	@Test
	public void shootsFocusesAndShowsLiveView() throws Exception {
		openShotMode();
		tv.key("CENTER");
		waitFor(() -> dialogShows("Shot taken"), 5000);
		// Box.start puts three photos on an empty card, so one shot makes four.
		assertEquals(4, box.camera.paths().size());
		waitFor(() -> TvHost.dialog() == null, 3000);

		tv.key("DOWN");
		assertTrue(dialogShows("Focusing…"));
		waitFor(() -> TvHost.dialog() == null, 3000);
		// Focusing is expected to send cancelautofocus=1 and autofocusdrive=1, which the box
		// records as name=value.
		assertTrue(box.calls.contains("PUT /setconfigvalue cancelautofocus=1"));
		assertTrue(box.calls.contains("PUT /setconfigvalue autofocusdrive=1"));

		tv.key("UP");
		waitFor(() -> box.calls.contains("GET /capturemovie"), 3000);
		waitFor(UITools::isWaitDialogNull, 5000);
		// The box sends a frame about every 100 ms while live, so the count must grow over one
		// second.
		int frames = box.framesSent;
		tv.run(1000);
		assertTrue(box.framesSent > frames);
		assertEquals(View.VISIBLE, tv.top().findViewById(R.id.liveView).getVisibility());
		tv.key("UP");
		waitFor(() -> box.calls.contains("GET /stopcapturemovie"), 3000);
		assertEquals(View.INVISIBLE, tv.top().findViewById(R.id.liveView).getVisibility());

		tv.key("UP");
		waitFor(UITools::isWaitDialogNull, 5000);
		// liveError clears the box's live flag and emits liveshow_error; the app is expected to
		// toast and hide the live view.
		box.liveError();
		waitFor(() -> toasted("Live view stopped"), 5000);
		assertEquals(View.INVISIBLE, tv.top().findViewById(R.id.liveView).getVisibility());

		tv.key("MENU");
		assertTrue(onTop(TVBriberixActivity.class));
	}

	@Test
	public void failedShotAndManualFocusToast() throws Exception {
		openShotMode();
		// With no shots available, the box's takepic answers 507, which the app is expected to
		// report as a failed shot.
		box.camera.set("availableshots", "0");
		tv.key("CENTER");
		waitFor(() -> toasted("Shooting failed"), 5000);

		box.command("set focusmode Manual");
		// The focus mode changes on the box side, so the test waits until CameraConfig picks it up
		// before pressing DOWN.
		waitFor(() -> "Manual".equals(CameraConfig.focusModeValue), 10000);
		tv.key("DOWN");
		assertTrue(toasted("The lens is on manual focus"));
		assertTrue(TvHost.dialog() == null);
	}

	private void openNikonD90LiveView() throws Exception {
		box.command("set cameramodel Nikon D90");
		box.command("set manufacturer Nikon Corporation");
		openShotMode();
		tv.key("UP");
		waitFor(UITools::isWaitDialogNull, 5000);
	}

	@Test
	public void nikonD90ShootsThroughLiveViewAndItComesBack() throws Exception {
		openNikonD90LiveView();
		// Clearing calls makes the indexOf comparison below see only this shot's requests.
		box.calls.clear();
		tv.key("CENTER");
		// Live view stops for the shot (both requests go out at once), and comes back after it.
		waitFor(() -> box.calls.contains("GET /capturemovie"), 5000);
		waitFor(() -> box.calls.contains("GET /stopcapturemovie"), 5000);
		// The takepic request must come before live view is started again.
		assertTrue(box.calls.indexOf("GET /takepic/true") < box.calls.indexOf("GET /capturemovie"));
		assertEquals(4, box.camera.paths().size());
		int frames = box.framesSent;
		tv.run(1000);
		assertTrue(box.framesSent > frames);
	}

	@Test
	public void liveViewLeftWhileStartingStreamsNothing() throws Exception {
		// The box is slow to start live view: Back cancels the start before it answers.
		((HttpServer) ReflectionHelpers.getField(box, "http")).createContext("/capturemovie", exchange -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			box.live = true;
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		openShotMode();
		tv.key("UP");
		tv.key("BACK");
		assertEquals(View.INVISIBLE, tv.top().findViewById(R.id.liveView).getVisibility());
		// After waiting out the slow start, no frames may arrive during another second.
		tv.run(3000);
		int frames = box.framesSent;
		tv.run(1000);
		assertEquals(frames, box.framesSent);
	}

	@Test
	public void nikonD90FailedShotShowsNoSuccess() throws Exception {
		openNikonD90LiveView();
		box.camera.set("availableshots", "0");
		box.calls.clear();
		tv.key("CENTER");
		waitFor(() -> box.calls.contains("GET /capturemovie"), 5000);
		tv.run(1000);
		// In live view, a failed shot is expected as a dialog, with the wait dialog already
		// closed.
		assertTrue(dialogShows("Shooting failed"));
		assertTrue(UITools.isWaitDialogNull());
	}
}
