package com.briberix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.briberix.config.BriberixConfig;
import com.briberix.config.Constants;
import com.briberix.manager.BriberixAPI;
import com.briberix.util.Backend;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The box calls that no screen makes, and the settings kept across starts. */
public class BoxCallsTest extends AppTest {

	@Before
	public void pointAtTheBox() {
		// The address is set before initurl runs, because initurl is given only the application.
		Backend.serverip = "127.0.0.1";
		Backend.initurl(RuntimeEnvironment.getApplication());
	}

	/** Lets the replies come in on the main thread until the condition holds. */
	private static boolean until(BooleanSupplier condition) throws Exception {
		// 150 rounds, each idling the main looper and sleeping 20 ms, come to about 3 s. The check
		// after the loop counts the last round's idle.
		for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	@Test
	public void callsReachTheBox() throws Exception {
		BriberixAPI.init("http://127.0.0.1:80/live");
		BriberixAPI.getLive();
		BriberixAPI.getVersion();
		BriberixAPI.getNetwork();
		// Two GET /live calls are expected from init and getLive together, plus one each for the
		// version and network calls.
		assertTrue(until(() -> box.calls.stream().filter("GET /live"::equals).count() == 2
				&& box.calls.contains("GET /info") && box.calls.contains("GET /network")));

		BriberixAPI.startTimelapse();
		assertTrue(until(() -> box.timelapse));
		BriberixAPI.stopTimelapse();
		assertTrue(until(() -> !box.timelapse));

		// The first photo path on the box is deleted. The box emits file_removed once the file is
		// gone, so the test waits for that event before checking the path list.
		String photo = box.camera.paths().get(0);
		BriberixAPI.deleteimage(photo);
		assertTrue(until(() -> box.calls.contains("emit file_removed")));
		assertFalse(box.camera.paths().contains(photo));
	}

	@Test
	public void upgradeSendsTheFileWhenThereIsOne() throws Exception {
		BriberixAPI.startUpgrade();
		// With no upgrade file present, the sleep and idle give any request time to arrive, so no
		// POST means none was sent.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(box.calls.contains("POST /upgradefireware"));

		File upgrade = new File(Environment.getExternalStorageDirectory(), "Briberix/upgrade.bin");
		upgrade.getParentFile().mkdirs();
		// The bytes include 0xff and CR LF, so the comparison proves the file is sent byte for
		// byte and not as text lines.
		byte[] firmware = { 0, 1, 2, (byte) 0xff, '\r', '\n', 42 };
		Files.write(upgrade.toPath(), firmware);
		BriberixAPI.startUpgrade();
		assertTrue(until(() -> box.firmware != null));
		assertArrayEquals(firmware, box.firmware);
	}

	@Test
	public void settingsAreKeptAcrossStarts() {
		Application app = RuntimeEnvironment.getApplication();
		BriberixConfig.initSettings(app);
		// A fresh start gives SD transfer mode with auto transfer off.
		assertEquals(Constants.autoTransferSD, BriberixConfig.autoPicTransferMode);
		assertFalse(BriberixConfig.isAutoTransferEnable);

		BriberixConfig.autoPicTransferMode = Constants.autoTransferOrignal;
		BriberixConfig.isAutoTransferEnable = true;
		BriberixConfig.saveSettings(app);
		// The fields are cleared first, so only reloading the saved settings in onCreate can bring
		// the saved values back.
		BriberixConfig.autoPicTransferMode = 0;
		BriberixConfig.isAutoTransferEnable = false;
		app.onCreate();
		assertEquals(Constants.autoTransferOrignal, BriberixConfig.autoPicTransferMode);
		assertTrue(BriberixConfig.isAutoTransferEnable);

		BriberixConfig.isAutoTransferEnable = false;
		// Saving only the transfer mode is enough to keep the change to the enable flag.
		BriberixConfig.saveTransferMode(app);
		BriberixConfig.isAutoTransferEnable = true;
		app.onCreate();
		assertFalse(BriberixConfig.isAutoTransferEnable);
	}
}
