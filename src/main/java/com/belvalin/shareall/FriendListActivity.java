/*
 * Shows devices found on the local network in a grid and sends the files passed in by the
 * launching intent, either to one of those devices or to the system share chooser. onCreate starts
 * and binds ServerDemo, shows this device's server address, reads the items to share from the
 * intent extras and posts a tips runnable five seconds out. showDevices rebuilds the grid with a
 * share tile in front of one entry per device and cancels that runnable once a device appears.
 * Clicking a device entry runs SendShareTask, while the share tile or share button builds a send
 * intent from shareItems. Receivers registered in onCreate and onResume are released in onDestroy
 * and onPause.
 */
package com.belvalin.shareall;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.belvalin.data.DatabaseHelper;
import com.belvalin.data.FileInfo;
import com.belvalin.data.FriendInfo;
import com.belvalin.data.ShareEntry;
import com.belvalin.wifi.Notifier;
import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.DeviceListener;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.ServerController;
import com.belvalin.utils.ServerDemo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * The Class FriendListActivity.
 */
public class FriendListActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener,DeviceListener {

	/**
	 * Grid adapter whose position 0 is the share tile once showDevices has run, so every device
	 * count shown to the user subtracts one.
	 */
	private FriendListAdapter deviceAdapter;
	ServerDemo serverDemo;
	ServerController sessionTask;
	TextView addressView;

	TextView wifiNameView;
	AppPreferences preferences;
	DatabaseHelper fileStore;
	Handler handler;
	private MediaPlayer mediaPlayer;

	/**
	 * Files to send, filled from the "shared_data" extra and then extended by collectSharedFiles;
	 * both share paths read it.
	 */
	List<FileInfo> shareItems;
	Notifier wifiApManager = null;

	/**
	 * Posted with a 5000 ms delay in onCreate and removed by showDevices as soon as a device is
	 * listed, so it runs only if no device appears in time.
	 */
	private Runnable timeoutRunnable = new ShowTipsRunnable(this);
	private ListView listView;
	private GridView gridView;
	private ImageButton shareButton;
	private Intent serviceIntent;
	/**
	 * Raw paths from the "extra.path.from.app" extra; they may be content URIs, plain file paths
	 * or "TeXt:"-prefixed text, and collectSharedFiles turns each into a FileInfo.
	 */
	private ArrayList<String> pendingPaths;

	String buildServerUrl(String interfaceName) {
		String ipAddress;

		if (interfaceName == null) {
			ipAddress = FileShareUtils.getLocalIpAddress(this);
		} else {
			ipAddress = FileShareUtils.getIpAddressForInterface(this, interfaceName);
		}

		if (TextUtils.isEmpty(ipAddress)) {
			return "http://" + "0.0.0.0";
		}

		return "http://" + ipAddress + ":8089";
	}

	/**
	 * Replaces every grid entry: the share tile goes first and is marked isSelected so onItemClick
	 * can tell it from devices, then one entry per FriendInfo with the connected SSID as name,
	 * device name as id and IP as path. With two devices the adapter holds three entries and the
	 * label reads "2 " followed by device_found.
	 */
	void showDevices(List<FriendInfo> devices) {
		int numDevices = deviceAdapter.getCount();

		String wifiName = FileShareUtils.getConnectedWifiSsid(this);

	    deviceAdapter.clear();

		ShareEntry shareTile = new ShareEntry();
		shareTile.name = null;
		shareTile.id = getResources().getString(R.string.social_share);
		shareTile.isSelected = true;
		deviceAdapter.add(shareTile);

		// The FriendInfo checked and visible flags are carried in isDirectory and isShared;
		// onItemClick reads isDirectory to pick the analytics screen name.
		for (FriendInfo node : devices) {
			ShareEntry entry = new ShareEntry();
			entry.name = wifiName;
			entry.id = node.getName();
			entry.path = node.getIp();
			entry.owner = null;
			entry.isDirectory = node.isChecked();
			entry.isShared = node.isVisible();

			deviceAdapter.add(entry);
		}

		deviceAdapter.notifyDataSetChanged();

		Log.e("Adapter size: ", ""+deviceAdapter.getCount());
		// More than one entry means at least one device beyond the share tile; only then are the
		// tips hidden, the spinner removed and the timeout cancelled.
		if (deviceAdapter.getCount() > 1) {
			if (findViewById(R.id.tips).getVisibility() == View.VISIBLE) {
                findViewById(R.id.tips).setAnimation(AnimationUtils.loadAnimation(this, R.anim.abc_fade_out));
                findViewById(R.id.tips).setVisibility(View.GONE);
			}

			findViewById(R.id.progress).setVisibility(View.GONE);
			((TextView)findViewById(R.id.progressText)).setText((deviceAdapter.getCount()-1)+" "+getResources().getString(R.string.device_found));

            try
            {
                handler.removeCallbacks(timeoutRunnable);

            }catch(Exception exception){}
		}
	}

