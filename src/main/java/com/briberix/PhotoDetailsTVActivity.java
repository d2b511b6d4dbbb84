/*
 * Shows a list of photos full-screen on a TV, one per ViewPager page. D-pad left and right move
 * between pages and wrap at both ends, and Center or Enter toggles an info panel. Opening the
 * panel makes getExif fetch EXIF data for the current page over HTTP; parseExif turns the reply
 * into an ExifInfo for the list view, and onFinish draws four histograms from the shown bitmap.
 * The flag isShowExifed is shared by the key, page-change and image-load callbacks, and Back
 * clears it before it lets the activity close. Each PhotoInfo's loaded flag is set by the
 * image-loading callbacks and gates the histogram and the refresh on page change.
 */
package com.briberix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.briberix.config.CameraConfig;
import com.briberix.config.Constants;
import com.briberix.config.ExifInfo;
import com.briberix.config.PhotoInfo;
import com.briberix.util.Backend;
import com.briberix.util.BaseTools;
import com.briberix.util.UITools;
import com.briberix.views.CircleProgressBar;
import com.briberix.views.ExifAdapter;
import com.briberix.views.HistogramView;
import com.briberix.views.ZoomOutPageTransformer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class PhotoDetailsTVActivity extends Activity implements
		View.OnClickListener {
	private ImageView arrowLeft;
	private ImageView arrowRight;
	private ViewPager pager;
	private PhotoDetailsAdapter adapter;
	private ListView exifView;
	/**
	 * Index of the page to open first. It stays 0 when the intent has no extras, because initData
	 * swallows the exception.
	 */
	private int position;
	private HistogramView gray, green, blue, red;

	/**
	 * Set as soon as the panel is requested, before any data arrives, and cleared only by
	 * hideExifs. The asynchronous callbacks read it to decide whether to show their results.
	 */
	private boolean isShowExifed = false;

	/**
	 * Holds the same list object as PhotoWallTVActivity.images, and the adapter receives this same
	 * reference.
	 */
	private List<PhotoInfo> photoInfos;

	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initData must fill photoInfos and position before initViewPager
		// builds the adapter, and findViews must run before initViewPager sizes those views.
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list; onDestroy removes it again.
		BriberixApplication.addActivity(this);
		setContentView(R.layout.details_photo_activity);
		initData();
		initImageLoader();
		findViews();
		initViewPager();
	}

	private void initData() {
		try {
			photoInfos = PhotoWallTVActivity.images;
			position = getIntent().getExtras().getInt("position");
		} catch (Exception e) {
		}
	}

	private void initImageLoader() {
		// Failed and empty URIs both show img_default, scaling is EXACTLY at full ARGB_8888
		// colour, and considerExifParams lets the loader apply the image's EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.delayBeforeLoading(Constants.DELAY_BEFORE_LOADING)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300))
				// 是否图片加载好后渐入的动画时间
				.considerExifParams(true)
				.build();
		imageLoader = ImageLoader.getInstance();
	}

	private void findViews() {
		pager = findViewById(R.id.detailsPhoto);
		pager.setPageTransformer(true, new ZoomOutPageTransformer());
		exifView = findViewById(R.id.detailsExifInfo);
		arrowLeft = findViewById(R.id.detailsArrowLeft);
		arrowRight = findViewById(R.id.detailsArrowRight);
		gray = findViewById(R.id.detailsHistogramGray);
		green = findViewById(R.id.detailsHistogramGreen);
		blue = findViewById(R.id.detailsHistogramBlue);
		red = findViewById(R.id.detailsHistogramRed);
	}

	private void initViewPager() {
		int w = BaseTools.getScreenWidth(PhotoDetailsTVActivity.this);
		BaseTools.getScreenHeight(PhotoDetailsTVActivity.this);

		// The EXIF list and each of the four histograms get one fifth of the screen width, so a
		// 1920 px screen gives each 384 px.
		ViewGroup.LayoutParams lp = exifView.getLayoutParams();
		lp.width = w / 5;
		exifView.setLayoutParams(lp);

		ViewGroup.LayoutParams lp2 = gray.getLayoutParams();
		lp2.width = w / 5;
		gray.setLayoutParams(lp2);

		ViewGroup.LayoutParams lp3 = green.getLayoutParams();
		lp3.width = w / 5;
		green.setLayoutParams(lp3);

		ViewGroup.LayoutParams lp4 = blue.getLayoutParams();
		lp4.width = w / 5;
		blue.setLayoutParams(lp4);

		ViewGroup.LayoutParams lp5 = red.getLayoutParams();
		lp5.width = w / 5;
		red.setLayoutParams(lp5);

		adapter = new PhotoDetailsAdapter(photoInfos,
				PhotoDetailsTVActivity.this);
		pager.setAdapter(adapter);
		// Called after setAdapter so that the requested page exists.
		pager.setCurrentItem(position);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// While the panel is open, a newly selected page refreshes its EXIF only if its
				// image has finished loading. Otherwise onLoadingComplete calls showExifs once
				// that page's load ends.
				if (isShowExifed && checkPhotoDownloaded(position)) {
					showExifs();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Center and Enter land here and toggle the panel between shown and hidden.
	 */
	private void doInfo() {
		if (isShowExifed) {
			hideExifs();
		} else {
			showExifs();
		}
	}

	/**
	 * Clearing the flag also keeps later request callbacks from showing the list or the
	 * histograms.
	 */
	private void hideExifs() {
		isShowExifed = false;
		exifView.setVisibility(View.GONE);
		gray.setVisibility(View.GONE);
		red.setVisibility(View.GONE);
		blue.setVisibility(View.GONE);
		green.setVisibility(View.GONE);
	}

	/**
	 * The flag is set before the request so that the callbacks know the panel is still wanted. The
	 * index comes from the adapter's primary item, not from the pager. On its early exits and in
	 * both response handlers, getExif hides the wait dialog shown here.
	 */
	private void showExifs() {
		isShowExifed = true;
		int currentItem = adapter.getCurrentItem();
		if (currentItem < photoInfos.size()) {
			UITools.showWaitDialog(
					getResources().getString(R.string.info_get_photo_exif),
					PhotoDetailsTVActivity.this);
			try {
				getExif(currentItem);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With the panel open, the first Back only closes it, and a second Back leaves the
		// activity.
		if (!isShowExifed) {
			super.onBackPressed();
		} else {
			hideExifs();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending image loads so that no callback touches this activity's views after it is
		// destroyed.
		imageLoader.stop();
		BriberixApplication.removeActivity(this);
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UITools.showMissDialog(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right wrap around. With 5 photos, left from 0 goes to 4, and right from 4 goes
		// to 0. Every key except Back still reaches the default handler at the end.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			// Taken here, so that the key going up does not go back a second time.
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			arrowLightAWhile(arrowLeft, R.drawable.arrow_left_normal, R.drawable.arrow_left_press);
			int index = adapter.getCurrentItem();
			index--;
			if (index < 0) {
				index = adapter.getCount()-1;
			}
			pager.setCurrentItem(index);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			arrowLightAWhile(arrowRight, R.drawable.arrow_right_nomal, R.drawable.arrow_right_press);
			int index2 = adapter.getCurrentItem();
			index2++;
			if (index2 > adapter.getCount()-1) {
				index2 = 0;
			}
			pager.setCurrentItem(index2);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			doInfo();
			break;
		case KeyEvent.KEYCODE_MENU:
			BriberixApplication.backToFirstActivity();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the pressed arrow and posts a Runnable that puts the normal image back after 500 ms.
	 * Each key press posts its own Runnable.
	 */
	private void arrowLightAWhile(final ImageView arrow, final int normal, int press) {
		arrow.setImageResource(press);
		Handler handler = new Handler();
		Runnable r = new Runnable() {
		    public void run() {
		    	arrow.setImageResource(normal);
		    }
		};
		handler.postDelayed(r, 500);
	}

	/**
	 * Records the visible page and its index through setPrimaryItem. POSITION_NONE makes the pager
	 * rebuild every page on a data change. One retryNum counter is shared by all pages.
	 */
	public class PhotoDetailsAdapter extends PagerAdapter {

		private final LayoutInflater layoutInflater;
		private View currentView;
		private int currentItem;

		public void setInfos(List<PhotoInfo> infos) {
			this.infos = infos;
		}

		private List<PhotoInfo> infos;
		private int retryNum;

		public PhotoDetailsAdapter(List<PhotoInfo> infos, Context context) {
			this.infos = infos;
			layoutInflater = getLayoutInflater();
			retryNum = 0;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Cancels a pending load so the loader won't write into a view that is being removed.
			final PhotoView photoView = ((View) object).findViewById(R.id.one_photoview);

			imageLoader.cancelDisplayTask(photoView);

			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return infos != null ? infos.size() : 0;
		}

		/**
		 * The pager calls this with the page now shown. Until the first call, getPrimaryItem
		 * returns null and getCurrentItem returns 0.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			currentView = (View) object;
			currentItem = position;
			super.setPrimaryItem(container, position, object);
		}

		public View getPrimaryItem() {
			return currentView;
		}

		public int getCurrentItem() {
			return currentItem;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@SuppressLint("InflateParams")
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// For a null entry or an index out of range, nothing is added and the container itself
			// is returned as the page object.
			if ((infos != null) && (position < infos.size())
					&& (infos.get(position) != null)) {
				try {
					// Now just add PhotoView to ViewPager and '
					// return it
					View imageLayout = layoutInflater.inflate(
							R.layout.one_detail_photo, container, false);
					PhotoView imageView = imageLayout.findViewById(R.id.one_photoview);
					final CircleProgressBar spinner = imageLayout.findViewById(R.id.one_loading);

					// adds listeners
					displayImage(position, imageView, spinner);

					container.addView(imageLayout, 0);
					return imageLayout;
				} catch (Exception e) {
				}
			}
			return container;
		}

		/**
		 * No pager state is kept, and saveState returns null.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * The loaded flag is false while a load runs. It becomes true on completion, on cancel, or
		 * once retries run out, so it marks a finished attempt, not that a bitmap is present.
		 */
		private void displayImage(final int position, final PhotoView imageView,
				final CircleProgressBar spinner) {
			imageLoader.displayImage(infos.get(position).imageurl, imageView,
					options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							infos.get(position).loaded = false;
							spinner.setVisibility(View.VISIBLE);
							spinner.setProgress(0);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							switch (failReason.getType()) {
							// After an out-of-memory failure, the memory cache is cleared before
							// the retry below.
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								System.gc();
								break;
							default:
								break;
							}
							// Retries run while retryNum is below 3, so one first failure leads to
							// three more tries before the spinner is hidden and the counter goes
							// back to 0.
							if (retryNum < 3) {// try to load 3 times
								displayImage(position, imageView, spinner);
								retryNum++;
							} else {
								retryNum = 0;
								spinner.setVisibility(View.GONE);
								infos.get(position).loaded = true;
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							infos.get(position).loaded = true;
							retryNum = 0;
							// Reopens the panel for the visible page once its image is ready,
							// which covers the wait from onPageSelected.
							if (isShowExifed
									&& position == getCurrentItem()) {
								showExifs();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							spinner.setVisibility(View.GONE);
							infos.get(position).loaded = true;
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							if (current >= 0 && total >= 0) {
								// The float cast avoids integer division. For example, 512 of 2048
								// bytes gives 0.25 × 100 = 25.
								int progress = (int) (((float) current / total) * 100);
								if (progress < 0) {
									progress = 0;
								}
								spinner.setProgress(progress);
							}
						}
					});
		}

	}

	/**
	 * A null list or entry, or an empty singleUrl, hides the wait dialog and shows the no-photo
	 * dialog without sending a request.
	 */
	private void getExif(int photoIndex) throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		if (photoInfos == null || photoIndex > photoInfos.size()
				|| photoInfos.get(photoIndex) == null) {
			UITools.hideWaitDialog();
			UITools.showSimpleDialog(null,
					getResources().getString(R.string.info_get_exif_no_photo),
					this);
			return;
		}
		String singleimage = photoInfos.get(photoIndex).singleUrl;
		if (singleimage == null || singleimage.isEmpty()) {
			UITools.hideWaitDialog();
			UITools.showSimpleDialog(null,
					getResources().getString(R.string.info_get_exif_no_photo),
					this);
			return;
		}
		// The request path is the backend EXIF base URL, a slash, and the photo's singleUrl.
		String url = Backend.exifurl + "/" + singleimage;
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				UITools.hideWaitDialog();
				if (statusCode == 200) {// 成功
					// Decodes the body with the platform's default charset.
					String response = new String(body);
					parseExif(response);
				} else {
					UITools.showSimpleDialog(null, getResources().getString(
							R.string.info_get_photo_failed),
							PhotoDetailsTVActivity.this);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body,
					Throwable error) {
				UITools.hideWaitDialog();
				UITools.showSimpleDialog(null, getResources().getString(
						R.string.info_get_photo_failed),
						PhotoDetailsTVActivity.this);
			}

			// Runs after both success and failure, so the histograms are attempted whatever
			// happened to the EXIF request.
			@Override
			public void onFinish() {
				super.onFinish();
				showHistogram();
			}
		});
	}

	/**
	 * Expects a JSON array of {"name", "value"} objects. Unknown names are ignored, and a repeated
	 * name overwrites the earlier value. Any parse error drops the whole list, and the failure
	 * dialog is shown.
	 */
	private void parseExif(String response) {
		ExifInfo exif = new ExifInfo();
		try {
			JSONArray json = new JSONArray(response);
			for (int i = 0; i < json.length(); i++) {
				JSONObject oj = json.getJSONObject(i);
				if (oj.getString("name").equals("raw_height")) {
					exif.raw_height = oj.getString("value");
				} else if (oj.getString("name").equals("raw_width")) {
					exif.raw_width = oj.getString("value");
				} else if (oj.getString("name").equals("height")) {
					exif.height = oj.getString("value");
				} else if (oj.getString("name").equals("width")) {
					exif.width = oj.getString("value");
				} else if (oj.getString("name").equals("iso_speed")) {
					exif.ISO = oj.getString("value");
				} else if (oj.getString("name").equals("aperture")) {
					exif.aperture = oj.getString("value");
				} else if (oj.getString("name").equals("shutter")) {
					exif.shutter = oj.getString("value");
				} else if (oj.getString("name").equals("focal_len")) {
					exif.focal_len = oj.getString("value");
				} else if (oj.getString("name").equals("timestamp")) {
					exif.timestamp = oj.getString("value");
				} else if (oj.getString("name").equals("shot_order")) {
					exif.shot_order = oj.getString("value");
				} else if (oj.getString("name").equals("exposure_bias")) {
					exif.exposure_bias = oj.getString("value");
				} else if (oj.getString("name").equals("exposure_program")) {
					exif.exposure_program = oj.getString("value");
				} else if (oj.getString("name").equals("metering_mode")) {
					exif.metering_mode = oj.getString("value");
				} else if (oj.getString("name").equals("gpsdata")) {
					exif.gpsdata = oj.getString("value");
				} else if (oj.getString("name").equals("desc")) {
					exif.desc = oj.getString("value");
				} else if (oj.getString("name").equals("artist")) {
					exif.artist = oj.getString("value");
				}
			}
			// The filename joins the current photo's name and form with no separator. The model
			// comes from CameraConfig, not from the response.
			exif.filename = photoInfos.get(adapter.getCurrentItem()).name
					+ photoInfos.get(adapter.getCurrentItem()).form;
			exif.model = CameraConfig.cameraModelValue;
			showExifList(exif);
		} catch (Exception e) {
			UITools.showSimpleDialog(null, getResources().getString(
					R.string.info_get_photo_failed),
					PhotoDetailsTVActivity.this);
		}
	}

	private void showExifList(ExifInfo exif) {
		// Stays hidden when Back closed the panel while the request was pending.
		exifView.setVisibility(isShowExifed ? View.VISIBLE : View.GONE);
		// A new ExifAdapter is built for each response, replacing what the list showed before.
		ExifAdapter exifAdapter = new ExifAdapter(exif,
				PhotoDetailsTVActivity.this);
		exifView.setAdapter(exifAdapter);
	}

	/**
	 * Reads the adapter's list, which is the same list as photoInfos, at the adapter's current
	 * item. An index out of range throws.
	 */
	private boolean checkPhotoDownloaded() {
		return (adapter.infos.get(adapter.getCurrentItem()).loaded);
	}

	private boolean checkPhotoDownloaded(int position) {
		return (adapter.infos.get(position).loaded);
	}

	/**
	 * Needs the primary page's PhotoView to hold a BitmapDrawable. It only runs when that page's
	 * loaded flag is set and the panel is still open.
	 */
	private void showHistogram() {
		if (isShowExifed && checkPhotoDownloaded()) {
			final PhotoView photoView = adapter.getPrimaryItem().findViewById(R.id.one_photoview);
			Bitmap tmpBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();

			// All four views receive the same bitmap, and each style picks the gray level or one
			// colour channel before drawing and showing the view.
			gray.setStyle(HistogramView.STYLE_GRAY);
			gray.setImage(tmpBitmap);
			gray.draw();
			gray.setVisibility(View.VISIBLE);

			red.setStyle(HistogramView.STYLE_RGB_RED);
			red.setImage(tmpBitmap);
			red.draw();
			red.setVisibility(View.VISIBLE);

			blue.setStyle(HistogramView.STYLE_RGB_BLUE);
			blue.setImage(tmpBitmap);
			blue.draw();
			blue.setVisibility(View.VISIBLE);

			green.setStyle(HistogramView.STYLE_RGB_GREEN);
			green.setImage(tmpBitmap);
			green.draw();
			green.setVisibility(View.VISIBLE);
		}
	}
}
