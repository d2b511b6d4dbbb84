/*
 * Opens the photo wall, the details pager and receive mode with key presses after startApp, and
 * checks both the screen and the requests that reached the box. The box's card holds three photos,
 * IMG_0001 to IMG_0003, in the CARD folder, and the app shows them newest first. Tests change the
 * card through reflection, box.shoot or box.delete, or replace the /images handler. Two tests
 * check the retry rule for a failed or empty list: three requests, then the "Get photo failed"
 * toast and no dialog.
 */
package com.briberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.briberix.config.PairString;

import box.Camera;
import com.sun.net.httpserver.HttpServer;
import host.TvHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** The photo wall, the photo details and receive mode. */
public class PhotosTest extends AppTest {
	/**
	 * The card folder URL-encoded, as it appears in thumbnail and image request paths; %2F stands
	 * for '/'.
	 */
	private static final String CARD = "%2Fstore_00010001%2FDCIM%2F100CANON%2F";

	private void openWall() throws Exception {
		startApp();
		tv.key("RIGHT");
		tv.key("RIGHT");
		tv.key("CENTER");
		// The wait dialog closing marks the end of loading the photo list.
		waitFor(() -> onTop(PhotoWallTVActivity.class) && TvHost.dialog() == null, 5000);
	}

	private boolean flagShown(GridView grid, int position) {
		return grid.getChildAt(position).findViewById(R.id.photoClickFlag).getVisibility() == View.VISIBLE;
	}

	@Test
	public void photoWallShowsTheCardNewestFirst() throws Exception {
		openWall();
		assertEquals("3 pieces", text(R.id.photoWallTitle));
		GridView grid = (GridView) tv.top().findViewById(R.id.photo_wall);
		assertEquals(3, grid.getCount());
		// Newest first puts IMG_0003 at the front, with its extension and dot split off into form.
		assertEquals("IMG_0003", PhotoWallTVActivity.images.get(0).name);
		assertEquals(".JPG", PhotoWallTVActivity.images.get(0).form);
		waitFor(() -> box.calls.contains("GET /thumbnail/" + CARD + "IMG_0001.JPG"), 5000);
		// The flag starts on position 0. LEFT from the first photo wraps to position 2, and RIGHT
		// from there wraps back to 0.
		assertTrue(flagShown(grid, 0));
		tv.key("LEFT");
		assertTrue(flagShown(grid, 2));
		assertTrue(!flagShown(grid, 0));
		tv.key("RIGHT");
		assertTrue(flagShown(grid, 0));
		// One more RIGHT moves to position 1, and the details pager opens on that page.
		tv.key("RIGHT");
		tv.key("CENTER");
		waitFor(() -> onTop(PhotoDetailsTVActivity.class), 5000);
		assertEquals(1, ((ViewPager) tv.top().findViewById(R.id.detailsPhoto)).getCurrentItem());
	}

	@Test
	public void photoWallGivesUpAfterTwoRetries() throws Exception {
		startApp();
		// The camera stops answering, without leaving the USB port.
		box.plugged = false;
		tv.key("RIGHT");
		tv.key("RIGHT");
		tv.key("CENTER");
		waitFor(() -> toasted("Get photo failed"), 10000);
		assertNull(TvHost.dialog());
		// Three GET /images calls: the first try and two retries, after which the toast shows and
		// the dialog is closed.
		assertEquals(3, box.calls.stream().filter("GET /images"::equals).count());
	}

	@Test
	public void photoWallTakesANameWithoutADot() throws Exception {
		// The card map is reached by reflection to add a name with no extension, reusing
		// IMG_0001's photo data.
		Map<String, Camera.Photo> card = ReflectionHelpers.getField(box.camera, "card");
		card.put(Camera.CARD + "IMG_0004", card.get(Camera.CARD + "IMG_0001.JPG"));
		openWall();
		assertEquals("4 pieces", text(R.id.photoWallTitle));
		// IMG_0004 sorts first, and its form is empty because its name has no dot.
		assertEquals("IMG_0004", PhotoWallTVActivity.images.get(0).name);
		assertEquals("", PhotoWallTVActivity.images.get(0).form);
	}

