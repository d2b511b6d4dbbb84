/*
 * Unit tests, run under Robolectric with native graphics, that call the app's parsers, formatters
 * and views directly and check their results. The camera-config tests build JSON text with leaf
 * and config and pass it to BriberixAPI.parseCameraConfig. They then read the static fields of
 * CameraConfig and BriberixConfig. Those fields keep their values from one parse to the next, so
 * the later assertions depend on the order of the parses. The other tests check ExifAdapter rows,
 * BaseTools string rules, Backend URLs, HistogramView bins and BatteryView clamping; private view
 * fields are read by reflection.
 */
package com.briberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.briberix.config.BriberixConfig;
import com.briberix.config.CameraConfig;
import com.briberix.config.ExifInfo;
import com.briberix.config.PairString;
import com.briberix.config.PhotoInfo;
import com.briberix.manager.BriberixAPI;
import com.briberix.util.Backend;
import com.briberix.util.BaseTools;
import com.briberix.util.Dictionary;
import com.briberix.views.BatteryView;
import com.briberix.views.ExifAdapter;
import com.briberix.views.HistogramView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The rules that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {
	/**
	 * The Robolectric application, passed to every adapter and view built here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Gives one config entry whose choices are the value plus "x"; for example leaf("iso", "400")
	 * gives choices ["400","x"], which is why a choice list is expected as [value, "x"].
	 */
	private static String leaf(String name, String value) {
		return "\"" + name + "\":{\"value\":\"" + value + "\",\"choices\":[\"" + value + "\",\"x\"]}";
	}

	/**
	 * Puts the comma-joined leaf strings into the actions, capturesettings, imgsettings and status
	 * sections under main.children, and adds empty other and settings sections; an empty string
	 * gives an empty section.
	 */
	private static String config(String actions, String capture, String image, String status) {
		return "{\"main\":{\"children\":{\"actions\":{\"children\":{" + actions + "}},\"capturesettings\":{\"children\":{"
				+ capture + "}},\"imgsettings\":{\"children\":{" + image + "}},\"other\":{\"children\":{}},"
				+ "\"settings\":{\"children\":{}},\"status\":{\"children\":{" + status + "}}}}}";
	}

	@Test
	public void parseCameraConfigFollowsItsBranches() {
		// Both shutterspeed and shutterspeed2 are given, and the value and choices are expected
		// from shutterspeed2. No lensname is given, so the 24 mm and 70 mm focal lengths are
		// expected to join into "24-70mm". eosserialnumber and serialnumber are expected in two
		// separate fields, and this manufacturer string is expected to give brandFlag 1.
		BriberixAPI.parseCameraConfig(config("",
				leaf("shutterspeed", "1/60") + "," + leaf("shutterspeed2", "1/125") + "," + leaf("exposuremetermode", "Spot")
						+ "," + leaf("bracketmode", "3 frames") + "," + leaf("focusmode", "AI Servo"),
				leaf("iso", "400") + "," + leaf("imageformat", "RAW"),
				leaf("cameramodel", "Nikon D90") + "," + leaf("manufacturer", "Nikon Corporation") + ","
						+ leaf("batterylevel", "55%") + "," + leaf("serialnumber", "111") + "," + leaf("eosserialnumber", "222")
						+ "," + leaf("minfocallength", "24 mm") + "," + leaf("maxfocallength", "70 mm")));
		assertEquals("1/125", CameraConfig.shutterspeedValue);
		assertEquals(Arrays.asList("1/125", "x"), CameraConfig.shutterspeedChoice);
		assertEquals("Spot", CameraConfig.meteringModeValue);
		assertEquals("3 frames", CameraConfig.bracketModeValue);
		assertEquals("AI Servo", CameraConfig.focusModeValue);
		assertEquals("400", CameraConfig.ISOValue);
		assertEquals("RAW", BriberixConfig.pictureForm);
		assertEquals("Nikon D90", CameraConfig.cameraModelValue);
		assertEquals("55%", BriberixConfig.battery);
		assertEquals("222", CameraConfig.EOSerialNumberValue);
		assertEquals("111", CameraConfig.serialNumber);
		assertEquals("24-70mm", CameraConfig.lensNameValue);
		assertEquals(1, BriberixConfig.brandFlag);

		// meteringmode wins over exposuremetermode; a leaf without choices ends its section only.
		BriberixAPI.parseCameraConfig(config("",
				leaf("meteringmode", "Evaluative") + "," + leaf("exposuremetermode", "Spot")
						+ ",\"picturestyle\":{\"value\":\"Neutral\"}," + leaf("exposurecompensation", "1"),
				leaf("iso", "800"), leaf("manufacturer", "Canon Inc.") + "," + leaf("lensname", "EF50mm f/1.8")));
		assertEquals("Evaluative", CameraConfig.meteringModeValue);
		assertEquals("Neutral", CameraConfig.pictureStyleValue);
		// exposurecompensation comes after the choiceless picturestyle leaf in the same section,
		// so the test expects it not to be read. iso in imgsettings is still read, as the next
		// line expects.
		assertFalse("1".equals(CameraConfig.EVValue));
		assertEquals("800", CameraConfig.ISOValue);
		// A different manufacturer string gives brandFlag 2, and a lensname leaf is expected to be
		// used as it is.
		assertEquals(2, BriberixConfig.brandFlag);
		assertEquals("EF50mm f/1.8", CameraConfig.lensNameValue);

		// A missing section changes nothing.
		BriberixAPI.parseCameraConfig("{\"main\":{\"children\":{\"status\":{\"children\":{" + leaf("cameramodel", "Other")
				+ "}}}}}");
		// Only the status section is present and the whole tree nests one level short, so nothing
		// is read; the model from the first parse in this test must still be there.
		assertEquals("Nikon D90", CameraConfig.cameraModelValue);
	}

	/**
	 * Collects every adapter row as "name: value" in adapter order, casting each item to
	 * PairString.
	 */
	private List<String> rows(ExifInfo exif) {
		ExifAdapter adapter = new ExifAdapter(exif, context);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			PairString row = (PairString) adapter.getItem(i);
			rows.add(row.name + ": " + row.value);
		}
		return rows;
	}

	@Test
	public void exifRowsAreFormattedAndNamedByBrand() {
		// Row names and mode labels are expected from the dictionary, so it is set up before any
		// adapter is built.
		Dictionary.initDictionary();
		ExifInfo exif = new ExifInfo();
		exif.filename = "IMG_0001.JPG";
		exif.aperture = "4";
		exif.shutter = "0.0166";
		exif.exposure_bias = "0.333";
		exif.exposure_program = "3";
		exif.metering_mode = "2";
		exif.timestamp = "60";
		exif.raw_width = "6000";
		exif.raw_height = "4000";
		exif.width = "1200";
		exif.height = "800";
		// brandFlag is read when rows are built. With brand 2, metering mode 2 reads
		// "Center-weighted average"; with brand 1 below, the same number reads "Center-weighted".
		BriberixConfig.brandFlag = 2;
		// Worked values: shutter 0.0166 s gives 1/60 (1/0.0166 ≈ 60.2), bias 0.333 gives "+0.33",
		// and aperture 4 gives "f4.00". Timestamp 60 is one minute past the epoch. The raw size
		// 6000×4000 is shown instead of 1200×800, and no separate width row appears.
		assertEquals(Arrays.asList("File name: IMG_0001.JPG", "Aperture: f4.00", "Shutter: 1/60", "Exposure bias: +0.33",
				"Exposure program: Aperture priority", "Metering mode: Center-weighted average", "Date: 1970-01-01 00:01:00",
				"Size: 6000×4000"), rows(exif));

		BriberixConfig.brandFlag = 1;
		exif.exposure_bias = "-1";
		exif.exposure_program = "9";
		exif.raw_width = null;
		// A negative bias keeps two decimals and no plus sign. Exposure program 9 has no label, so
		// the raw number is shown. With raw_width null, the size falls back to width×height even
		// though raw_height is still set.
		List<String> rows = rows(exif);
		assertTrue(rows.contains("Metering mode: Center-weighted"));
		assertTrue(rows.contains("Exposure bias: -1.00"));
		assertTrue(rows.contains("Exposure program: 9"));
		assertTrue(rows.contains("Size: 1200×800"));
		// A null ExifInfo gives an adapter with no rows.
		assertEquals(0, new ExifAdapter(null, context).getCount());
	}

	@Test
	public void baseToolsRules() {
		// Slashes become %2F and a space becomes +, as in form encoding; null gives an empty
		// string.
		assertEquals("%2Fstore%2FIMG+1.JPG", BaseTools.toURLEncoded("/store/IMG 1.JPG"));
		assertEquals("", BaseTools.toURLEncoded(null));
		// A zero-padded three-digit part passes, but a part over 255, a two-digit part with a
		// leading zero and an empty string all fail.
		assertTrue(BaseTools.checkIP("192.168.001.255"));
		assertFalse(BaseTools.checkIP("300.1.1.1"));
		assertFalse(BaseTools.checkIP("10.01.1.1"));
		assertFalse(BaseTools.checkIP(""));
		// 0.004 s gives 1/250 because 1/0.004 = 250; a value of 2 s is expected as "1/1".
		assertEquals("1/250", BaseTools.toFraction("0.004"));
		assertEquals("1/1", BaseTools.toFraction("2"));
		assertEquals("2026-12-17 00:00:00", BaseTools.getPreciseData("1797465600"));
		// Everything from the last encoded slash on is dropped, leaving the encoded folder part.
		assertEquals("%2Fstore", BaseTools.toSinglePhotoName("%2Fstore%2FIMG.JPG"));
		// ".mov" counts as video and ".JPG" does not.
		assertTrue(BaseTools.isVideo(".mov"));
		assertFalse(BaseTools.isVideo(".JPG"));

		PhotoInfo a = new PhotoInfo();
		a.name = "IMG_0001";
		a.form = ".JPG";
		PhotoInfo b = new PhotoInfo();
		b.name = "img_0001";
		b.form = ".jpg";
		// name and form are compared without regard to case, so IMG_0001.JPG matches img_0001.jpg,
		// but a different form does not match and a null list gives false.
		assertTrue(BaseTools.contains(Arrays.asList(a), b));
		b.form = ".CR2";
		assertFalse(BaseTools.contains(Arrays.asList(a), b));
		assertFalse(BaseTools.contains(null, a));
		a.singleUrl = "%2FIMG_0001.JPG";
		b.singleUrl = "%2FIMG_0001.JPG";
		// Once both photos have the same singleUrl, the set holds one element, so equality and
		// hashing are expected to follow singleUrl even though the forms differ.
		assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
	}

	@Test
	public void everyUrlIsSetWithOrWithoutAServerAddress() {
		// With no server address, initurl is expected to fall back to a built-in host. With one
		// set, the image URL uses it on port 80 and the socket URL on port 8080. serverip is
		// static and is left set after this test.
		Backend.serverip = null;
		Backend.initurl(context);
		assertEquals("http://192.168.1.67:80/image", Backend.imageurl);
		Backend.serverip = "127.0.0.1";
		Backend.initurl(context);
		assertEquals("http://127.0.0.1:80/image", Backend.imageurl);
		assertEquals("http://127.0.0.1:8080", Backend.socketurl);
	}

	@Test
	public void histogramBinsCountEachChannel() {
		// A 2×2 bitmap: three pixels of (10,20,30) and one of (200,20,10). Rows 0 to 2 of
		// colourBins are red, green and blue, and row 3 is gray.
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(10, 20, 30));
		bitmap.setPixel(1, 1, Color.rgb(200, 20, 10));
		HistogramView view = new HistogramView(context);
		view.setStyle(HistogramView.STYLE_GRAY);
		view.setImage(bitmap);
		view.draw();
		// colourBins and max are private, so they are read by name through reflection; renaming
		// them breaks this test.
		int[][] bins = ReflectionHelpers.getField(view, "colourBins");
		assertEquals(3, bins[0][10]);
		assertEquals(1, bins[0][200]);
		assertEquals(4, bins[1][20]);
		assertEquals(1, bins[2][10]);
		// gray: the channel counts weighted 299, 587 and 114 per thousand
		assertEquals((3 * 299 + 0 * 587 + 1 * 114) / 1000, bins[3][10]);
		assertEquals((0 * 299 + 4 * 587 + 0 * 114) / 1000, bins[3][20]);
		assertEquals(2, ((int[]) ReflectionHelpers.getField(view, "max"))[3]);
		// Another style reloads the bins; back on gray, they are counted again.
		view.setStyle(HistogramView.STYLE_RGB_RED);
		view.draw();
		view.setStyle(HistogramView.STYLE_GRAY);
		view.draw();
		// After a red draw and a second gray draw, the gray maximum is still 2, the same as after
		// the first gray draw.
		assertEquals(2, ((int[]) ReflectionHelpers.getField(view, "max"))[3]);
	}

	@Test
	public void batteryPowerIsClamped() {
		// setPower keeps mPower within 0 to 100: 150 gives 100 and -5 gives 0.
		BatteryView battery = new BatteryView(context);
		battery.setPower(150);
		assertEquals(100, (int) ReflectionHelpers.getField(battery, "mPower"));
		battery.setPower(-5);
		assertEquals(0, (int) ReflectionHelpers.getField(battery, "mPower"));
	}
}
