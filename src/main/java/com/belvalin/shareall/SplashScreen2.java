/*
 * Entry screen that collects content shared from other apps and makes sure Wi-Fi or the hotspot is
 * on, then after a short delay opens NetworkSwitchActivity with any shared paths. onCreate runs
 * collectSharedItems and the Wi-Fi check, and scheduleNextScreen performs the delayed hand-off
 * once.
 */
package com.belvalin.shareall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.wifi.Notifier;

import java.util.ArrayList;

public class SplashScreen2 extends android.support.v7.app.AppCompatActivity
{

	private Handler		uiHandler;
	private Handler		delayHandler;
	private WifiManager	wifiManager;
	private Notifier	wifiApManager;
	private AppPreferences preferenceStore;
	private TextView statusText;
	private LinearLayout waitingView;
	boolean hasSharedContent;
	ArrayList sharedItems;
	
	
	/**
	 * Only the first call schedules anything, since delayHandler is created once. The extra keys
	 * match what NetworkSwitchActivity and navigateNext read.
	 */
	private void scheduleNextScreen(int time)
	{
		if (delayHandler == null)
		{
			delayHandler = new Handler();
			delayHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					
					Intent intent = new Intent(SplashScreen2.this, NetworkSwitchActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					if(hasSharedContent)
					{
						 intent.putExtra("from.external.app", true);
						 intent.putStringArrayListExtra("extra.path.from.app", sharedItems);
					}
						
					startActivity(intent);
					finish();
				}
			}, time);
		}
	}
	/**
	 * Fills sharedItems from a SEND or SEND_MULTIPLE intent and returns whether anything shareable
	 * arrived. Text is stored with a TeXt: prefix, and streams are stored as resolved file paths.
	 */
	private boolean collectSharedItems(Intent intent)
	{
		boolean status = false;
		sharedItems.clear();
		String action = intent.getAction();
		if (Intent.ACTION_SEND.equals(action))
		{
			Uri sharedUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (sharedUri == null)
			{
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
				if (sharedText == null)
				{
					Toast.makeText(this, getResources().getString(R.string.sorry_not_share), Toast.LENGTH_LONG).show();
				}
			    else
				{
			    	sharedItems.add("TeXt:"+sharedText);
			    	status = true;
				}
			}
			else
			{
				String sharedPath = FileShareUtils.getRealPathFromUri(this, sharedUri);
				if (sharedPath != null)
					sharedItems.add(sharedPath);
				// Returns true even when the path cannot be resolved, which leaves the list empty.
				status = true;
			}
		}
		else if (Intent.ACTION_SEND_MULTIPLE.equals(action))
		{
			ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (imageUris == null)
				Toast.makeText(this, getResources().getString(R.string.sorry_not_share), Toast.LENGTH_LONG).show();
			else
			{
				// For example, three URIs with one unresolvable give two paths and true; a
				// non-null but empty list also gives true.
				status = true;
				for (Uri uri : imageUris)
				{
					String sharedPath = FileShareUtils.getRealPathFromUri(this, uri);
					if (sharedPath != null)
						sharedItems.add(sharedPath);
					}
				status = true;
			}
		}
		return status;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceStat)
	{
		super.onCreate(savedInstanceStat);
		// A launcher tap while the task already has activities finishes here, so the existing task
		// comes forward instead of a second splash.
		if (!isTaskRoot())
		{
			final Intent intent = getIntent();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction()))
			{
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_splash_screen2);
		preferenceStore = new AppPreferences(this);
		boolean launchedFromHistory = getIntent() == null ? false : (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;

		// When reopened from recents, an empty intent stops the old share from being collected
		// again, since its null action matches neither SEND case.
		if (launchedFromHistory)
		{
			setIntent(new Intent());
		}
		
		if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED)
		{
			android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]
			{ Manifest.permission.WRITE_SETTINGS }, 12);
		}

		if(preferenceStore.getDeviceName() == null)
			preferenceStore.setDeviceName(FileShareUtils.getDeviceName());
		
		statusText = (TextView) findViewById(R.id.status);
		waitingView = (LinearLayout) findViewById(R.id.waiting_view);
		
		sharedItems = new ArrayList();
		hasSharedContent = collectSharedItems(getIntent());
		
		uiHandler = new Handler();
		wifiApManager = new Notifier(this);
		
		wifiManager = wifiApManager.getWifiManager();

		// If Wi-Fi or the hotspot is already on, this is recorded and the screen waits 1 s.
		// Otherwise Wi-Fi is turned on, the preference records that it was off, and the waiting
		// view is shown for 1.5 s.
		if((wifiApManager != null && wifiApManager.isWifiApEnabled()) || wifiManager.isWifiEnabled())
		{
			preferenceStore.setWifiSet(true);
			scheduleNextScreen(1000);
		}
		else
		{
			wifiManager.setWifiEnabled(true);
			preferenceStore.setWifiSet(false);
			statusText.setText(getResources().getString(R.string.turning_on_wif));
			waitingView.setVisibility(View.VISIBLE);
			scheduleNextScreen(1500);
		}
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The user left before the delay ran out: the next screen is not opened
		if (delayHandler != null)
			delayHandler.removeCallbacksAndMessages(null);
	}
}