	/**
	 * Text combining the Wi-Fi name with the server address shown on screen.
	 */
	String buildWifiShareText(String wifiName) {
		// Reads the address label filled in onCreate, so the text follows whatever buildServerUrl
		// produced there.
		return "WIFI: " + wifiName + "\n" + ((TextView) findViewById(R.id.server_address)).getText().toString();
	}

	@Override
	public void onDeviceCountChanged(int count) {	}

	@Override
	public void onDeviceSearchFinished() {
		// The spinner is hidden whether or not any device was found.
		findViewById(R.id.progress).setVisibility(View.GONE);
		// The count includes the share tile, so no device leaves at most one entry.
		if (deviceAdapter.getCount() <= 1) {
			((TextView)findViewById(R.id.progressText)).setText(getResources().getString(R.string.no_device_found));
		} else {
			((TextView)findViewById(R.id.progressText)).setText((deviceAdapter.getCount()-1)+" "+getResources().getString(R.string.device_found));
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Analytics runs after super.onBackPressed, and any failure in it is only printed, so it
		// cannot keep the user on this screen.
		try
        {
            ShareAllApp application = (ShareAllApp) getApplication();

            com.google.android.gms.analytics.Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("Unsuccessful share in FriendList Activity");

            // Build and send a hit.
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        }catch(Exception exception)
        {
            exception.printStackTrace();
        }
	}

	@Override
	public void onClick(View view) {
		if (view == shareButton) {
			if(shareItems.size()==0)
            {
            	Toast.makeText(this, "No item to share", Toast.LENGTH_LONG).show();
            } else {
				List<Uri> imageUris = new ArrayList<Uri>();
				for (FileInfo item : shareItems) {
					Uri uri = Uri.fromFile(new File(item.path));
					imageUris.add(uri);
				}

				Intent mShareIntent = new Intent();
				if (imageUris.size()==1) {
					mShareIntent.setAction(Intent.ACTION_SEND);
					String mtype = FileShareUtils.getMimeType(imageUris.get(0).toString());

					if (TextUtils.isEmpty(mtype)) {
						mShareIntent.setType("*/*");
					} else {
						mShareIntent.setType(mtype);
					}
					mShareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
				} else {
					mShareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
					// The cast holds because imageUris is created as an ArrayList above.
					mShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) imageUris);
					mShareIntent.setType("*/*");
				}
				startActivity(Intent.createChooser(mShareIntent, "Share via"));
			}
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
		this.setSupportActionBar(toolbar);

		addressView = (TextView) findViewById(R.id.server_address);
		addressView.setText(buildServerUrl(null));

		listView = (ListView) findViewById(android.R.id.list);
		wifiNameView = (TextView) findViewById(R.id.wifi_name);
		preferences = new AppPreferences(this);

		// startService comes first because bindService is called with flags 0, which does not
		// create the service by itself.
		serviceIntent = new Intent(this, ServerDemo.class);
		startService(serviceIntent);
		bindService(serviceIntent, serviceConnection, 0);

		fileStore = new DatabaseHelper(this);
		handler = new Handler();
		shareButton = (ImageButton) findViewById(R.id.btn_social_share);
		shareButton.setOnClickListener(this);
		wifiApManager = new Notifier(this);

		addressView.setOnClickListener(new QrShareClickListener(this));
		mediaPlayer = new MediaPlayer();

		// Registered here and unregistered in onDestroy, so update broadcasts reach the grid for
		// the whole life of the activity, unlike wifiReceiver, which follows onResume and onPause.
		registerReceiver(shareReceiver, new IntentFilter("com.belvalin.frndlist.update"));

		gridView = (GridView) findViewById(R.id.gridview);
		deviceAdapter = new FriendListAdapter(this,this,R.layout.layout_device_grid);
		gridView.setAdapter(deviceAdapter);
		gridView.setOnItemClickListener(this);
		
		
		// Ad setup failures are printed and ignored so the rest of onCreate still runs.
		try {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
			
			mAdView.setAdListener(new FriendListAdListener(this,mAdView));			
			
		} catch(Exception exception) {
			exception.printStackTrace();
		}
		
		handler.postDelayed(timeoutRunnable, 5000);

		// Without the extra the list starts empty, so both share paths can test its size.
		if (getIntent().hasExtra("shared_data")) {
        	shareItems = getIntent().getParcelableArrayListExtra("shared_data");
        } else {
        	shareItems = new ArrayList<FileInfo>();
        }

        // Paths from this extra are appended after any shared_data items, so both sources end up
        // in the same list.
        if (getIntent().hasExtra("extra.path.from.app")){
        	pendingPaths = getIntent().getStringArrayListExtra("extra.path.from.app");
            collectSharedFiles();
        }
	}

