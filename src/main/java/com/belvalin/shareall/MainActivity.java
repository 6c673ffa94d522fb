/*
 * Hosts the tabbed media picker: a ViewPager with one tab per page, fragments for apps, images,
 * audio, videos and a file browser, and a shared list of selected FileInfo items. onCreate starts
 * ServerDemo and a MediaLoader whose callbacks create the matching fragment if needed, set a
 * loaded flag and refresh it, while the list getters expose the loader's lists. Selection changes
 * go through setItemSelected and onFileSelected, and updateCartUi keeps the share button and cart
 * icon in step with the list once the options menu exists.
 */
package com.belvalin.shareall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.belvalin.browse.ApkListFragment;
import com.belvalin.browse.FileListFragment;
import com.belvalin.browse.FileBrowserFragment;
import com.belvalin.browse.ImageListFragment;
import com.belvalin.browse.VideoListFragment;
import com.belvalin.data.DatabaseHelper;
import com.belvalin.data.FileInfo;
import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.FileScanTask;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.ItemSelectionDialog;
import com.belvalin.utils.MediaLoadListener;
import com.belvalin.utils.MediaLoader;
import com.belvalin.utils.OnFileSelectedListener;
import com.belvalin.utils.ScanListener;
import com.belvalin.utils.ServerDemo;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class MainActivity.
 */
public class MainActivity extends android.support.v7.app.AppCompatActivity implements android.support.v7.app.ActionBar.TabListener, OnFileSelectedListener, MediaLoadListener
{
	FileListFragment appsFragment;
	ImageListFragment imagesFragment;
	FileBrowserFragment filesFragment;
	ApkListFragment audioFragment;
	VideoListFragment videosFragment;
	
	/** The pager adapter. */
	SectionsPagerAdapter pagerAdapter;
	
	/** The view pager. */
	ViewPager viewPager;
	
	/** The action bar. */
	android.support.v7.app.ActionBar actionBar;
	
	/**
	 * Shared selection list holding FileInfo objects; it is created in onCreate before the loader
	 * starts and is handed to ItemSelectionDialog.
	 */
	List selectedItems;
	private DatabaseHelper fileStore;
	private FileScanTask scanTask;
	private MediaLoader contentLoader;
	private final short requestCode = 41;
	private Intent serviceIntent;
	private Menu optionsMenu;
	private ItemSelectionDialog cartDialog;
	private AppPreferences preferences;
	/**
	 * Each loaded flag is set true by its load callback and never reset.
	 */
	private boolean audioLoaded = false;
	private boolean imagesLoaded;
	private boolean videosLoaded;
	private boolean appsLoaded;

	private ScanListener scanListener = new DataLoadListener(this);
	 
