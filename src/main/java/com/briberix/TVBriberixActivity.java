/*
 * Main TV menu screen that links the app to a camera server over Socket.IO, checks that a camera
 * answers, and opens one of three modes from its icons. onCreate sets up Backend URLs, the image
 * loader, a Wi-Fi receiver and EventBus, then opens the socket. A successful connect runs
 * initCamera, whose initRunnable poller reports to mHandler, and MSG_SUCCESS starts
 * UpdateConfigThread to request camera config about every 3 s. A connect error or timeout instead
 * runs checkLive, an HTTP probe that opens the server-miss screen when it fails. The static flags
 * initSuccess, connectSuccess and isUpdateConfigEnable and the static context are shared with code
 * outside this class, and the EventBus events "reconnect", "recamera" and "updateui" drive
 * reconnection and screen refreshes.
 */
package com.briberix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briberix.config.CameraConfig;
import com.briberix.config.BriberixConfig;
import com.briberix.config.Constants;
import com.briberix.config.EventData;
import com.briberix.config.PhotoInfo;
import com.briberix.manager.BriberixAPI;
import com.briberix.util.Backend;
import com.briberix.util.BaseTools;
import com.briberix.util.Dictionary;
import com.briberix.util.UITools;
import com.briberix.views.BatteryView;
import com.briberix.views.IconView;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URISyntaxException;

import org.apache.http.Header;

