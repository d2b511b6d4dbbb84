/*
 * Shows a TV-friendly grid of photo thumbnails listed by a backend, with D-pad keys moving a
 * highlight flag between cells. onCreate opens a wait dialog, builds the grid and its key
 * handling, then calls getImages, whose async success handler fills the static images list and
 * refreshes the adapter and the title. The adapter is built on that same list object and reads it
 * by reference, so the list is refilled in place. Selection lives both in selectPosition and in
 * each PhotoInfo's isSelected flag: every navigation key calls cancelChoose to clear all flags
 * before setSelected sets one. Enter, centre or a click opens PhotoDetailsTVActivity with the item
 * position as the "position" extra.
 */
package com.briberix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.briberix.config.Constants;
import com.briberix.config.PhotoInfo;
import com.briberix.util.Backend;
import com.briberix.util.BaseTools;
import com.briberix.util.UITools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class PhotoWallTVActivity extends Activity {
	
	/**
	 * Static, so it outlives this instance; initViews replaces it with a new empty list on each
	 * create, and getImages clears and refills that list rather than replacing it.
	 */
	public static List<PhotoInfo> images;
	private GridView mPhotoWall;
	private PhotoWallAdapter adapter;
	private TextView title;
	/**
	 * Sets the column width to the screen width divided by PHOTO_NUMBER + 1, so a 1920 px screen
	 * gives 1920 / 7 = 274 px columns.
	 */
	protected final int PHOTO_NUMBER = 6;
	
	/**
	 * Index of the highlighted item, driven only by the key listener below rather than by the
	 * grid's own selection.
	 */
	private int selectPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BriberixApplication.addActivity(this);
		
		UITools.showWaitDialog(getResources().getString(R.string.loading_str),
				this);
		setContentView(R.layout.photowall_activity);
		findViews();
		initViews();
		// Exceptions thrown while issuing the request are swallowed here; retries and the failure
		// toast are handled in the async callbacks of getImages.
		try {
			getImages();
		} catch (Exception e) {
			
		}
	}

	private void findViews() {
		mPhotoWall = findViewById(R.id.photo_wall);
		title = findViewById(R.id.photoWallTitle);
	}

	private void initViews() {
		
		selectPosition = 0;
		int width = BaseTools.getScreenWidth(this);
		int columnWidth = width / (PHOTO_NUMBER + 1);// 图片宽度
		mPhotoWall.setColumnWidth(columnWidth);
		images = new ArrayList<PhotoInfo>();
		adapter = new PhotoWallAdapter(PhotoWallTVActivity.this, images, mPhotoWall);
		mPhotoWall.setAdapter(adapter);
		
		// The grid's own selector is replaced, so the visible highlight comes from the
		// photoClickFlag image that the adapter shows or hides.
		mPhotoWall.setSelector(R.color.hyaline);
		
		mPhotoWall.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, and returning false lets the GridView still process
				// the same key after this listener.
				if(event.getAction() == KeyEvent.ACTION_DOWN){
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// Left wraps from the first item to the last; with 10 images, position 0
						// becomes 9.
						selectPosition--;
						if(selectPosition < 0){
							selectPosition = images.size() - 1;
						}
						// cancelChoose and setSelected need the grid reference, so a missing
						// adapter is rebuilt with the three-argument constructor before they are
						// called.
						if(adapter == null){
							adapter = new PhotoWallAdapter(PhotoWallTVActivity.this, images, mPhotoWall);
							mPhotoWall.setAdapter(adapter);
						}
						adapter.cancelChoose();
						adapter.setSelected(selectPosition);
						
						break;

					case KeyEvent.KEYCODE_DPAD_RIGHT:
						selectPosition ++;
						if(selectPosition >= images.size()){
							selectPosition = 0;
						}
						if(adapter == null){
							adapter = new PhotoWallAdapter(PhotoWallTVActivity.this, images, mPhotoWall);
							mPhotoWall.setAdapter(adapter);
						}
						adapter.cancelChoose();
						adapter.setSelected(selectPosition);
						
						break;

					case KeyEvent.KEYCODE_DPAD_UP:
						// Up moves one row back; above the first row it jumps to the last item
						// rather than to the same column. With 7 columns, position 3 gives -4 and
						// so becomes the last index.
						selectPosition -= mPhotoWall.getNumColumns() ;
						if(selectPosition < 0){
							selectPosition = images.size() - 1;
						}
						if(adapter == null){
							adapter = new PhotoWallAdapter(PhotoWallTVActivity.this, images, mPhotoWall);
							mPhotoWall.setAdapter(adapter);
						}
						adapter.cancelChoose();
						adapter.setSelected(selectPosition);
						
						break;

					case KeyEvent.KEYCODE_DPAD_DOWN:
						// Down from the last item wraps to 0; otherwise it moves one row on and
						// clamps to the last item. With 10 images and 7 columns, position 5 gives
						// 12, clamped to 9.
						if(selectPosition == images.size() - 1){
							selectPosition = 0;
						} else {
							selectPosition += mPhotoWall.getNumColumns();
							if(selectPosition >= images.size()){
								selectPosition = images.size() - 1;
							}
						}
						if(adapter == null){
							adapter = new PhotoWallAdapter(PhotoWallTVActivity.this, images, mPhotoWall);
							mPhotoWall.setAdapter(adapter);
						}
						adapter.cancelChoose();
						adapter.setSelected(selectPosition);
						
						break;

					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						if(adapter == null){
							adapter = new PhotoWallAdapter(PhotoWallTVActivity.this, images, mPhotoWall);
							mPhotoWall.setAdapter(adapter);
						}
						adapter.enterDetails(selectPosition);
						
						break;

					default:
						break;
					}
					
					// Runs after every key-down, including keys the switch ignores, so the grid
					// always scrolls to keep selectPosition in view.
					mPhotoWall.smoothScrollToPosition(selectPosition);
					mPhotoWall.setSelection(selectPosition);
				}
				return false;
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared image loader so pending thumbnail loads end with this screen.
		ImageLoader.getInstance().stop();
		BriberixApplication.removeActivity(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		UITools.showMissDialog(this);
		
		// Rebinding redraws every cell from the current isSelected flags, which the key handler
		// may have changed before another screen opened.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		
		if(mPhotoWall != null){
			mPhotoWall.invalidate();
		}
		if(images != null && images.size() != 0){
			updateNormalTitle();
		} 
	}
	
	/**
	 * Menu finishes the activity, and the key is still passed on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				this.finish();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Picks the singular or plural string by count: 1 image gives "1 " plus piece_str, 5 give "5 "
	 * plus pieces_str, and 0 clears the title.
	 */
	private void updateNormalTitle() {
		if(images != null){
			if(images.size() == 0){				
				title.setText("");
			} else if(images.size() == 1){
				title.setText(images.size() + " " + getResources().getString(R.string.piece_str));
			} else if(images.size() > 1){
				title.setText(images.size() + " " + getResources().getString(R.string.pieces_str));
			}
		}
	}

	public class PhotoWallAdapter extends BaseAdapter {

		private final List<PhotoInfo> infos;
		private final LayoutInflater layoutInflater;
		private GridView gridView;
		/**
		 * One counter shared by every thumbnail load in this adapter, so failures on different
		 * images draw on the same budget of two retries.
		 */
		int retry = 0;

		public PhotoWallAdapter() {
			infos = images;
			layoutInflater = LayoutInflater.from(PhotoWallTVActivity.this);
		}

		public PhotoWallAdapter(Context context, List<PhotoInfo> infos) {
			this.infos = infos;
			layoutInflater = LayoutInflater.from(context);

		}

		public PhotoWallAdapter(Context context, List<PhotoInfo> infos, GridView gridView) {
			this.infos = infos;
			layoutInflater = LayoutInflater.from(context);
			this.gridView = gridView;
		}

		@Override
		public int getCount() {
			return infos != null ? infos.size() : 0;
		}
		
		/**
		 * Keeps the flag's visibility and the item's isSelected state in step; the bounds check
		 * skips the state change for out-of-range positions.
		 */
		private void selectedImage(ImageView v, int position) {
			v.setVisibility(View.VISIBLE);
			if(infos != null && position < infos.size()
					&& infos.get(position) != null){
				infos.get(position).isSelected = true;
			}
		}
		
		private void unSelectedImage(ImageView v, int position) {
			v.setVisibility(View.GONE);
			if(infos != null && position < infos.size()
					&& infos.get(position) != null){
				infos.get(position).isSelected = false;
			}
		}
		
		/**
		 * The first loop hides the flag on the visible cells, and getChildAt takes a child index,
		 * which is i - start. The second loop also clears the flag on items that are off screen.
		 * Requires gridView, so only the three-argument constructor supports this.
		 */
		public void cancelChoose(){
			if(infos != null){
				int start = gridView.getFirstVisiblePosition();
				int end = gridView.getLastVisiblePosition();
				
				for(int i = start; i <= end; i++){
					if(infos.get(i).isSelected){
						View view = gridView.getChildAt(i - start);
						ImageView clickFlag = view.findViewById(R.id.photoClickFlag);
						unSelectedImage(clickFlag, i);
					}
				}
				
				for(int i = 0; i < infos.size(); i++){
					if(infos.get(i).isSelected){
						infos.get(i).isSelected = false;
					}
				}
			}
		}
		
		/**
		 * An off-screen position only gets its flag set and the grid scrolled; its flag becomes
		 * visible when getView rebinds that cell and reads isSelected.
		 */
		public void setSelected(int position){
			if(infos != null && position >= 0 && position < infos.size()){
				infos.get(position).isSelected = true;
				int start = gridView.getFirstVisiblePosition();
				int end = gridView.getLastVisiblePosition();
				if(position <= end && position >= start){
					View view = gridView.getChildAt(position - start);
					final ImageView clickFlag = view.findViewById(R.id.photoClickFlag);
					
					selectedImage(clickFlag, position);
					
				} else {
					gridView.setSelection(position);
				}
			}
		}
		
		public void enterDetails(int position){
			Intent intent = new Intent(PhotoWallTVActivity.this, PhotoDetailsTVActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new view on every call without reusing convertView. A null list, an
		 * out-of-range position, a null item or a deleted item each get the placeholder layout.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			
			View itemView;
			if (infos == null) {
				itemView = layoutInflater.inflate(R.layout.layout_null, null);
			} else if (position >= infos.size()) {
				itemView = layoutInflater.inflate(R.layout.layout_null, null);
			} else if (infos.get(position) == null) {
				itemView = layoutInflater.inflate(R.layout.layout_null, null);
			} else if (infos.get(position).isDeleted) {
				itemView = layoutInflater.inflate(R.layout.layout_null, null);
			} else {
				
				itemView = layoutInflater.inflate(R.layout.one_wall_photo, null);
				
				// While selectPosition is still 0, item 0 is forced selected so the highlight
				// shows on first load before any key press.
				if(position == 0 && selectPosition == 0){
					infos.get(position).isSelected = true;
				}
				
				final ImageView image = itemView.findViewById(R.id.photoView);
				final ImageView clickFlag = itemView.findViewById(R.id.photoClickFlag);
				if (infos.get(position).thumUrl != null) {
					displayImage(image, position);
				}
				
				if(infos.get(position).isSelected){
					selectedImage(clickFlag, position);
				} else {
					unSelectedImage(clickFlag, position);
				}
				
				// A click opens the details screen the same way enterDetails does, using the
				// position captured for this cell.
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PhotoWallTVActivity.this, PhotoDetailsTVActivity.class);
						intent.putExtra("position", position);
						startActivity(intent);
					}

				});
			}
			return itemView;
		}

		private void displayImage(final ImageView image, final int position) {
			// Shows img_default while loading and on failure, caches on disk, and decodes as
			// RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_default)
					.showImageOnFail(R.drawable.img_default)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageLoader.getInstance().displayImage(infos.get(position).thumUrl,
					image, options, new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							retry = 0;
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							retry = 0;
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							retry();
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						// Reloads while the shared counter is below 2, so one image gets at most 3
						// attempts; at the limit the counter resets so a later failure starts a
						// new budget.
						private void retry() {
							if (retry < 2) {
								retry++;
								displayImage(image, position);
							} else {
								retry = 0;
							}
						}
					});
		}
	}
	
	/**
	 * Counts retries of the list request and is separate from the adapter's thumbnail counter; it
	 * is reset only on an HTTP 200 response.
	 */
	int retry = 0;
	public void getImages() throws Exception {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();		
		String urlstr = Backend.imagesurl;
		client.setTimeout(Constants.TIMEOUT_NORMAL);
		client.get(urlstr, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == HttpURLConnection.HTTP_OK) {
					retry = 0;
					// Decodes with the platform default charset.
					String body = new String(responseBody);
					if(body != null && !body.isEmpty()){
						// Strip the enclosing brackets and split the list of quoted paths
						body = body.substring(1, body.length() - 1);
						List<String> image_list = Arrays.asList(body
								.split(","));
						if(!image_list.isEmpty()){
							// Locks on the list object itself while it is cleared and refilled.
							synchronized (PhotoWallTVActivity.images) {
								if (PhotoWallTVActivity.images != null) {
									PhotoWallTVActivity.images
											.clear();
								} else {
									PhotoWallTVActivity.images = new ArrayList<PhotoInfo>();
								}
								// Walks the parsed entries from last to first, so the grid shows
								// them in the reverse of the response order.
								for (int i = image_list
										.size() - 1; i >= 0; i--) {
									if (!image_list.get(i)
											.isEmpty()) {
										String singleurl = image_list.get(i);
										// Quotes are stripped before encoding; the encoded path is
										// then appended to each of the four backend base URLs and
										// used to derive the name and extension.
										singleurl = singleurl.replace("\"", "");
										if(!singleurl.isEmpty()){
											PhotoInfo photoInfo = new PhotoInfo();
											String url = BaseTools.toURLEncoded(singleurl);
											photoInfo.singleUrl = url;
											photoInfo.thumUrl = Backend.thumbnailurl
													+ "/" + url;
											photoInfo.imageurl = Backend.imageurl + "/" + url;
											photoInfo.RawUrl = Backend.RawUrl + "/" + url;
											// name runs from past the last "%2F" up to the last
											// '.', and form runs from that '.' to the end, dot
											// included. For example, with a url of length 20, last
											// "%2F" at 9 and last '.' at 16, name is chars 12 to 15
											// and form is chars 16 to 19. With no '.' in the name,
											// name runs to the end and form is empty.
											int start = url.lastIndexOf("%2F") < 0 ? 0 : url.lastIndexOf("%2F") + 3;
											int end = url.lastIndexOf(".") < start ? url.length() : url.lastIndexOf(".");
											String name = url
													.substring(start, end);
											String form = url.substring(end);
											photoInfo.name = name;
											photoInfo.form = form;

											// Entries whose extension BaseTools.isVideo accepts
											// are left out of the grid.
											if (PhotoWallTVActivity.images != null && !BaseTools.isVideo(photoInfo.form)) {
												PhotoWallTVActivity.images
														.add(photoInfo);
											}

										}
									}
								}
							}
						}
					}
					// The dialog closes and the adapter refreshes even when the body was empty and
					// nothing was added.
					UITools.hideWaitDialog();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new PhotoWallAdapter(
								PhotoWallTVActivity.this,
								PhotoWallTVActivity.images,
								mPhotoWall);
						mPhotoWall.setAdapter(adapter);
					}
					updateNormalTitle();
				} else if (retry < 2) {
					retry++;
					try {
						getImages();
					}catch (Exception e) {
						
					}
				} else {
					// Reached with retry already at 2, so onFailure goes straight to closing the
					// dialog and showing the toast.
					onFailure(statusCode, headers, responseBody, null);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Up to 2 retries, so 3 requests in total, shared with the non-200 branch. After
				// that the wait dialog opened in onCreate is closed and a toast is shown.
				if (retry < 2) {
					retry++;
					try {
						getImages();
					}catch (Exception e) {
						
					}
				}else{
					UITools.hideWaitDialog();
					Toast.makeText(PhotoWallTVActivity.this, getResources().getString(R.string.info_get_photo_failed), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
}
