package com.belvalin.shareall;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.belvalin.wifi.Notifier;
import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.ServerController;
import com.belvalin.utils.ServerDemo;

import java.io.File;

/**
 * Home screen: shows the server address, the welcome pages with their dots
 * and the navigation drawer.
 */
public class WelcomeActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener {

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it.
     */
    private static boolean isActive;

    /**
     * Static three-slot array; its length, not the pager, decides how many dots setupPageDots
     * creates and which indices onPageSelected may use.
     */
    static Fragment[] fragments = new Fragment[3];

    TextView serverAddressView;
    DrawerLayout drawerLayout;
    private ListView drawerList;
    private WelcomeListAdapter drawerAdapter;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    TextView wifiNameView;
    /**
     * Shut down in onDestroy when non-null.
     */
    ServerController shareService;
    AppPreferences preferences;
    private Toolbar toolbar;
    private WifiP2pManager.PeerListListener peerListListener = null;
    /**
     * Null until assigned; while it is null, the drawer's block-receive item changes nothing and
     * onDestroy skips stopping it.
     */
    ServerDemo serverDemo;
    /**
     * Stays null if the Notifier constructor throws in onCreate; onDestroy checks for null before
     * touching the hotspot or Wi-Fi.
     */
    Notifier hotspotManager = null;
    private Intent serviceIntent;
    boolean adLoaded;
    Handler handler;
    /**
     * The latest receive prompt, kept so showReceiveDialog can close it before opening another.
     */
    private AlertDialog dialog;
    private LinearLayout dotsContainer;

    /**
     * One indicator image per fragments slot, indexed by page position in onPageSelected.
     */
    private ImageView[] dots;
    private int dotCount;

    private boolean splashShown=false;

    ViewPager viewPager;

    android.support.v4.app.FragmentPagerAdapter pagerAdapter = new WelcomePagerAdapter(this,getSupportFragmentManager());

    /**
     * Passed to bindService in onCreate and to unbindService in onDestroy.
     */
    private ServiceConnection serviceConnection =  new WelcomeServiceConnection(this);;

    /**
     * Both receivers are registered in onResume and unregistered in onPause, so they only fire
     * while the activity is in the foreground.
     */
    private BroadcastReceiver wifiStateReceiver =  new WelcomeWifiStateReceiver(this);
    private BroadcastReceiver shareReceiver =  new ShareReceiver(this);


    /**
     * Dispatches by view id across the send button, the server address text and the ad close
     * button; any other id does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));

                // Analytics errors are printed and swallowed, so a tracker failure cannot undo the
                // MainActivity launch above or crash the click.
                try {
                    com.google.android.gms.analytics.Tracker tracker = ((ShareAllApp) getApplication()).getTracker(TrackerType.APP_TRACKER);
                    tracker.setScreenName("Click on Send button in Welcome Activity");
                    com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder hitBuilder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
                    tracker.send(hitBuilder.build());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.server_address:
                StringBuilder builder = new StringBuilder();
                builder.append(((TextView) findViewById(R.id.server_address)).getText().toString());

                if (!TextUtils.isEmpty(builder.toString()) && !builder.toString().equals("http://0.0.0.0")) {
                    builder.append("#").append(((TextView) findViewById(R.id.wifi_name)).getText().toString());

                    Intent intent = new Intent("com.simplesolutionsbd.qrscanner.QRCODE");
                    // The QR payload is the two-line text from buildWifiInfo, the same shape that
                    // onActivityResult parses after a scan.
                    intent.putExtra("EXTRA_DATA", buildWifiInfo());
                    // With no app able to handle the scanner action, the store page for that
                    // package opens instead; calling startActivity without this check would throw.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Uri uri = Uri.parse("market://details?id=com.simplesolutionsbd.qrscanner");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(goToMarket);
                    }
                }
                break;
            case R.id.closeAd:
                // The close button fades out and removes the whole ad layout, not only the ad
                // view.
                findViewById(R.id.adLayout).setAnimation(AnimationUtils.loadAnimation(this,R.anim.abc_fade_out));
                findViewById(R.id.adLayout).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Asks whether to receive something a named sender shared; Receive passes url to
     * OpenReceiveClickListener, and Cancel only closes the dialog.
     */
    void showReceiveDialog(String name, final String url) {
        // Keeps at most one prompt on screen: a still-showing earlier prompt is dismissed before
        // the new one is built.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.alert));
        builder.setMessage(name + " " + getResources().getString(R.string.shared_something));

        builder.setPositiveButton(getResources().getString(R.string.receive), new OpenReceiveClickListener(this, url));

        // Empty handler, because an AlertDialog already dismisses itself when one of its buttons
        // is clicked.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog = builder.create();
        dialog.show();

    }

