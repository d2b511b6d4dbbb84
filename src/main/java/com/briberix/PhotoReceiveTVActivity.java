/*
 * Shows the photos listed by a server on a remote-control screen. On create it fetches the list of
 * image names over HTTP and turns each into thumbnail, image, raw and exif URLs. The results fill
 * a horizontal thumbnail strip, and the selected entry loads full size into the main view with a
 * progress spinner. EventBus posts either insert a newly arrived photo at the front or, on
 * "file_removed", reload the whole list. The center key fetches exif data for the selected photo;
 * once that request ends, red, green, blue and gray histograms are drawn from the bitmap on
 * screen. The key handler, the load callbacks and the event handlers all read and change
 * selectPosition, isShowExifed and the images list.
 */
package com.briberix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.briberix.config.CameraConfig;
import com.briberix.config.BriberixConfig;
import com.briberix.config.Constants;
import com.briberix.config.EventData;
import com.briberix.config.ExifInfo;
import com.briberix.config.PhotoInfo;
import com.briberix.manager.BriberixAPI;
import com.briberix.util.Backend;
import com.briberix.util.BaseTools;
import com.briberix.util.UITools;
import com.briberix.views.CircleProgressBar;
import com.briberix.views.ExifAdapter;
import com.briberix.views.HistogramView;
import com.briberix.views.PhotoReceiveAdapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class PhotoReceiveTVActivity extends Activity {
	
	private RecyclerView recyclerView;
	private PhotoReceiveAdapter adapter;
	
	private ImageView photo;
	private ListView exifView;
	private List<PhotoInfo> images;
	private CircleProgressBar spinner;
	/**
	 * Index into images of the photo on screen. The arrow keys wrap it at both ends, clicks set it
	 * directly, and new-photo events reset it to 0.
	 */
	private int selectPosition=0;
	/**
	 * True while exif info is wanted. loadingPhoto receives its value, so a photo loaded while it
	 * is true fetches its own exif once the image arrives.
	 */
	private boolean isShowExifed=false;
	/**
	 * Mirrors the strip's visibility so that up and down can toggle it.
	 */
	private boolean isShowRecycleView=false;
	private HistogramView gray,blue,red,green;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registration that onDestroy undoes with removeActivity.
        BriberixApplication.addActivity(PhotoReceiveTVActivity.this);
        // The wait dialog stays up until getImages hides it, either after a 200 response or after
        // its final failure.
        UITools.showWaitDialog(getResources().getString(R.string.loading_str), PhotoReceiveTVActivity.this);
        setContentView(R.layout.photoreceive_activity);
        // Stays set for the life of this screen; onDestroy clears it.
        BriberixConfig.isReceiveMode=true;
        findViews();
        initViews();
        // From here until onDestroy unregisters, the onEventMainThread handlers below get
        // PhotoInfo and EventData posts on the main thread.
        EventBus.getDefault().register(this);
        // Must run before getImages, because it creates the empty images list that getImages locks
        // on and clears.
        initRecyclerView();
        // Errors thrown while starting the request are dropped; HTTP failures are handled inside
        // the callbacks of getImages.
        try {
			getImages();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Receive mode is stopped while the screen is paused and restarted in onResume. Exceptions
		// from either call are ignored.
		try {
			BriberixAPI.stopReceiveMode();
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UITools.showMissDialog(PhotoReceiveTVActivity.this);
		try {
			BriberixAPI.startReceiveMode();
		} catch (Exception e) {
		}
	}
	
	private void findViews() {
		recyclerView = findViewById(R.id.receiveRecylerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
		photo = findViewById(R.id.receiveImage);
		exifView = findViewById(R.id.receiveExifInfo);
		spinner = findViewById(R.id.receive_loading);
		gray = findViewById(R.id.receiveHistogramGray);
		blue = findViewById(R.id.receiveHistogramBlue);
		red = findViewById(R.id.receiveHistogramRed);
		green = findViewById(R.id.receiveHistogramGreen);
	}

	/**
	 * 遥控器按键处理：左右切换图片，上下显示/隐藏缩略图列表，确定键显示/隐藏exif信息
	 */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
    		doInfo();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left wraps from the first photo to the last: with 5 photos, 0 becomes 4.
			selectPosition --;
    		if (selectPosition <0) {
    			selectPosition = images.size()-1;
			}
    		// Creates an adapter if none exists yet before the selection is moved.
    		if (adapter == null) {
    			adapter = new PhotoReceiveAdapter(images, PhotoReceiveTVActivity.this);
    			recyclerView.setAdapter(adapter);
    		}
      		adapter.cancelChoose();
    		adapter.setSelected(selectPosition);
    		recyclerView.scrollToPosition(selectPosition);
    		// Gets the current exif flag. If exif is shown, the panel is hidden now while the flag
    		// stays true, and the new photo's exif is fetched once its image finishes loading.
    		loadingPhoto(selectPosition,isShowExifed);
    		if (isShowExifed) {
    			hideExifsUI();
    		}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
    		// Right wraps from the last photo back to the first: with 5 photos, 4 becomes 0.
    		selectPosition ++;
    		if (selectPosition >= images.size()) {
    			selectPosition = 0;
			}
    		if (adapter == null) {
    			adapter = new PhotoReceiveAdapter(images, PhotoReceiveTVActivity.this);
    			recyclerView.setAdapter(adapter);
    		}
    		adapter.cancelChoose();
    		adapter.setSelected(selectPosition);
    		recyclerView.scrollToPosition(selectPosition);
    		loadingPhoto(selectPosition,isShowExifed);
    		if (isShowExifed) {
    			hideExifsUI();
    		}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_UP:
    		if (!isShowRecycleView) {
				recyclerView.setVisibility(View.VISIBLE);
				isShowRecycleView=true;
			}else{
				recyclerView.setVisibility(View.INVISIBLE);
				isShowRecycleView=false;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// Menu closes the screen outright and skips the exif check in onBackPressed.
			finish();
			break;
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			// Taken here, so that the key going up does not go back a second time.
			return true;
		}
		// Cases that end with break also reach the default handling here; only Back returns early.
		return super.onKeyDown(keyCode, event);
	}

	private void initViews() {
		// Kept unfocusable so that the exif list does not take focus.
		exifView.setFocusable(false);
		// Each side panel gets a fifth of the screen width, so a 1920-pixel screen gives 384
		// pixels. Integer division drops any remainder.
		int width=BaseTools.getScreenWidth(PhotoReceiveTVActivity.this);
		BaseTools.getScreenHeight(PhotoReceiveTVActivity.this);
		android.view.ViewGroup.LayoutParams exif_params=exifView.getLayoutParams();
		exif_params.width=width/5;
		exifView.setLayoutParams(exif_params);
		android.view.ViewGroup.LayoutParams gray_params=gray.getLayoutParams();
		gray_params.width=width/5;
		gray.setLayoutParams(gray_params);
		android.view.ViewGroup.LayoutParams green_params=green.getLayoutParams();
		green_params.width=width/5;
		green.setLayoutParams(green_params);
		android.view.ViewGroup.LayoutParams blue_params=blue.getLayoutParams();
		blue_params.width=width/5;
		blue.setLayoutParams(blue_params);
		android.view.ViewGroup.LayoutParams red_params=red.getLayoutParams();
		red_params.width=width/5;
		red.setLayoutParams(red_params);
	}
	
	/**
	 * 初始化recyclerView
	 */
	private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(PhotoReceiveTVActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
    	// Guarantees a non-null list for the adapter and for the lock taken in getImages.
    	if (images == null) {
    		images = new ArrayList<PhotoInfo>();
		}
    	if (adapter == null) {
    		adapter =new PhotoReceiveAdapter(images,PhotoReceiveTVActivity.this);
		}
		recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A click calls hideExifs, which clears isShowExifed. The load was already handed the old
        // flag, though, so if exif was on, the finished load calls showExifs and turns the flag
        // back on.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
        		selectPosition=position;
        		loadingPhoto(position,isShowExifed);
        		if (isShowExifed) {
        			hideExifs();
        		}
			}
		});
        recyclerView.requestFocus();
	}
	
	/**
	 * Retry count for failed image loads, shared by all positions. It resets on success or when
	 * loading gives up.
	 */
	private int retryNum = 0;
	/**
	 * 根据url显示图片，失败时最多重试3次
	 */
	private void loadingPhoto(final int position, final boolean isGetExifs) {
		// 取消上一个显示任务
		ImageLoader.getInstance().cancelDisplayTask(photo);
		// Positions out of range, such as -1 on an empty list, and entries without an imageurl
		// load nothing; the previous task has still been cancelled.
		if (images != null && position >= 0 && position < images.size()
				&& images.get(position) != null
				&& images.get(position).imageurl != null) {
			// Shows img_default for an empty or failed URI, clears the view first, caches on disk,
			// and decodes to ARGB_8888 because showHistogram reads this bitmap. It fades in over
			// 300 ms and honours EXIF orientation.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.delayBeforeLoading(100).showImageForEmptyUri(R.drawable.img_default)
					.showImageOnFail(R.drawable.img_default).resetViewBeforeLoading(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new FadeInBitmapDisplayer(300))
					.considerExifParams(true).build();
			ImageLoader.getInstance().displayImage(
					images.get(position).imageurl, photo, options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
							spinner.setProgress(0);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Only out-of-memory gets extra handling: the memory cache is cleared
							// before the retry.
							switch (failReason.getType()) {
							case IO_ERROR:
								break;
							case DECODING_ERROR:
								break;
							case NETWORK_DENIED:
								break;
							case OUT_OF_MEMORY:
								ImageLoader.getInstance().clearMemoryCache();
								System.gc();
								break;
							case UNKNOWN:
								break;
							}

							// Allows three retries after the first failure, so four attempts in
							// all. retryNum values 0, 1 and 2 each trigger a retry; at 3 it resets
							// to 0 and the spinner is hidden.
							if (retryNum < 3) {
								retryNum++;
								loadingPhoto(position,isGetExifs);
							} else {
								retryNum = 0;
								spinner.setVisibility(View.GONE);
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
							recyclerView.scrollToPosition(position);
							retryNum = 0;
							// The exif request starts only after the image arrives, so the
							// histograms drawn when it finishes use the new bitmap.
							if (isGetExifs) {
								showExifs();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							spinner.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Percentage of bytes received: 512 of 2048 gives 25.
							if (current >= 0 && total >= 0) {
								int progress = (int) ((float) current / total * 100);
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
	 * The center key toggles the exif panel on each press.
	 */
	private void doInfo(){
		if (isShowExifed) {
			hideExifs();
		}else{
			showExifs();
		}
	}
	
	/**
	 * Clears the flag and hides the views, while hideExifsUI only hides them. The key handler uses
	 * hideExifsUI so that the flag survives for the next load.
	 */
	private void hideExifs(){
		isShowExifed = false;
		hideExifsUI();
	}
	
	private void hideExifsUI() {
		exifView.setVisibility(View.GONE);
		gray.setVisibility(View.GONE);
		green.setVisibility(View.GONE);
		blue.setVisibility(View.GONE);
		red.setVisibility(View.GONE);
	}
	
	private void showExifs(){
		isShowExifed = true;
		// The flag is set even when selectPosition is past the end, in which case nothing is
		// fetched.
		if (images != null && selectPosition < images.size()) {
			UITools.showWaitDialog(getResources().getString(R.string.info_get_photo_exif), PhotoReceiveTVActivity.this);
			try {
				getExif(selectPosition);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 显示exif信息
	 */
	private void showExifList(ExifInfo exif) {
		// A new ExifAdapter is built for each result.
		exifView.setVisibility(View.VISIBLE);
		ExifAdapter exifAdapter = new ExifAdapter(exif, PhotoReceiveTVActivity.this);
		exifView.setAdapter(exifAdapter);
	}
	
	/**
	 * 显示直方图（样式：0 红，1 绿，2 蓝，3 灰）
	 */
	private void showHistogram() {
		// Draws only when the photo view holds a drawable, which may be the img_default
		// placeholder. The wait dialog is hidden either way.
		if (checkPhotoDownloaded()) {
			Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
			gray.setStyle(HistogramView.STYLE_GRAY);
			gray.setImage(bitmap);
			gray.draw();
			gray.setVisibility(View.VISIBLE);

			red.setStyle(HistogramView.STYLE_RGB_RED);
			red.setImage(bitmap);
			red.draw();
			red.setVisibility(View.VISIBLE);

			blue.setStyle(HistogramView.STYLE_RGB_BLUE);
			blue.setImage(bitmap);
			blue.draw();
			blue.setVisibility(View.VISIBLE);

			green.setStyle(HistogramView.STYLE_RGB_GREEN);
			green.setImage(bitmap);
			green.draw();
			green.setVisibility(View.VISIBLE);
		}
		UITools.hideWaitDialog();
	}

	/**
	 * 判断是否已经正常加载图片
	 */
	private boolean checkPhotoDownloaded() {
		if (photo.getDrawable() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes the exif panel if it is shown; a second press leaves the screen.
		if (!isShowExifed) {
			super.onBackPressed();
		}else{
			hideExifs();
		}
	}

	/**
	 * 被打开的activity销毁后的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SAVE_REQUEST && resultCode == RESULT_OK) {
			if (selectPosition < images.size()) {
			}
		}
	}
	private final int SAVE_REQUEST = 1;
	
	@Override
	protected void onDestroy() {
		// Stops all ImageLoader work, unregisters from EventBus, and undoes the receive-mode flag
		// and app registration set up in onCreate.
		super.onDestroy();
		ImageLoader.getInstance().stop();
		EventBus.getDefault().unregister(this);
		BriberixConfig.isReceiveMode=false;
		BriberixApplication.removeActivity(PhotoReceiveTVActivity.this);
		System.gc();
	}
	
	/**
	 * For a photo that BaseTools.contains does not find in images, the entry is inserted at the
	 * front, selected and loaded with the current exif flag. Otherwise the event is ignored.
	 */
	public void onEventMainThread(PhotoInfo photoInfo){
		if (!BaseTools.contains(images,photoInfo)) {
			selectPosition=0;
			adapter.addItem(photoInfo, 0);
			selectPosition=0;
    		adapter.cancelChoose();
    		adapter.setSelected(selectPosition);
    		recyclerView.scrollToPosition(selectPosition);
    		loadingPhoto(selectPosition,isShowExifed);
		}
	}
	
	public void onEventMainThread(EventData data){
		// Only "file_removed" is acted on; it refetches the whole list under a wait dialog.
		if(data.Event.equals("file_removed")){
			UITools.showWaitDialog(getResources().getString(R.string.updating_pic), PhotoReceiveTVActivity.this);
			try {
				getImages();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Retry budget for getImages. Non-200 responses and failures share it, and only a 200 resets
	 * it.
	 */
	private int retry=0;
	/**
	 * 获取所有的图片的url
	 */
	public void getImages() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// A GET with empty parameters to the list endpoint.
		String url = Backend.imagesurl;
		client.setTimeout(Constants.TIMEOUT_NORMAL);
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					retry=0;
					// The body is decoded with the platform's default charset.
					String body = new String(responseBody);
					if (body != null && !body.isEmpty()) {
						// Drops the first and last characters, expecting a bracketed list. For
						// example, ["a.JPG","b.CR2"] becomes "a.JPG","b.CR2", which splits on
						// commas into two entries; their quotes are removed below.
						String newImages = body.substring(1,body.length() - 1);
						List<String> image_list = Arrays.asList(newImages.split(","));
						if (!image_list.isEmpty()) {
							// Locks the list while it is rebuilt, so the list must already be
							// non-null here.
							synchronized (PhotoReceiveTVActivity.this.images) {
								if (PhotoReceiveTVActivity.this.images != null) {
									PhotoReceiveTVActivity.this.images.clear();
								} else {
									PhotoReceiveTVActivity.this.images = new ArrayList<PhotoInfo>();

								}
								// Walks the entries backwards, so the last name in the response
								// becomes index 0.
								for (int i = image_list.size() - 1; i >= 0; i--) {
									if (!image_list.get(i).isEmpty()) {
										String singleurl = image_list.get(i).replace( "\"", "");
										if (!singleurl.isEmpty()) {
											PhotoInfo photoInfo = new PhotoInfo();
											// The encoded name is the key appended to each of the
											// four Backend base URLs.
											String url = BaseTools.toURLEncoded(singleurl);
											photoInfo.singleUrl = url;
											photoInfo.thumUrl = Backend.thumbnailurl + "/" + url;
											photoInfo.imageurl = Backend.imageurl + "/" + url;
											photoInfo.RawUrl = Backend.RawUrl + "/" + url;
											// The name runs from past the last "%2F" up to the
											// last '.'. The form runs from the last '.' to the end
											// and keeps the dot, so name + form rebuilds the file
											// name in parseExif. With no '.' in the name, the name
											// runs to the end and the form is empty.
											int start = url.lastIndexOf("%2F") < 0 ? 0 : url.lastIndexOf("%2F") + 3;
											// Example: for url "DCIM%2FIMG_1.JPG", start is 4+3=7
											// and end is 12, giving name "IMG_1" and form ".JPG".
											// For "README", start is 0 and end is 6, giving name
											// "README" and form "".
											int end = url.lastIndexOf(".") < start ? url.length() : url.lastIndexOf(".");
											String name = url.substring(start, end);
											String form = url.substring(end);
											photoInfo.name = name;
											photoInfo.form = form;
											// Entries whose form BaseTools.isVideo accepts are
											// left out of images.
											if (PhotoReceiveTVActivity.this.images != null
													&& !BaseTools.isVideo(photoInfo.form)) {
												PhotoReceiveTVActivity.this.images.add(photoInfo);
											}
										}
									}
								}
							}
						}

					}
					// After any 200, the adapter is rebuilt over the refreshed list and the photo
					// at the unchanged selectPosition loads without exif, even if the body was
					// empty.
					adapter=new PhotoReceiveAdapter(PhotoReceiveTVActivity.this.images, PhotoReceiveTVActivity.this);
					recyclerView.setAdapter(adapter);
					UITools.hideWaitDialog();
					loadingPhoto(selectPosition,false);
				} else if (retry < 2) {
					retry++;
					try {
						getImages();
					} catch (Exception e) {
					}
				} else {
					onFailure(statusCode, headers, responseBody, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// Failures retry at most twice, so 3 requests in all. The counter is shared with
				// the non-200 branch, which ends here, and is reset only by a 200 response.
				if (retry < 2) {
					retry++;
					try {
						getImages();
					} catch (Exception e) {
					}
				}else{
					UITools.hideWaitDialog();
					Toast.makeText(PhotoReceiveTVActivity.this,
							getResources().getString(R.string.info_get_photo_failed),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取exif
	 */
	private void getExif(int item) throws Exception {
		// A fresh client is created for each exif request.
		AsyncHttpClient client = new AsyncHttpClient();
		if (images != null 
		&& item <= images.size() 
		&& images.get(item)!=null) {
			String singleimage=images.get(item).singleUrl;
			if (singleimage!=null && !singleimage.isEmpty()) {
				String url = Backend.exifurl +"/"+singleimage;
				// Uses the shorter timeout than the list request.
				client.setTimeout(Constants.TIMEOUT_SHORT);
				client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish(){
						super.onFinish();
						showHistogram();
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200) {
							String json = new String(responseBody);
							parseExif(json);
						}else{
							// The failure dialog shows here, while onFinish still hides the wait
							// dialog.
							UITools.showSimpleDialog(null, getResources().getString(R.string.info_get_photo_failed), PhotoReceiveTVActivity.this);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						UITools.hideWaitDialog();
						UITools.showSimpleDialog(null, getResources().getString(R.string.info_get_photo_failed), PhotoReceiveTVActivity.this);
					}
					
				});
			}else{
				// Without a singleUrl no request is made, and "no photo" is reported.
				UITools.hideWaitDialog();
				UITools.showSimpleDialog(null, getResources().getString(R.string.info_get_exif_no_photo), PhotoReceiveTVActivity.this);
			}
		}else{
			UITools.hideWaitDialog();
			UITools.showSimpleDialog(null, getResources().getString(R.string.info_get_exif_no_photo), PhotoReceiveTVActivity.this);
		}
	}

	/**
	 * 解析并展示Exif信息
	 */
	private void parseExif(String json) {
		ExifInfo exif = new ExifInfo();
		try {
			// Expects an array of name/value objects; for example,
			// [{"name":"iso_speed","value":"200"}] sets ISO to "200".
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// Names not listed here are ignored. A missing "name" or "value" key throws, so no
				// exif list is shown and the failure dialog is.
				if (object.getString("name").equals("raw_height")) {
					exif.raw_height = object.getString("value");
				} else if (object.getString("name").equals("raw_width")) {
					exif.raw_width = object.getString("value");
				} else if (object.getString("name").equals("height")) {
					exif.height = object.getString("value");
				} else if (object.getString("name").equals("width")) {
					exif.width = object.getString("value");
				} else if (object.getString("name").equals("iso_speed")) {
					exif.ISO = object.getString("value");
				} else if (object.getString("name").equals("aperture")) {
					exif.aperture = object.getString("value");
				} else if (object.getString("name").equals("shutter")) {
					exif.shutter = object.getString("value");
				} else if (object.getString("name").equals("focal_len")) {
					exif.focal_len = object.getString("value");
				} else if (object.getString("name").equals("timestamp")) {
					exif.timestamp = object.getString("value");
				} else if (object.getString("name").equals("shot_order")) {
					exif.shot_order = object.getString("value");
				} else if (object.getString("name").equals("exposure_bias")) {
					exif.exposure_bias = object.getString("value");
				} else if (object.getString("name").equals("exposure_program")) {
					exif.exposure_program = object.getString("value");
				} else if (object.getString("name").equals("metering_mode")) {
					exif.metering_mode = object.getString("value");
				} else if (object.getString("name").equals("gpsdata")) {
					exif.gpsdata = object.getString("value");
				} else if (object.getString("name").equals("desc")) {
					exif.desc = object.getString("value");
				} else if (object.getString("name").equals("artist")) {
					exif.artist = object.getString("value");
				}
			}
			// filename and model come from the selected entry and CameraConfig, not from the
			// response.
			exif.filename=images.get(selectPosition).name+images.get(selectPosition).form;
			exif.model = CameraConfig.cameraModelValue;
			showExifList(exif);
		} catch (Exception e) {
			// Any parse failure, including a body that is not an array, shows the failure dialog
			// and no exif list.
			UITools.showSimpleDialog(null, getResources().getString(R.string.info_get_photo_failed), PhotoReceiveTVActivity.this);
		}
	}
	
}
