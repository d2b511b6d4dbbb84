/*
 * Checks that each screen of the app can be built under Robolectric. The main activity comes up
 * through TvHost. Every other activity is looked up in the manifest, built from a plain Intent,
 * run through setup, checked for each view it looks up, and then torn down. The TV host is pointed
 * at an address with no box, so no screen is changed by a reply while it is checked.
 */
package com.briberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import host.TvHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Each activity opens from the manifest and the resources, with every view that it looks up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitiesTest {

	@Test
	public void eachActivityOpensWithItsViews() throws Exception {
		// No box at this address: nothing answers while the screens are checked.
		TvHost tv = TvHost.start("127.0.0.2");
		// The host must leave the main activity on top, even though no box ever answers.
		assertEquals(TVBriberixActivity.class, tv.top().getClass());
		assertViews(tv.top(), R.id.briberixShotMenu, R.id.briberixReceiveMenu, R.id.briberixWallMenu, R.id.briberixBattery,
				R.id.briberixSSID, R.id.cameraModel, R.id.icon_image, R.id.icon_text, R.id.icon_selector);
		// Each other screen opens straight from its own Intent, not through the app's navigation,
		// so one screen's failure does not hide another's.
		open(BriberixMissActivity.class, R.id.ip_ssid, R.id.ip_edt_layout, R.id.ip_edt, R.id.ip_connect_btn);
		open(CameraMissActivity.class, R.id.camera_ssid, R.id.camera_connect_btn);
		open(ShotModeTVActivity.class, R.id.shot_top, R.id.shotCameraModel, R.id.shotSSID, R.id.shotBattery, R.id.shotControl,
				R.id.liveView, R.id.lineDraw, R.id.focusDraw);
		open(PhotoWallTVActivity.class, R.id.photo_wall, R.id.photoWallTitle);
		open(PhotoDetailsTVActivity.class, R.id.detailsPhoto, R.id.detailsExifInfo, R.id.detailsArrowLeft, R.id.detailsArrowRight,
				R.id.detailsHistogramGray, R.id.detailsHistogramGreen, R.id.detailsHistogramBlue, R.id.detailsHistogramRed);
		open(PhotoReceiveTVActivity.class, R.id.receiveRecylerView, R.id.receiveImage, R.id.receiveExifInfo, R.id.receive_loading,
				R.id.receiveHistogramGray, R.id.receiveHistogramBlue, R.id.receiveHistogramRed, R.id.receiveHistogramGreen);
		tv.close();
	}

	private static void open(Class<? extends Activity> type, int... ids) throws Exception {
		// Declared in the manifest, or this throws.
		RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), type), 0);
		// setup() takes the activity through create, start, postCreate, resume and visible, so
		// views set up in any of those steps exist.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
				new Intent(RuntimeEnvironment.getApplication(), type)).setup();
		assertViews(controller.get(), ids);
		// Tearing each screen down before the next one opens keeps the screens from acting on each
		// other.
		controller.pause().stop().destroy();
	}

	private static void assertViews(Activity activity, int... ids) {
		for (int id : ids) {
			// The failure message is the id's resource entry name, such as ip_edt, so a failure
			// names the view that is missing.
			assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
		}
	}
}