    /**
     * Registration happens on every resume and is paired with unregistration in onPause, so each
     * receiver is registered at most once at a time.
     */
    @TargetApi(14)
    protected void onResume() {
        super.onResume();

        IntentFilter wifiStateFilter = new IntentFilter();
        // The hotspot state action is given as a literal string, as it has no public constant,
        // next to the public connectivity action.
        wifiStateFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        wifiStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(wifiStateReceiver, wifiStateFilter);

        IntentFilter receiveFilter = new IntentFilter();
        receiveFilter.addAction("com.belvalin.new.share");

        registerReceiver(shareReceiver, receiveFilter);


        // The URL is rebuilt from the wlan interface on each resume, so an address change made
        // while the activity was paused shows up here.
        serverAddressView.setText(buildServerUrl("wlan"));
    }


    /**
     * Sends one analytics screen-view hit each time the activity starts; failures are printed and
     * ignored.
     */
    protected void onStart() {
        super.onStart();

        try {
            com.google.android.gms.analytics.Tracker tracker = ((ShareAllApp) this.getApplication()).getTracker(
                    TrackerType.APP_TRACKER);

            tracker.setScreenName("Open Welcome Activity");
            com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder hitBuilder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();

            tracker.send(hitBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order: stop the server, unbind, shut down the share service, turn off the hotspot,
     * then restore Wi-Fi to the setting saved in preferences.
     */
    protected void onDestroy() {
        super.onDestroy();
        isActive=false;
        if (serverDemo != null) serverDemo.stopSelf();
        if (serviceConnection != null) unbindService(serviceConnection);

        if (shareService != null) shareService.shutdown();

        // The hotspot is turned off only when it is currently on.
        if (hotspotManager != null && hotspotManager.isHotspotEnabled()) {
            hotspotManager.disableHotspot();
        }
        if(hotspotManager!=null) {
            hotspotManager.getWifiManager().setWifiEnabled(preferences.isWifiSet());
        }

    }

    /**
     * Shown from onCreate on first launch; setCancelable(false) blocks back and outside taps, so
     * the user must choose Accept (ResetDataClickListener) or Decline (FinishActivityListener).
     */
    private void showTermsDialog() {
        final String message = getString(R.string.terms);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setTitle("Terms and condition")
                .setPositiveButton("Accept", new ResetDataClickListener(this))
                .setNegativeButton("Decline", new FinishActivityListener(this));

        builder.create().show();
    }

    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; each call has its own try, so a failure on the first still lets the second
        // be removed.
        try {
            unregisterReceiver(wifiStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(shareReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: preferences must exist before setupDrawer reads the device name, toolbar
     * before setupDrawer attaches its listener, and dotsContainer before setupPageDots.
     */
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_scanner2);

        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        setSupportActionBar(toolbar);

        serverAddressView = (TextView) findViewById(R.id.server_address);
        wifiNameView = (TextView) findViewById(R.id.wifi_name);
        // A Notifier failure is printed and leaves hotspotManager null, which onDestroy allows
        // for.
        try {
            hotspotManager = new Notifier(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler = new Handler();

        preferences = new AppPreferences(this);
        setupDrawer();

        findViewById(R.id.send_btn).setOnClickListener(this);
        // The service is started before it is bound with flags 0: without BIND_AUTO_CREATE, a bind
        // only connects to a service that already exists, and startService both creates it and
        // keeps it running after unbind.
        serviceIntent = new Intent(this, ServerDemo.class);
        startService(serviceIntent);
        bindService(serviceIntent, serviceConnection, 0);

        serverAddressView.setOnClickListener(this);

        // Only on first launch; the terms dialog then blocks until the user chooses.
        if (preferences.isFirstTime()) {
            showTermsDialog();
        }

        findViewById(R.id.closeAd).setOnClickListener(this);

        dotsContainer=(LinearLayout)findViewById(R.id.viewPagerCountDots);

        viewPager =(ViewPager)findViewById(R.id.viewpager);


        // Needs dotsContainer from above; the pager itself is set up later, when
        // SetupPagerRunnable runs 900 ms after this through the handler.
        setupPageDots();

        handler.postDelayed(new SetupPagerRunnable(this), 900);

        try {

            // Any failure finding the ad view or requesting an ad is printed and ignored, so the
            // screen still opens without an ad.
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            adView.setAdListener(new WelcomeAdListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Errors from this call are printed and ignored, so onCreate always completes.
        try {
            new com.b.a.g(this);
            com.b.a.g.e();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the drawer: a header with the device name from preferences, seven items whose order
     * fixes the positions onItemClick handles, and a toggle linked to the drawer and action bar.
     */
    private void setupDrawer() {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerList = (ListView) findViewById(R.id.drawer_view);


        // Inflated with no parent, because the ListView sets its layout params when the header is
        // added.
        View header = li.inflate(R.layout.header_layout,null,false);

        TextView nameView = (TextView) header.findViewById(R.id.deviceName);

        nameView.setText(preferences.getDeviceName());

        // The header takes list position 0 and moves the first item to position 1; it is added
        // before setAdapter, which older ListView versions require.
        drawerList.addHeaderView(header);
        drawerAdapter = new WelcomeListAdapter(this,this, R.layout.drawer_list_item);
        drawerList.setAdapter(drawerAdapter);
        drawerList.setOnItemClickListener(this);


        // Add order is the click contract: 1 block receive, 2 send app, 3 QR scan, 4 switch group,
        // 5 like, 6 feedback, 7 about.
        WelcomeListItem item = new WelcomeListItem(this,R.drawable.block,getResources().getString(R.string.block_receive),true);

        drawerAdapter.addItem(item);
        drawerAdapter.addItem(new WelcomeListItem(this,R.drawable.share,getResources().getString(R.string.send_shareall_app),false));
        drawerAdapter.addItem(new WelcomeListItem(this,R.drawable.ic_scan_qr,getResources().getString(R.string.send_qr_code),false));
        drawerAdapter.addItem(new WelcomeListItem(this,R.drawable.ic_switch,getResources().getString(R.string.switch_group),false));
        drawerAdapter.addItem(new WelcomeListItem(this,R.drawable.like,getResources().getString(R.string.like_us),false));
        drawerAdapter.addItem(new WelcomeListItem(this,R.drawable.feedback,getResources().getString(R.string.feedback),false));
        drawerAdapter.addItem(new WelcomeListItem(this,R.drawable.about,getResources().getString(R.string.about),false));

        drawerAdapter.notifyDataSetChanged();
        Log.e("welcome","init drawer layout");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        drawerToggle = new WelcomeDrawerToggle(this,this, drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);

        // syncState matches the indicator to the drawer's current open or closed state once the
        // listener is attached.
        drawerToggle.syncState();

        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        drawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        // Toolbar navigation clicks go to OpenDrawerClickListener and do not pass through
        // drawerToggle.
        toolbar.setNavigationOnClickListener(new OpenDrawerClickListener(this));


    }

    String buildServerUrl(String interfaceName) {
        String ip="";
        if(interfaceName==null) {
             ip = FileShareUtils.getLocalIpAddress(this);


        }else {
            ip =  FileShareUtils.getIpAddressForInterface(this,interfaceName);
        }

        if (TextUtils.isEmpty(ip)) return "http://0.0.0.0";

        return "http://" + ip + ":8089";
    }


    /**
     * Position 0 is the header and matches no case, so tapping it only closes the drawers.
     */
    @Override
    public void onItemClick(AdapterView<?> parent,  View view, int position, long id) {

        drawerLayout.closeDrawers();
        switch (position){

            case 1:
                // The toggle only happens once serverDemo is set; until then the preference stays
                // as it is. The new value is passed to setAllowReceive.
                if(serverDemo!=null) {
                    preferences.setAllowReceive(!preferences.isAllowReceive());
                    drawerAdapter.notifyDataSetChanged();
                    serverDemo.setAllowReceive(preferences.isAllowReceive());
                }
                break;
            //share
            case 2:
                // Shares this app's installed APK file, found through sourceDir, as an APK-typed
                // stream; any failure along the way, including starting the chooser, shows a
                // toast.
                try {
                    String apkPath = this.getPackageManager().getApplicationInfo(
                            this.getApplicationContext().getPackageName(), 0).sourceDir;
                    File exportedFile = new File(apkPath);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("application/vnd.android.package-archive");
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.fromFile(exportedFile));
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.send_via)));
                } catch (Exception e) {
                    Toast.makeText(this, "Oops an error occurred", Toast.LENGTH_SHORT).show();
                }
                break;
            //qr code
            case 3:
                // Request code 124 is what onActivityResult looks for; if no scanner app is
                // installed, the store page opens and no result comes back.
                Intent intent1 = new Intent("com.simplesolutionsbd.qrscanner.SCAN");
                if(intent1.resolveActivity(getPackageManager())!=null) {
                    startActivityForResult(intent1, 124);
                }else{
                    String packageId = "com.simplesolutionsbd.qrscanner";

                    Uri uri = Uri.parse("market://details?id=" + packageId);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(goToMarket);
                }
                break;
            //group switch
            case 4:

                // Opens SplashScreen2 and sets splashShown.
                Intent intent = new Intent(this, SplashScreen2.class);
                startActivity(intent);
                splashShown=true;
                break;
            case 5:

                // If starting the intent built with false throws, the helper is called again with
                // true and that intent is started.
                try {
                    startActivity(FileShareUtils.createFacebookIntent(this, false));
                } catch (Exception e) {
                    startActivity(FileShareUtils.createFacebookIntent(this, true));
                }
                break;
            case 6:
                // ACTION_SENDTO with a mailto: URI is meant for email apps; the subject is the
                // suggestion text followed by getAppVersion.
                Intent intent_temp = new Intent(Intent.ACTION_SENDTO);
                intent_temp.setType("message/rfc822");
                intent_temp.setData(Uri.parse("mailto:"));
                intent_temp.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent_temp.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.suggestion)+getAppVersion());
                startActivity(Intent.createChooser(intent_temp, getResources().getString(R.string.send_email_via)));
                break;
            case 7:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view1 = li.inflate(R.layout.dialog_about,null);
                TextView tv = (TextView) view1.findViewById(R.id.about_version);
                tv.setText(getResources().getString(R.string.version)+ " " + getAppVersion()+"\n");
                tv.append(getResources().getString(R.string.copyright));
                builder.setView(view1);


                builder.create().show();
                break;


        }



    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to the running activity posts ShowAdLayoutRunnable on the
        // handler, to run 2000 ms later.
        handler.postDelayed(new ShowAdLayoutRunnable(this), 2000);

    }
    /**
     * Builds the QR text as two lines, "WIFI: " plus the text of the Wi-Fi name view, then the
     * server address text; onActivityResult reads this shape back.
     */
    private String buildWifiInfo(){
        StringBuilder builder = new StringBuilder();

        builder.append("WIFI: ").append(((TextView) findViewById(R.id.wifi_name)).getText().toString()).append("\n");
        builder.append(((TextView) findViewById(R.id.server_address)).getText().toString());


        return builder.toString();

    }

    /**
     * Returns the installed versionName, or the built-in default when the package lookup throws.
     */
    private String getAppVersion(){
        String versionName = "1.1.1";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception ignored) {

        }
        return versionName;

    }

    /**
     * Acts only on RESULT_OK for request 124, the drawer's QR scan; super still gets every result
     * at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String url = null;
        String name = null;

        if (resultCode == RESULT_OK && requestCode == 124) {

            if (data != null && data.hasExtra("QR_DATA")) {

                String [] lines = data.getStringExtra("QR_DATA").split("\n");
                if(lines!=null){
                    if(lines.length==2){
                        int index1 =lines[0].indexOf(':');
                        name = lines[0].substring(index1+1).trim();
                        url = lines[1].trim();
                    }else if(lines.length==1){
                        // A one-line payload sets only url and leaves name null.
                        url = lines[0].trim();
                    }

                }
                // Both name and url must be non-empty to open ReceiveActivity with the address and
                // the from_qr_code flag; otherwise an invalid-information toast is shown.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(this, ReceiveActivity.class);
                    intent.putExtra("web_address", url);
                    intent.putExtra("from_qr_code", true);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(this, "Invalid information.", Toast.LENGTH_SHORT).show();

                }

                // Logs the raw scanned text whether or not it was accepted.
                Log.e("Scan result: ", data.getStringExtra("QR_DATA"));
            } else {
                Toast.makeText(this, "Invalid information.", Toast.LENGTH_SHORT).show();

            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first closes an open drawer and stops there; only with the drawer closed does it ask
     * before quitting, offering Quit, More and Rate us.
     */
    @Override
    public void onBackPressed() {

        if(drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawers();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.confirmation));
        builder.setMessage(getResources().getString(R.string.quit));

        builder.setPositiveButton(getResources().getString(R.string.quit_btn), new ExitClickListener(this));

        builder.setNegativeButton(getResources().getString(R.string.more), new MoreClickListener(this));

        builder.setNeutralButton(getResources().getString(R.string.rate_us), new RateUsClickListener(this) );

        builder.create().show();

    }

    /**
     * Empty, as this activity only needs onPageSelected from the page-change interface.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }
     @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    /**
     * Resets every dot to unselected, then marks dot i; i must be below dotCount, which is 3 with
     * the current fragments array, or the array access throws.
     */
    @Override
    public void onPageSelected(int i) {
        for(int j=0;j<dotCount;j++){
            dots[j].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }

        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }
    /**
     * Creates one dot per fragments slot with 4-pixel side margins and marks dot 0 selected,
     * matching the pager's first page before any selection event.
     */
    private void setupPageDots(){
        dotCount=fragments.length;
        dots=new ImageView[dotCount];

        for(int i=0;i<dotCount;i++){
            dots[i]=new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(4,0,4,0);

            dotsContainer.addView(dots[i], params);
        }

        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

}