    private void collectSharedFiles(){
		if(pendingPaths==null) return;

		for(String path:pendingPaths){			
			if(path.contains("content://")){
				path= path.substring(path.indexOf("content://"));
			}

			if(path!=null && path.startsWith("content://")){
				if(path.contains("/ACTUAL")){
					path= path.substring(0,path.indexOf("/ACTUAL"));
				}

				path=FileShareUtils.getRealPathFromUri(this,Uri.parse(path));         

				if(TextUtils.isEmpty(path)){
					Toast.makeText(this, "Sorry an error occured", Toast.LENGTH_SHORT).show();
					continue;
				}
			}

			FileInfo fileInfo = new FileInfo();

			// A "TeXt:" path is treated as text: name and path both become what follows the first
			// colon, so "TeXt:hello" yields "hello", and the item is marked isSelected instead of
			// being typed by extension.
			if(!path.startsWith("TeXt:")){
				// For "/dir/Clip.MP4" the name is "Clip.MP4" and the extension "mp4"; lowercasing
				// lets the list lookups below match whatever the file's case.
				fileInfo.name = path.substring(path.lastIndexOf("/")+1);
				if(path.lastIndexOf(".")!=-1){
					fileInfo.extension = path.substring(path.lastIndexOf(".")+1).toLowerCase();
				} else {
					fileInfo.extension = "";
				}

				fileInfo.path = path;
				// Size is in kilobytes: a 3072-byte file gives 3.0.
				fileInfo.size = (double)new File(path).length()/1024;
				fileInfo.itemCount = 0;
				fileInfo.version = "";

				// Video is checked before audio, and audio before image. A match adds the item and
				// continues, which skips the final add, so each item is added only once. Anything
				// else is added at the end as either isApp (for "apk") or isFile.
				boolean isSet=false;
                
                for(String extension:FileShareUtils.getVideoExtensions()){
                    if(extension.equals(fileInfo.extension)){
                        fileInfo.isVideo = true;
                        isSet=true;
                        shareItems.add(fileInfo);
                        break;
                    }                    
                }
                
                if(isSet){
                    continue;
                }
				for(String extension:FileShareUtils.getAudioExtensions()){
				if(extension.equals(fileInfo.extension)){
					fileInfo.isMusic = true;
					isSet=true;
					shareItems.add(fileInfo);
					break;
				}
				}

				if(isSet){
				continue;
				}

				for(String extension:FileShareUtils.getImageExtensions()){
				if(extension.equals(fileInfo.extension)){
					fileInfo.isImage = true;
					isSet=true;
					shareItems.add(fileInfo);
					break;
				}
				}
				if(isSet){
					continue;
				}
				// No continue here, so apk and other files reach the shared add at the end of the
				// loop body.
				if(fileInfo.extension.equals("apk")){
					fileInfo.isApp = true;
				} else {
					fileInfo.isFile = true;
				}               
                

			} else {
				fileInfo.name = path.substring(path.indexOf(":")+1);
				fileInfo.path = path.substring(path.indexOf(":")+1);
				fileInfo.isSelected = true;
			}
			shareItems.add(fileInfo);
			
		}
    }