	/** The rows of an EXIF list, as "name: value". */
	private List<String> exifRows(int listId) {
		ListAdapter adapter = ((ListView) tv.top().findViewById(listId)).getAdapter();
		List<String> rows = new ArrayList<>();
		// A missing adapter gives an empty list, so waitFor can poll before the EXIF list is
		// filled.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			PairString row = (PairString) adapter.getItem(i);
			rows.add(row.name + ": " + row.value);
		}
		return rows;
	}

	private boolean histogramsShown(int... ids) {
		for (int id : ids) {
			if (tv.top().findViewById(id).getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void photoDetailsPageWithExifAndHistograms() throws Exception {
		openWall();
		tv.key("CENTER");
		waitFor(() -> onTop(PhotoDetailsTVActivity.class), 5000);
		ViewPager pager = (ViewPager) tv.top().findViewById(R.id.detailsPhoto);
		// Opening the details page fetches the full image of its first photo.
		waitFor(() -> box.calls.contains("GET /image/" + CARD + "IMG_0003.JPG"), 5000);
		ImageView arrow = (ImageView) tv.top().findViewById(R.id.detailsArrowLeft);
		// Frames as the clock reaches them: else an animation (the page's slide, a photo's fade-in)
		// runs at once and moves the clock past the arrow's half second.
		ShadowChoreographer.setPaused(true);
		tv.key("LEFT");
		// LEFT from page 0 wraps to the last page, 2, and the left arrow shows its pressed image
		// until about half a second has passed.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(R.drawable.arrow_left_press, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		tv.run(600);
		assertEquals(R.drawable.arrow_left_normal, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		tv.key("RIGHT");
		// RIGHT from the last page wraps back to page 0.
		assertEquals(0, pager.getCurrentItem());
		ShadowChoreographer.setPaused(false);

		// The 1.5 s lets the page's photo finish loading before CENTER opens the EXIF list and
		// histograms.
		tv.run(1500);
		tv.key("CENTER");
		int[] histograms = { R.id.detailsHistogramRed, R.id.detailsHistogramGreen, R.id.detailsHistogramBlue, R.id.detailsHistogramGray };
		waitFor(() -> histogramsShown(histograms) && !exifRows(R.id.detailsExifInfo).isEmpty(), 5000);
		List<String> rows = exifRows(R.id.detailsExifInfo);
		// The file name row comes first; the other rows are checked only for being present.
		assertEquals("File name: IMG_0003.JPG", rows.get(0));
		assertTrue(rows.contains("Aperture: f2.80"));
		assertTrue(rows.contains("Shutter: 1/250"));
		assertTrue(rows.contains("Exposure bias: 0.00"));
		assertTrue(rows.contains("ISO: 100"));
		assertTrue(rows.contains("Exposure program: Manual"));
		assertTrue(rows.contains("Focal length: 50mm"));
		assertTrue(rows.contains("Metering mode: Evaluative"));
		assertTrue(rows.contains("Camera model: Canon EOS 5D Mark III"));
		// The size is written with the multiplication sign, not the letter x.
		assertTrue(rows.contains("Size: 1200×800"));
		tv.key("BACK");
		// The first BACK only hides the EXIF panel; the second one leaves the details page.
		assertEquals(View.GONE, tv.top().findViewById(R.id.detailsExifInfo).getVisibility());
		assertTrue(onTop(PhotoDetailsTVActivity.class));
		tv.key("BACK");
		assertTrue(onTop(PhotoWallTVActivity.class));
		tv.key("CENTER");
		waitFor(() -> onTop(PhotoDetailsTVActivity.class), 5000);
		// MENU on the details page goes straight back to the main screen, closing the wall as
		// well.
		tv.key("MENU");
		assertTrue(onTop(TVBriberixActivity.class));
	}

	@Test
	public void receiveModeTakesPhotosAsTheyAreShot() throws Exception {
		startApp();
		tv.key("RIGHT");
		tv.key("CENTER");
		// Entering receive mode turns tethering on at the box, and the newest photo's full image
		// is fetched.
		waitFor(() -> onTop(PhotoReceiveTVActivity.class) && TvHost.dialog() == null, 5000);
		waitFor(() -> box.tethering, 3000);
		waitFor(() -> box.calls.contains("GET /image/" + CARD + "IMG_0003.JPG"), 5000);
		RecyclerView strip = (RecyclerView) tv.top().findViewById(R.id.receiveRecylerView);

		// shoot() adds IMG_0004. The strip grows to four and the new image is fetched, all without
		// a second GET /images.
		box.shoot();
		waitFor(() -> strip.getAdapter().getItemCount() == 4, 5000);
		waitFor(() -> box.calls.contains("GET /image/" + CARD + "IMG_0004.JPG"), 5000);
		assertEquals(1, box.calls.stream().filter("GET /images"::equals).count());

		// UP shows the thumbnail strip and DOWN hides it again.
		tv.key("UP");
		assertEquals(View.VISIBLE, strip.getVisibility());
		tv.key("DOWN");
		assertEquals(View.INVISIBLE, strip.getVisibility());
		// LEFT from the newest photo wraps to the oldest, IMG_0001.
		tv.key("LEFT");
		waitFor(() -> box.calls.contains("GET /image/" + CARD + "IMG_0001.JPG"), 5000);
		tv.run(1000);
		tv.key("CENTER");
		int[] histograms = { R.id.receiveHistogramRed, R.id.receiveHistogramGreen, R.id.receiveHistogramBlue, R.id.receiveHistogramGray };
		waitFor(() -> histogramsShown(histograms) && !exifRows(R.id.receiveExifInfo).isEmpty(), 5000);
		assertEquals("File name: IMG_0001.JPG", exifRows(R.id.receiveExifInfo).get(0));
		tv.key("BACK");
		assertEquals(View.GONE, tv.top().findViewById(R.id.receiveExifInfo).getVisibility());

		// A deletion on the card makes the app fetch the list again, so a second GET /images
		// arrives and three thumbnails remain.
		box.delete("/store_00010001/DCIM/100CANON/IMG_0002.JPG");
		waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 3
				&& box.calls.stream().filter("GET /images"::equals).count() == 2, 5000);
		tv.key("BACK");
		assertTrue(onTop(TVBriberixActivity.class));
		// Leaving receive mode turns tethering off at the box.
		waitFor(() -> !box.tethering, 3000);
	}

	@Test
	public void receiveModeGivesUpOnAnEmptyList() throws Exception {
		// The /images handler is replaced by one that counts calls and answers 204 with no body,
		// so every list comes back empty.
		AtomicInteger lists = new AtomicInteger();
		((HttpServer) ReflectionHelpers.getField(box, "http")).createContext("/images", exchange -> {
			lists.incrementAndGet();
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		startApp();
		tv.key("RIGHT");
		tv.key("CENTER");
		waitFor(() -> toasted("Get photo failed"), 10000);
		assertNull(TvHost.dialog());
		// One try and two retries, the same rule as for a failed list on the wall.
		assertEquals(3, lists.get());
	}
}