public class TVBriberixActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Message codes read by mHandler: initRunnable sends MSG_SUCCESS or MSG_FAILURE, and
	 * UpdateConfigThread sends MSG_GET_CONFIG.
	 */
	protected static final int MSG_SUCCESS = 1;
	protected static final int MSG_FAILURE = 2;
	protected static final int MSG_GET_CONFIG = 3;

	private IconView shot,receive,gallery;
	private BatteryView battery;
	private TextView ssidText,modelText;
	/**
	 * Static so code elsewhere can read and set them; here connectSuccess becomes true on socket
	 * connect and false on reconnect or a failed live check, while initSuccess is only reset here
	 * and initRunnable waits for it to turn true.
	 */
	public static boolean initSuccess=false,connectSuccess=false;
	private Thread mInitThread;		
	private Socket mSocket;
	WiFiReceiver wiFiReceiver = new WiFiReceiver();
	/**
	 * Assigned in onCreate and read by initURL and by the live-show toast.
	 */
	public static Context context;
	/**
	 * Volatile because UpdateConfigThread reads it in its loop while stopUpdateConfigThread writes
	 * it from the main thread; clearing it ends that loop.
	 */
	volatile boolean updateConfigThreadFlag;
	/**
	 * Gates the periodic request: the update thread keeps running but sends MSG_GET_CONFIG only
	 * while this is true, and checkLive clears it when the server is unreachable.
	 */
	public static boolean isUpdateConfigEnable;
	private UpdateConfigThread updateConfigThread;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		BriberixApplication.addActivity(this);
		setContentView(R.layout.briberix_activity_tv);
		Dictionary.initDictionary();
		findViews();
		initViews();
		// Must be set before initURL, which passes this static field to Backend.
		this.context=this;
		// Backend setup runs before initSocket, which reads Backend.socketurl.
		initURL();
		initImageload();
		registerWiFiReceiver();
		EventBus.getDefault().register(this);
		// On a new instance mSocket is still null, so the dialog is shown; the connect, error and
		// timeout listeners hide it.
		if(mSocket==null||!mSocket.connected())
			UITools.showWaitDialog(getResources().getString(R.string.connecting_msg),this);
		try 
		{
			initSocket();
		}
		catch (URISyntaxException e) 
		{
			
		}
	}
		
	@Override	
	protected void onDestroy() 
	{
		super.onDestroy();
		// Teardown mirrors onCreate: receiver and EventBus are released, the polling thread is
		// told to stop, then the socket is closed.
		unregisterReceiver(wiFiReceiver);
		EventBus.getDefault().unregister(this);
		stopUpdateConfigThread();
		closeSocket();
		BriberixApplication.removeActivity(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each return to this screen re-reads the server IP and refreshes the labels from the
		// cached static values.
		Backend.initServerIP(this);
		updateView(CameraConfig.cameraModelValue,BriberixConfig.battery,Backend.wifiName);
	}
	
	/**
	 * EventBus calls this on the main thread because of the onEventMainThread name, so views can
	 * be changed directly here.
	 */
	public void onEventMainThread(EventData event) 
	{  
		if(event.Event.equals("reconnect"))
		{
			// Clearing the static context lets showBriberixMiss open that screen again if the new
			// connection also fails.
			BriberixMissActivity.context=null;
			connectSuccess=false;
			// Data must be the new IP as a String; this cast sits outside the try, so another type
			// would throw here.
			String ip=(String)event.Data;
			// serverip is set before initurl and reconnectSocket so both work from the new
			// address.
			Backend.serverip=ip;
			Backend.initurl(this);
			try 
			{
				reconnectSocket();
			}
			catch (Exception e) {}
		}
		else if(event.Event.equals("recamera"))
		{
			// Same reason as above, for the camera-miss screen. initSuccess is reset so
			// initRunnable waits for a fresh ready signal.
			CameraMissActivity.context=null;
			initSuccess=false;
			initCamera();
		}
		else if(event.Event.equals("updateui"))
		{
			updateView(CameraConfig.cameraModelValue,BriberixConfig.battery,Backend.wifiName);
		}
	}
	
	private void registerWiFiReceiver()
	{
		// Both Wi-Fi broadcasts go to the same WiFiReceiver.
		IntentFilter filter=new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wiFiReceiver, filter);
	}
	
	private void findViews()
	{
		shot=findViewById(R.id.briberixShotMenu);
		receive=findViewById(R.id.briberixReceiveMenu);
		gallery=findViewById(R.id.briberixWallMenu);
		battery=findViewById(R.id.briberixBattery);
		ssidText=findViewById(R.id.briberixSSID);
		modelText=findViewById(R.id.cameraModel);
	}

	private void initViews()
	{
		shot.setOnClickListener(this);
		receive.setOnClickListener(this);
		gallery.setOnClickListener(this);
		// IconView exposes its text, image and selector children as fields.
		shot.text.setText(getResources().getString(R.string.shot_mode));
		receive.text.setText(getResources().getString(R.string.receive_mode));
		gallery.text.setText(getResources().getString(R.string.image_mode));
		shot.image.setImageResource(R.drawable.menu_takephoto);
		receive.image.setImageResource(R.drawable.menu_autoview);
		gallery.image.setImageResource(R.drawable.menu_browse);
		
		setIconFocus(shot,R.drawable.menu_selector);
		setIconFocus(receive,R.drawable.menu_selector);
		setIconFocus(gallery,R.drawable.menu_selector);
	}

	/**
	 * Fallback battery level shown when the reported text cannot be parsed.
	 */
	final int lowPower=5;
	/**
	 * A null level hides the battery; otherwise "%" is stripped, so "87%" gives 87, while text
	 * such as "n/a" fails to parse and shows lowPower (5).
	 */
	private void updateView(String model,String batteryLevel,String SSID)
	{
		modelText.setText(model);
		updateSSID(SSID);
		if(batteryLevel!=null)
		{
			battery.setVisibility(View.VISIBLE);
			try
			{
				int power = Integer.valueOf(batteryLevel.replace("%", ""));
				battery.setPower(power);
			}
			catch(Exception e)
			{
				battery.setPower(lowPower);
			}
		}
		else
		{
			battery.stopAnimation();
			battery.setVisibility(View.INVISIBLE);
		}	
	}

	private void updateSSID(String SSID)
	{
		ssidText.setText(SSID);
	}

	/**
	 * The selector image is visible only while the icon holds focus, marking the chosen menu
	 * entry.
	 */
	private void setIconFocus(final IconView iconView,int resource)
	{
		iconView.selector.setImageResource(resource);	
		iconView.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				if(hasFocus)
					iconView.selector.setVisibility(View.VISIBLE);
				else
					iconView.selector.setVisibility(View.INVISIBLE);
			}
		});
	}


	@Override
	public void onClick(View v)
	{
		// Matches by reference against the three icons; any other view is ignored.
		if(v==shot)
		{
			startActivity(new Intent(this,ShotModeTVActivity.class));
		}
		else if(v==receive)
		{
			startActivity(new Intent(this,PhotoReceiveTVActivity.class));
		}
		else if(v==gallery)
		{
			startActivity(new Intent(this,PhotoWallTVActivity.class));
		}
	}	
	
	public void initURL()
	{
		Backend.initServerIP(context);
		Backend.initurl(context);
	}
	
	public void initImageload() 
	{
		// maxMemory is divided by 1024 and a quarter is kept; a 256 MB heap gives 262144, so
		// cacheSize is 65536.
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = memClass / 4;
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// Downloads time out after 20 s to connect and 30 s to read, run on 2 threads in FIFO
		// order, and disk copies are stored under the app cache directory with hash-code file
		// names.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheExtraOptions(480, 800)
				.memoryCache(new LruMemoryCache(cacheSize)).memoryCacheSize(cacheSize)
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheExtraOptions(1080, 1920, null).threadPoolSize(2).threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this, 20 * 1000, 30 * 1000))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
		// init configures the process-wide singleton returned by getInstance; display calls need
		// it to run first.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * The first config request is made here right away. initRunnable then keeps retrying, so an
	 * exception here is not treated as final.
	 */
	public void initCamera() 
	{
		// mHandler hides this dialog on MSG_SUCCESS or MSG_FAILURE.
		UITools.showWaitDialog(getResources().getString(R.string.connecting_camera_msg),this);
		try 
		{
			BriberixAPI.getCameraConfig();
		} catch (Exception e) 
		{
			
		}
		// Each call starts its own poller thread, and the field keeps only the latest one; both
		// onConnectSuccess and the "recamera" event call this method.
		mInitThread = new Thread(initRunnable);
		mInitThread.start();
		System.gc();
	}
	
	/**
	 * A non-null BriberixMissActivity.context is taken to mean that screen is already open, so a
	 * second copy is not started.
	 */
	private void showBriberixMiss() 
	{
		if (BriberixMissActivity.context == null) 
		{
			Intent briberixMiss = new Intent(this,BriberixMissActivity.class);
			startActivity(briberixMiss);
		}
	}
	
	/**
	 * The camera-miss screen is suppressed while either miss screen is already up.
	 */
	private void showCameraMiss() 
	{
		if (CameraMissActivity.context == null&&BriberixMissActivity.context==null)
		{
			Intent cameraMiss = new Intent(this,CameraMissActivity.class);
			startActivity(cameraMiss);
		}
	}
		
	/**
	 * Built with no Looper argument during activity construction, so handleMessage runs on the
	 * main thread and worker threads can use it to reach the UI.
	 */
	public final Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case MSG_SUCCESS:
					// Starts periodic refresh, then posts "updateui", which comes back to
					// onEventMainThread to redraw the labels.
					startUpdateConfigThread();
					UITools.hideWaitDialog();
					EventData data=new EventData();
					data.Event="updateui";
					EventBus.getDefault().post(data);
					break;
					
				case MSG_FAILURE:
					UITools.hideWaitDialog();
					showCameraMiss();
					break;	
					
				// Sent by UpdateConfigThread. It refreshes the screen from the cached values first,
				// then asks the camera for fresh ones.
				case MSG_GET_CONFIG:
					EventData config=new EventData();
					config.Event="updateui";
					EventBus.getDefault().post(config);
					try 
					{
						BriberixAPI.getCameraConfig();
					} 
					catch (Exception e) 
					{
						
					}
				break;
					
				default:
					break;
			}
		}
	};
		
	public void initSocket() throws URISyntaxException 
	{
		try 
		{
			// A malformed socket URL is rethrown unchecked rather than as URISyntaxException.
			mSocket = IO.socket(Backend.socketurl);
		}
		catch (URISyntaxException e) 
		{
			throw new RuntimeException(e);
		}
		try 
		{
			// Listeners are attached before connect() so the first connect or error event is not
			// missed.
			mSocket.on(Socket.EVENT_CONNECT,onConnectSuccess);
			mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
			mSocket.on("connect_timeout", onConnectTimeout);
			mSocket.on("camera_add", onCameraAdd);
			mSocket.on("camera_remove", onCameraRemove);
			mSocket.on("liveshow_error", onLiveShowErr);
			mSocket.on("file_added",onFileAdded);
			mSocket.on("file_removed",onFileDeleted);
			mSocket.connect();
			mSocket.emit("foo", "helloworld");
			mSocket.emit("message", "hello");
		} 
		catch (Exception e)
		{
			
		}
	}

	/**
	 * The old socket is closed first so its listeners stop firing, then a new one is built from
	 * the current Backend.socketurl.
	 */
	public void reconnectSocket() throws URISyntaxException
	{
		UITools.showWaitDialog(getResources().getString(R.string.connecting_msg),this);
		closeSocket();
		initSocket();		
	}
	
	/**
	 * Null-safe; disconnect is sent only while connected, and close always runs.
	 */
	private void closeSocket() 
	{
		if (mSocket != null) 
		{
			if (mSocket.connected())
				mSocket.disconnect();
			mSocket.close();
		}
	}
	
	/**
	 * HTTP GET to Backend.getliveurl with TIMEOUT_NORMAL; a non-200 reply or a failure marks the
	 * server lost by showing the miss screen, stopping config requests and clearing
	 * connectSuccess.
	 */
	private void checkLive() throws Exception
	{
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// The URL is captured so onFailure can ignore a failure from a request sent before a
		// "reconnect" changed Backend.getliveurl.
		String url=Backend.getliveurl;
		client.setTimeout(Constants.TIMEOUT_NORMAL);
		client.get(url, params, new AsyncHttpResponseHandler() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] body) 
			{
				// onSuccess also covers other 2xx codes, so a reply such as 204 still counts as
				// lost.
				if (statusCode != 200)
				{
					showBriberixMiss();
					isUpdateConfigEnable=false;
					connectSuccess=false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] errorResponse, Throwable e) 
			{
				if (!url.equals(Backend.getliveurl))
					return;
				showBriberixMiss();
				isUpdateConfigEnable=false;
				connectSuccess=false;
			}
		});
	}
		
	private final Emitter.Listener onConnectSuccess = new Emitter.Listener() 
	{
		@Override
		public void call(final Object... args)
		{
			runOnUiThread(new Runnable() 
			{
				public void run()
				{
					// Every connect event, including one after a reconnect, starts another camera
					// check.
					connectSuccess=true;
					UITools.hideWaitDialog();
					initCamera();
				}
			});
		}
	};

	private final Emitter.Listener onConnectError = new Emitter.Listener() 
	{
		@Override
		public void call(final Object... args)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					// An error does not open the miss screen directly; checkLive decides from the
					// HTTP probe.
					UITools.hideWaitDialog();
					try 
					{
						checkLive();
					} 
					catch (Exception e)
					{
						
					}
				}
			});
		}
	};

	private final Emitter.Listener onConnectTimeout = new Emitter.Listener() 
	{
		@Override
		public void call(final Object... args)
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					UITools.hideWaitDialog();
					try 
					{
						checkLive();
					} 
					catch (Exception e)
					{
						
					}
				}
			});
		}
	};

	private final Emitter.Listener onCameraAdd = new Emitter.Listener()
	{
		@Override
		public void call(final Object... args) 
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					try 
					{
						// The dialog is hidden only if the config request does not throw.
						BriberixAPI.getCameraConfig();
						UITools.hideWaitDialog();
					} 
					catch (Exception e) 
					{
						
					}
				}
			});
		}
	};
	
	private final Emitter.Listener onCameraRemove = new Emitter.Listener()
	{
		@Override
		public void call(final Object... args) 
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() 
				{
					showCameraMiss();
				}
			});
		}
	};

	private final Emitter.Listener onLiveShowErr = new Emitter.Listener() 
	{
		@Override
		public void call(final Object... args)
		{
			runOnUiThread(new Runnable() 
			{
				public void run()
				{
					// The error is forwarded on EventBus for other screens, and the toast uses the
					// static context.
					EventData data=new EventData();
					data.Event="liveshow_error";
					EventBus.getDefault().post(data);
					Toast.makeText(context,getResources().getString(R.string.error_live_show_error),Toast.LENGTH_LONG).show();
				}
			});
		}
	};
		
	/**
	 * Polls until the camera reports ready (initSuccess), then posts MSG_SUCCESS. Each
	 * getCameraConfig call uses up one of the 3 tries. After the third it posts MSG_FAILURE. Each
	 * try waits 3 s first, so failing takes about 9 s.
	 */
	Runnable initRunnable = new Runnable() 
	{
		@Override
		public void run() 
		{
			// Each pass checks initSuccess first, then sleeps 3 s and requests config; after the
			// third request i is 0 and MSG_FAILURE is sent without another check, so only a flag
			// set before the third pass starts leads to MSG_SUCCESS.
			int i = 3;
			while (i > 0) 
			{
				try
				{
					if(i>0)
						if(initSuccess)
						{
							mHandler.obtainMessage(MSG_SUCCESS).sendToTarget();
							break;
						}
					try
					{
						Thread.sleep(3000);
					}
					catch (Exception e)
					{
						
					}
					BriberixAPI.getCameraConfig();
				}
				catch (Exception e)
				{
				}
				// A request that throws still uses up a try.
				i--;
				if (i < 1) 
				{
					mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
					break;
				}
			}
		}
	};
		
	/**
	 * The args[0] file path becomes a PhotoInfo. It is posted on EventBus only while
	 * BriberixConfig.isReceiveMode is set.
	 */
	private final Emitter.Listener onFileAdded =new Emitter.Listener()
	{

		@Override
		public void call(final Object... args)
		{
			runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					if(args[0]!=null)
					{
						String singleUrl=args[0].toString();
						PhotoInfo p=new PhotoInfo();
						// name and form are cut from the encoded string, hence the search for
						// "%2F"; for "DCIM%2FIMG_1.JPG" start is 7 and end is 12, giving name
						// "IMG_1" and form ".JPG", and with no '.' after start, form is empty.
						singleUrl=BaseTools.toURLEncoded(singleUrl);
						p.singleUrl=singleUrl;
						p.imageurl=Backend.imageurl+"/"+singleUrl;
						p.thumUrl=Backend.thumbnailurl+"/"+singleUrl;
						p.RawUrl=Backend.RawUrl+"/"+singleUrl;
						// name runs from past the last "%2F" up to the last '.', or to the end
						// when the name has no '.'.
						int start=singleUrl.lastIndexOf("%2F")<0?0:singleUrl.lastIndexOf("%2F")+3;
						int end=singleUrl.lastIndexOf(".")<start?singleUrl.length():singleUrl.lastIndexOf(".");
						String name=singleUrl.substring(start, end);
						String form=singleUrl.substring(end);
						p.name=name;
						p.form=form;
						if(BriberixConfig.isReceiveMode)
						{
							EventBus.getDefault().post(p);
						}
					}
				}
			});
		}
	};
		
	private final Emitter.Listener onFileDeleted = new Emitter.Listener() 
	{
		@Override
		public void call(Object... args) 
		{
			runOnUiThread(new Runnable() 
			{
				public void run()
				{
					// Only a bare "file_removed" event is forwarded; the removed path in args is
					// not passed on.
					if(BriberixConfig.isReceiveMode)
					{
						EventData data=new EventData();
						data.Event="file_removed";
						EventBus.getDefault().post(data);
					}
				}
			});
		}
	};

	/**
	 * The first call creates and starts the thread; since stopUpdateConfigThread nulls the field,
	 * a start after a stop creates a new thread.
	 */
	public void startUpdateConfigThread()
	{
		updateConfigThreadFlag=true;
		isUpdateConfigEnable=true;
		if(updateConfigThread==null)
		{
			updateConfigThread=new UpdateConfigThread();
			updateConfigThread.start();
		}
		else if(!updateConfigThread.isAlive())
		{
			updateConfigThread.run();
		}
	}
	
	public void stopUpdateConfigThread()
	{
		// The running thread leaves its loop on its next check of the flag.
		updateConfigThreadFlag=false;
		updateConfigThread=null;
	}
	
	public class UpdateConfigThread extends Thread 
	{
		@Override
		public void run()
		{
			// Elapsed time is checked on every pass; once more than 3000 ms have passed the mark
			// is reset and, if enabled, MSG_GET_CONFIG is sent, so requests come about every 3 s
			// and re-enabling does not fire at once.
			long startTime=System.currentTimeMillis();
			long updateTime=3*1000;
			while (updateConfigThreadFlag) 
			{
				long endTime=System.currentTimeMillis();
				if(endTime-startTime>updateTime)
				{
					startTime=endTime;
					if(isUpdateConfigEnable)
					{
						mHandler.obtainMessage(MSG_GET_CONFIG).sendToTarget();
					}
				}
			}
		}
	}
		
	/**
	 * On each network-state broadcast it clears BriberixConfig.wifiSSID.
	 */
	class WiFiReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			}
			if(intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
			{
				BriberixConfig.wifiSSID="";
				NetworkInfo info=intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if(info.getState().equals(NetworkInfo.State.DISCONNECTED))
				{
					
				}
				else if(info.getState().equals(NetworkInfo.State.CONNECTED))
				{
					
				}
			}			
		}
	}
}