	@Override
    public void onTabSelected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction){
        // Tab positions map one to one onto pager pages because onCreate adds one tab per page in
        // order.
        viewPager.setCurrentItem(tab.getPosition());
    }

	@Override
	public void onFileSelected(FileInfo item) {
		// Flags are tested in the order isApp, isMusic, isImage, isVideo, isFile. An item that
		// matches none of them, or whose fragment is null, falls through to filesFragment when it
		// exists.
		selectedItems.remove(item);
		
		if(item.isApp && appsFragment!=null){
			appsFragment.updateItemSelection(item, false);		
		} else if(item.isMusic && audioFragment!=null){
			audioFragment.updateSelection(item, false);			
		} else if(item.isImage && imagesFragment!=null){
			imagesFragment.updateSelection(item, false);			
		} else if(item.isVideo && videosFragment!=null){
			videosFragment.updateSelection(item, false);			
		} else if(item.isFile && filesFragment!=null){
			filesFragment.updateSelection(item, false);			
		} else if(filesFragment!=null){
			filesFragment.updateSelection(item, false);
		}
		
		// When the last item is removed, the share button is hidden and the cart icon is reset.
		if (selectedItems.size()==0) {
			updateCartUi(false);
		}
	}

	@Override
	public void onTabUnselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction)
    {
    }

    @Override
	public void onTabReselected(android.support.v7.app.ActionBar.Tab tab, android.support.v4.app.FragmentTransaction fragmentTransaction)
    {
    }
    
    /**
     * Each list getter returns null until contentLoader exists, then the loader's current list for
     * that media type.
     */
    public List getVideoItems() {
		return contentLoader!=null?contentLoader.videoFiles:null;		
	}
	
    public List getAppItems() {
		return contentLoader!=null?contentLoader.appFiles:null;		
	}
    
    public List getImageItems() {
		return contentLoader!=null?contentLoader.imageFiles:null;		
	}
    
    public List getAudioItems() {
		return contentLoader!=null?contentLoader.audioFiles:null;		
	}

	/**
	 * Only the removal branch refreshes the cart UI, and only when the list becomes empty.
	 */
	public void setItemSelected(FileInfo item, boolean isSelected) {
		if (isSelected) {
			selectedItems.add(item);
		} else {
			selectedItems.remove(item);
			if (selectedItems.size()==0) {
				updateCartUi(false);
			}
		}
	}

    public boolean isAudioLoaded() {
		return audioLoaded;
	}
	
   
    public boolean isImagesLoaded() {
		return imagesLoaded;
	}

    public boolean isVideosLoaded() {
		return videosLoaded;
	}

    public boolean isAppsLoaded() {
		return appsLoaded;
	}

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. The share view fades only on a
     * real change between GONE and VISIBLE, so repeated calls with the same count do not restart
     * the animation, while the cart icon is set on every call.
     */
    public void updateCartUi(boolean update) {
		if (optionsMenu!=null) {
			if (selectedItems.size() > 0 && findViewById(R.id.share).getVisibility() == View.GONE) {
                findViewById(R.id.share).setVisibility(View.VISIBLE);
                findViewById(R.id.share).startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			} else if (selectedItems.size() == 0 && findViewById(R.id.share).getVisibility() == View.VISIBLE) {
                findViewById(R.id.share).setVisibility(View.GONE);
                findViewById(R.id.share).startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			}
			
			MenuItem cartItem = optionsMenu.findItem(R.id.action_cart);
			if (selectedItems.size()>0) {
				cartItem.setIcon(getResources().getDrawable(R.drawable.ic_menu_cart_full));
			} else {
				cartItem.setIcon(getResources().getDrawable(R.drawable.ic_menu_cart));
			}
		}
	}

	/**
	 * Creates the fragment if none exists yet, and sets the flag before refreshList so it is
	 * already true during the refresh.
	 */
	@Override
	public void onAudioLoaded(List audioFiles) {
		if (audioFragment==null) {
			audioFragment = new ApkListFragment();
		}
		audioLoaded = true;
		audioFragment.refreshList();		
	}

	@Override
	public void onImagesLoaded(List imageFiles) {
		if (imagesFragment==null) {
			imagesFragment = new ImageListFragment();
		}
		imagesLoaded = true;
		imagesFragment.refreshImages();
	}

	@Override
	public void onVideosLoaded(List videoFiles) {
		if (videosFragment==null) {
			videosFragment = new VideoListFragment();
		}
		videosLoaded = true;
		videosFragment.showContent();	
	}

	@Override
	public void onAppsLoaded(List appFiles) {
		if (appsFragment==null) {
			appsFragment = new FileListFragment();
		}
		appsLoaded = true;
		appsFragment.refreshList();
	}

	/**
	 * An item counts as selected when any selected entry has an equal path, so a different
	 * FileInfo object for the same file still matches; an empty list returns false at once.
	 */
	public boolean isItemSelected(FileInfo item) {
		if(selectedItems.size()==0) {
			return false;
		}
		
		for(Object file:selectedItems){
			if(((FileInfo)file).path.equals(item.path)){
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int reqCode, int resultCode, Intent data)
    {
		if(reqCode == requestCode && resultCode == RESULT_OK && data !=null && selectedItems.size()>0 && fileStore!=null) {
        }
		super.onActivityResult(reqCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// On page 4, back first asks filesFragment to go up a level. WelcomeActivity is reopened
		// only when goUp returns false. CLEAR_TOP with SINGLE_TOP reuses an existing
		// WelcomeActivity instance.
		if(viewPager.getCurrentItem()==4 && filesFragment!=null){
			if(!filesFragment.goUp()) {
				Intent intent = new Intent(this,WelcomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}

		} else {
			Intent intent = new Intent(this,WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
		

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);

        // The server service is started here without binding.
        serviceIntent = new Intent(this, ServerDemo.class);
        startService(serviceIntent);

		preferences = new AppPreferences(this);
		
		fileStore = new DatabaseHelper(this);
		// Created before the loader starts and before the menu is built, so updateCartUi and the
		// selection calls can read it.
		selectedItems = new ArrayList();
		
		scanTask = new FileScanTask(this, FileShareUtils.getExternalStorageRoot(), FileShareUtils.getVideoExtensions(), scanListener,null, (short) 2);
		
		// startLoading leads to the load callbacks, which build a fragment themselves when none
		// exists yet.
		contentLoader = new MediaLoader(this, this);
		contentLoader.startLoading();
        
		actionBar = getSupportActionBar();
		// Tab navigation mode
		actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each of the primary sections
		// of the activity.
		pagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
		
		// Set up the ViewPager with the pager adapter.
		viewPager = (ViewPager) findViewById(R.id.pager);			
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		// One tab per pager page, in page order, each routed back to onTabSelected.
		for (int i = 0; i<pagerAdapter.getCount(); i++) {
			
			actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(i)).setTabListener(this));
		}

        findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
       
        // candidatesArea is shown when the package name differs from the expected one or the
        // banner ad unit id lacks the expected ending.
        if(!getApplicationContext().getPackageName().equals("com.belvalin.shareall")){
        	findViewById(android.R.id.candidatesArea).setVisibility(View.VISIBLE);
        }

		if(!getResources().getString(R.string.banner_ad_unit_id).endsWith("73162"))
		{
			findViewById(android.R.id.candidatesArea).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// The menu is stored before updateCartUi runs, so the selection made before the menu
		// existed is reflected now.
		optionsMenu = menu;
		
        if (selectedItems!=null) {
			updateCartUi(selectedItems.size()==0?false:true);
		}
		
		return true;
	}
	
	@Override
	protected void onDestroy()
    {
        super.onDestroy();
        if (contentLoader!=null) {
            contentLoader.shutdown();
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_cart) {
            // A new dialog is built on each tap and receives the selectedItems list; the menu
            // event still goes on to the superclass.
            cartDialog = new ItemSelectionDialog(this, R.layout.cart_list_view, R.layout.cart_list_item, this,selectedItems);
            cartDialog.show();
		} 
		return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onStart()
    {
        super.onStart();

        // Sends an analytics screen view each time the activity starts.
        ShareAllApp application = (ShareAllApp) getApplication();

        com.google.android.gms.analytics.Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);
        tracker.setScreenName("Share content Activity");

        // Build and send a hit.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
            
     }
}
