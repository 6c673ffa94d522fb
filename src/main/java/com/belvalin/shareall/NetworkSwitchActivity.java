/*
 * Lets the user either host a group by turning on an open hotspot or join another device's
 * network, then moves on to the next screen. The create path runs through onClick and createGroup.
 * The join path switches a running hotspot off, turns Wi-Fi on, starts scans and shows a network
 * list backed by networkAdapter, which scanCheckRunnable polls until it has rows. Picking a listed
 * network either navigates at once, when the device is already connected to it, or hands the
 * connection to WifiConnector. navigateNext is the single exit, and the navigating latch lets it
 * run only once per instance.
 */
package com.belvalin.shareall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvalin.data.WifiNetwork;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.wifi.Notifier;
import com.belvalin.wifi.WifiConnector;

import java.util.List;

public class NetworkSwitchActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    private RelativeLayout                createLayout;

    /**
     * Created in onCreate and used for the hotspot checks and to reach the WifiManager for scans;
     * the click and list handlers rely on it being set before any tap arrives.
     */
    Notifier                              wifiApManager;

    RelativeLayout                        continueLayout;
    TextView                              continueText;

    private RelativeLayout                joinLayout;

    private Button                        createButton;
    private Animation                     fadeInAnimation;
    private Animation                     fadeOutAnimation;

    /**
     * groupCreated is cleared on every create tap and set again once createGroup has asked for the
     * hotspot; joinRequested is set on the first join tap and is not cleared anywhere in this
     * class.
     */
    boolean                               groupCreated, joinRequested;

    ProgressDialog                        progressDialog;

    private Handler                       handler;

    private ListView                      networkListView;

    WifiNetworkAdapter                    networkAdapter;

    private boolean                       scanStarted;
    private CheckBox                      filterCheckBox;

    /**
     * Read from the from.external.app extra in onCreate; it decides whether navigateNext forwards
     * shared paths to FriendListActivity or returns to WelcomeActivity.
     */
    private boolean                       fromExternalApp;
    /**
     * Latch for navigateNext: once true it stays true, so a later connection broadcast, click or
     * list tap cannot start a second activity from this instance.
     */
    private boolean                       navigating;

    /**
     * Started by a join tap: it checks the adapter every 1500 ms until at least one network is
     * listed, then stops reposting itself and fades in the continue button and its text.
     */
    private Runnable                      scanCheckRunnable    = new Runnable()
                                                               {

                                                                   @Override
                                                                   public void run()
                                                                   {
                                                                       // Empty list: check again in 1.5 s. The loop ends
                                                                       // only when a row appears or when onDestroy removes
                                                                       // the callback.
                                                                       if (networkAdapter.getCount() == 0)
                                                                       {
                                                                           handler.postDelayed(this, 1500);
                                                                       }
                                                                       else
                                                                       {
                                                                           // The GONE check makes the fade-in run only once,
                                                                           // even if a second join tap posts the runnable
                                                                           // again.
                                                                           if (continueText.getVisibility() == View.GONE)
                                                                           {
                                                                               continueLayout.startAnimation(fadeInAnimation);
                                                                               continueLayout.setVisibility(View.VISIBLE);

                                                                               continueText.startAnimation(fadeInAnimation);
                                                                               continueText.setVisibility(View.VISIBLE);
                                                                           }
                                                                       }
                                                                   }
                                                               };

    /**
     * Handles Wi-Fi on/off and network-state broadcasts. Wi-Fi coming on triggers a scan only
     * after a join tap, and a CONNECTED network state closes the progress dialog and leaves the
     * screen.
     */
    private BroadcastReceiver             wifiStateReceiver    = new BroadcastReceiver()
                                                               {
                                                                   @Override
                                                                   public void onReceive(Context context, Intent intent)
                                                                   {
                                                                       String action = intent.getAction();
                                                                       Log.e("dfdfd", "receiverreceiver " + action);
                                                                       if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action))
                                                                       {
                                                                           int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                                                                                   WifiManager.WIFI_STATE_UNKNOWN);

                                                                           switch (wifiState) {
                                                                           // Once Wi-Fi is up after a join tap, a scan starts
                                                                           // at once so the list can fill. Control then falls
                                                                           // into the DISABLED case, which only breaks.
                                                                           case WifiManager.WIFI_STATE_ENABLED:
                                                                               if (joinRequested)
                                                                                   wifiApManager.getWifiManager().startScan();
                                                                           case WifiManager.WIFI_STATE_DISABLED:
                                                                               break;
                                                                           default:
                                                                               break;
                                                                           }
                                                                       }
                                                                       else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action))
                                                                       {
                                                                           NetworkInfo mNetworkInfo = intent
                                                                                   .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                                                                           // Only the CONNECTED state acts; connecting and
                                                                           // disconnected states are ignored. Repeated
                                                                           // CONNECTED broadcasts are absorbed by
                                                                           // navigateNext's latch.
                                                                           if (mNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED))
                                                                           {
                                                                               progressDialog.dismiss();
                                                                               Log.e("dfdfd", "CONNECTED");
                                                                               navigateNext();
                                                                           }
                                                                       }
                                                                   }
                                                               };

    /**
     * On each scan-results broadcast, the latest results from WifiManager are handed to
     * networkAdapter, which is what the join list and scanCheckRunnable read.
     */
    private BroadcastReceiver             scanResultsReceiver  = new BroadcastReceiver()
                                                               {
                                                                   @Override
                                                                   public void onReceive(Context context, Intent intent)
                                                                   {
                                                                       @SuppressWarnings("unchecked")
                                                                       List<ScanResult> list = wifiApManager.getWifiManager()
                                                                               .getScanResults();
                                                                       networkAdapter.setItems(list);
                                                                   }
                                                               };

    /**
     * Starts hosting: it shows the creating-group message and asks Notifier to turn on a hotspot
     * with the Notifier's SSID and KeyMgmt.NONE, which makes it an open network that needs no
     * password. The progress dialog is not dismissed inside this method.
     */
    private void createGroup()
    {
        progressDialog.setMessage(getResources().getString(R.string.creating_group));
        progressDialog.show();
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = wifiApManager.getSsid();
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        if (wifiApManager != null)
        {
            wifiApManager.setWifiApEnabled(wifiConfig, true);
            // Recorded only after the enable call has been made.
            groupCreated = true;
        }
        // Analytics errors are caught and printed, so a failing tracker never undoes or blocks the
        // hotspot request made above.
        try
        {
            com.google.android.gms.analytics.Tracker mTracker = ((ShareAllApp) getApplication()).getTracker(TrackerType.APP_TRACKER);
            mTracker.setScreenName("Create group in Splash Activity");

            // Build and send the hit.
            mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reached from four places: a create tap when the hotspot is already on, the continue button,
     * a list tap on the network already connected, and the CONNECTED broadcast. Whichever comes
     * first wins.
     */
    final void navigateNext()
    {
        if (!navigating)
        {
            navigating = true;
            Log.e("switch", "activity");
            if (fromExternalApp)
            {
                // Content shared from another app: the path list that SplashScreen2 put in
                // extra.path.from.app is copied unchanged onto the intent for FriendListActivity.
                Intent intent = new Intent(NetworkSwitchActivity.this, FriendListActivity.class);
                intent.putStringArrayListExtra("extra.path.from.app",
                        getIntent().getStringArrayListExtra("extra.path.from.app"));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
            else
            {
                // Normal launch: CLEAR_TOP together with SINGLE_TOP brings an existing
                // WelcomeActivity forward and drops the activities above it, instead of stacking a
                // new instance.
                Intent intent = new Intent(NetworkSwitchActivity.this, WelcomeActivity.class);
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                Log.e("log", "activity started");
                finish();
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view == createButton || view == createLayout)
        {
            // If the hotspot is already running there is nothing to create, and the user moves
            // straight on; otherwise createGroup turns it on.
            groupCreated = false;
            if (wifiApManager.isWifiApEnabled())
            {
                navigateNext();
            }
            else
            {
                createGroup();
            }
        }
        else if (view == joinLayout)
        {
            joinRequested = true;
            if (wifiApManager != null)
            {
                // A running hotspot is switched off and Wi-Fi turned on, because the join list
                // needs Wi-Fi scans. Without a running hotspot this block is skipped and only the
                // immediate scan below runs.
                if (wifiApManager.isWifiApEnabled())
                {
                    wifiApManager.disableWifiAp();
                    wifiApManager.getWifiManager().setWifiEnabled(true);

                    final ProgressDialog waitDialog = new ProgressDialog(this);
                    waitDialog.setMessage(getResources().getString(R.string.please_wait));
                    waitDialog.show();

                    final Runnable scanRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            wifiApManager.getWifiManager().startScan();
                        }
                    };
                    // The scan is requested 1 s later to give Wi-Fi time to come up. The wait
                    // dialog closes at 2.5 s, after that scan has been requested.
                    handler.postDelayed(scanRunnable, 1000);

                    Runnable dismissRunnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            waitDialog.dismiss();
                        }
                    };
                    handler.postDelayed(dismissRunnable, 2500);
                }
            }

            // Swaps the choose screen for the network list, with a fade on each.
            findViewById(R.id.network_list_layout).setAnimation(fadeInAnimation);
            findViewById(R.id.network_list_layout).setVisibility(View.VISIBLE);

            findViewById(R.id.choose_layout).setAnimation(fadeOutAnimation);
            findViewById(R.id.choose_layout).setVisibility(View.GONE);

            if (continueText.getVisibility() == View.VISIBLE)
            {
                findViewById(R.id.continue_btn).setAnimation(fadeOutAnimation);
                findViewById(R.id.continue_btn).setVisibility(View.GONE);
            }
            // This immediate scan covers the case where Wi-Fi was already on; the delayed scan
            // above covers the case where the hotspot had to be switched off first.
            wifiApManager.getWifiManager().startScan();
            scanStarted = true;
            try
            {
                com.google.android.gms.analytics.Tracker mTracker = ((ShareAllApp) getApplication()).getTracker(TrackerType.APP_TRACKER);
                mTracker.setScreenName("Join in Splash Activity");

                // Build and send the hit.
                mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Starts the 1.5 s poll that reveals the continue button once the list has networks.
            handler.postDelayed(scanCheckRunnable, 1500);
        }
        else if (view.getId() == R.id.continue_btn)
        {
            // The continue button is matched by id, not by reference, but it is the same view as
            // continueLayout.
            navigateNext();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Everything that onClick and onItemClick use without null checks is created here: the
        // Notifier, the progress dialog, both animations, the adapter and the handler. No tap can
        // arrive before onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networkswitch);

        createLayout = (RelativeLayout) findViewById(R.id.create_btn2);
        joinLayout = (RelativeLayout) findViewById(R.id.join_btn);
        fromExternalApp = getIntent().getBooleanExtra("from.external.app", false);
        createLayout.setOnClickListener(this);

        continueLayout = (RelativeLayout) findViewById(R.id.continue_btn);
        continueLayout.setOnClickListener(this);

        joinLayout.setOnClickListener(this);
        wifiApManager = new Notifier(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.connecting));
        continueText = (TextView) findViewById(R.id.continue_text);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.abc_fade_out);

        filterCheckBox = (CheckBox) findViewById(R.id.filter);
        filterCheckBox.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
            }
        });

        networkListView = (ListView) findViewById(android.R.id.list);
        networkListView.setOnItemClickListener(this);
        networkAdapter = new WifiNetworkAdapter(this, this, R.layout.firiend_list_item);
        networkListView.setAdapter(networkAdapter);

        handler = new Handler();

        // First scan at launch, so the list may already be filled by the time the user picks join.
        wifiApManager.getWifiManager().startScan();
    }

    /**
     * Open (joinable) networks are connected to directly. Any other network gets a warning dialog
     * whose continue button is handled by OpenWifiSettingsListener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        WifiNetwork network = (WifiNetwork) networkAdapter.getItem(position);
        if (network.joinable)
        {

            progressDialog.show();
            // Any failure while reading the current SSID leaves it null, and a null SSID falls
            // through to a fresh connect.
            String connectedSsid = null;
            try
            {
                connectedSsid = FileShareUtils.getConnectedWifiSsid(this);
            }
            catch (Exception ex)
            {
            }

            // Already on the chosen network: there is no reconnect; the dialog closes and the
            // screen moves on. For example, connected to NetA and tapping NetA skips WifiConnector
            // entirely.
            if (!TextUtils.isEmpty(connectedSsid) && connectedSsid.equals(network.ssid))
            {
                progressDialog.dismiss();
                navigateNext();
            }
            else
            {
                // Otherwise WifiConnector is given the WifiManager, the network's scan result and
                // its BSSID to start the connection; the progress dialog shown above stays open at
                // this point.
                WifiConnector.connect(this, wifiApManager.getWifiManager(), network.scanResult, network.bssid, 5);
            }
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.warning));
            builder.setMessage(network.ssid + " " + getResources().getString(R.string.wifi_protection_msg));
            builder.setPositiveButton(getResources().getString(R.string.continue_str), new OpenWifiSettingsListener(this));
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    dialogInterface.dismiss();

                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Unregisters both receivers. Each call has its own try, so a receiver that was never
     * registered (unregisterReceiver throws IllegalArgumentException) does not stop the other from
     * being removed.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            unregisterReceiver(wifiStateReceiver);
        }
        catch (Exception ex)
        {
        }
        try
        {
            unregisterReceiver(scanResultsReceiver);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Registers new receiver objects each time and stores them in the fields, so onPause
     * unregisters the same instances. Pairing with onPause keeps at most one of each registered.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // The hotspot state action is given as a plain string because WifiManager does not expose
        // it as a public constant.
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver = new WifiStateReceiver(this), filter);
        registerReceiver(scanResultsReceiver = new ScanResultReceiver(this), new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The scan check reposts itself while no network is listed
        handler.removeCallbacks(scanCheckRunnable);
    }

    /**
     * A network counts as open when its capabilities string mentions none of WEP, PSK or EAP. For
     * example, "[WPA2-PSK-CCMP][ESS]" contains PSK and returns false, while "[ESS]" returns true.
     */
    static boolean isOpenNetwork(ScanResult scanResult)
    {
        return !scanResult.capabilities.contains("WEP") && !scanResult.capabilities.contains("PSK")
                && !scanResult.capabilities.contains("EAP");

    }
}