    /**
     * Releases what onCreate set up: the service binding, the session task if one was stored, the
     * update receiver, and the media player, which is stopped first only if it is playing.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (serviceConnection!=null) {
            unbindService(serviceConnection);
        }
        if (sessionTask!=null) {
            sessionTask.stop();
            sessionTask=null;
        }
        try {
            unregisterReceiver(shareReceiver);
        }catch(Exception e){
            e.printStackTrace();
        }

        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
                // The share tile is the entry with isSelected set; any other entry is a device and
                // goes to SendShareTask.
                ShareEntry item = (ShareEntry) deviceAdapter.getItem(position);
                if (!item.isSelected) {
                    new SendShareTask(this).execute(item);
                } else {
                    if(shareItems.size()==0)
                    {
                        Toast.makeText(this, "No item to share", Toast.LENGTH_LONG).show();
                    } else
                    {
                        List<Uri> imageUris = new ArrayList<Uri>();
                        for (FileInfo fileItem : shareItems) {
                            Uri uri = Uri.fromFile(new File(fileItem.path));
                            imageUris.add(uri);
                        }

                        Intent mShareIntent = new Intent();
                        if (imageUris.size()==1) {
                            mShareIntent.setAction(Intent.ACTION_SEND);
                            String mtype= FileShareUtils.getMimeType(imageUris.get(0).toString());

                            if(TextUtils.isEmpty(mtype)){
                                mShareIntent.setType("*/*");
                            } else {
                                mShareIntent.setType(mtype);
                            }
                            mShareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
                        } else {
                            mShareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            mShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<? extends Parcelable>) imageUris);
                            mShareIntent.setType("*/*");
                        }
                        startActivity(Intent.createChooser(mShareIntent, "Share via"));

                    }
                }

        // A screen view is sent for both branches, with "Web " or " Phone " chosen by the entry's
        // isDirectory flag.
        try
        {
            ShareAllApp application = (ShareAllApp) getApplication();

            com.google.android.gms.analytics.Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);
            tracker.setScreenName("Choose "+(item.isDirectory?"Web ":" Phone ")+"in FriendList Activity");

            // Build and send a hit.
            tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        }catch(Exception exception)
        {
            exception.printStackTrace();
        }




    }

    /**
     * Pairs with onResume so wifiReceiver is registered only while the activity is in the
     * foreground; a failed unregister is printed and ignored.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        try {
            unregisterReceiver(wifiReceiver);

        }catch(Exception e2){

            e2.printStackTrace();
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Listens for hotspot state changes and connectivity changes while the activity is
        // visible.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(wifiReceiver, filter);
    }

    /**
     * Receives hotspot and connectivity state changes.
     */
    private BroadcastReceiver wifiReceiver= new FriendListWifiStateReceiver(this);
    
    /**
     * The service connection
     */
    private ServiceConnection serviceConnection  = new FriendListServiceConnection(this);
    
    /**
     * Receives friend list update broadcasts.
     */
    private BroadcastReceiver shareReceiver = new ShareStateReceiver(this);

}
