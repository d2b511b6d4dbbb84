package com.briberix;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import box.Box;
import host.TvHost;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The box's stand-in on 127.0.0.1 for each test, and the app started against it on the TV host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	protected Box box;
	protected TvHost tv;

	@Before
	public void startBox() throws Exception {
		box = new Box("127.0.0.1").start();
	}

	@After
	public void stopAll() throws Exception {
		if (tv != null) {
			tv.close();
		}
		box.stop();
	}

	/** Starts the app and waits for the main screen to show the camera, its wait dialog gone. */
	protected void startApp() throws Exception {
		tv = TvHost.start("127.0.0.1");
		waitFor(this::mainScreenReady, 15000);
	}

	/** Runs the app until the condition holds; fails with the screen and the box's calls if it does not. */
	protected void waitFor(BooleanSupplier condition, long millis) throws Exception {
		boolean held = tv.runUntil(condition, millis) || condition.getAsBoolean();
		assertTrue(tv.screen() + "\n" + box.calls, held);
	}

	protected boolean mainScreenReady() {
		return box.camera.get("cameramodel").equals(text(R.id.cameraModel)) && TvHost.dialog() == null;
	}

	protected String text(int id) {
		TextView view = tv.top() == null ? null : (TextView) tv.top().findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	protected boolean onTop(Class<?> type) {
		return tv.top() != null && tv.top().getClass() == type;
	}

	protected boolean toasted(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	protected boolean dialogShows(String text) {
		return TvHost.dialog() != null && TvHost.texts(TvHost.dialog().getWindow().getDecorView()).contains(text);
	}
}
