/*
 * Receives files from another device's server, whose address comes in the web_address extra. A
 * ServerPinger checks the server repeatedly: a successful ping clears the error view and starts a
 * FileListTask if none is held, while a failure shows the error view. DownloadManager reports
 * progress, errors and completion through the DownloadListener callbacks, which find the matching
 * DownloadAdapter row by URL, update it and redraw the list. A partial wake lock is held from
 * onCreate to onDestroy. Leaving the screen asks before cancelling unfinished downloads, and
 * teardown stops every worker, then reopens WelcomeActivity.
 */
package com.belvalin.shareall;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.belvalin.adapter.DownloadAdapter;
import com.belvalin.data.DownloadFileInfo;
import com.belvalin.download.DownloadListener;
import com.belvalin.download.DownloadManager;
import com.belvalin.utils.AppPreferences;
import com.belvalin.utils.FileShareUtils;
import com.belvalin.utils.ServerEventListener;
import com.belvalin.utils.ServerPinger;

import java.io.File;
import java.util.Hashtable;

public class ReceiveActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener, DownloadListener, ServerEventListener
{
    /**
     * Holds the running or last FileListTask; onServerInfo and onDatabaseChanged start a new one
     * only while this is null.
     */
    FileListTask             loadTask;

    /**
     * Created only when serverUrl is non-empty; its results arrive through onPingFailed and
     * onServerInfo.
     */
    ServerPinger           shareClient;
    private WakeLock         wakeLock;
    private PowerManager     powerManager;
    private Handler          handler;
    DownloadManager          downloadManager;

    DownloadAdapter          downloadAdapter;

    TextView                 errorView;
    /**
     * Counts pings that failed in a row; onServerInfo resets it to zero.
     */
    int                      failedPings;
    String                   serverUrl, deviceName;

    Hashtable                pendingFiles;
    MediaPlayer              mediaPlayer;
    /**
     * Registered in onCreate for the com.belvalin.new.share action, and only when a server URL
     * exists.
     */
    private BroadcastReceiver shareReceiver = new ShareReceiver(this);

    private ProgressBar       progressBar;

    /**
     * Builds serverUrl from the web_address extra; without the extra, serverUrl is null and
     * onCreate skips loading and pinging.
     */
    private void readWebAddress(Intent intentToRead)
    {
        if (intentToRead.hasExtra("web_address"))
        {
            if (!intentToRead.getStringExtra("web_address").startsWith("http"))
                serverUrl = "http://" + intentToRead.getStringExtra("web_address") + ":8089";
            else
                serverUrl = intentToRead.getStringExtra("web_address");
        }
        else
            serverUrl = null;
    }

    private ListView getListView()
    {
        return ((ListView) findViewById(android.R.id.list));
    }

    /**
     * length is in bytes and is divided by 1024 twice for megabytes. For example, 15728640 bytes
     * at 42 percent shows "Total : 15.00 MB (42%)", and the same percentage drives the bar.
     */
    @Override
    public void onTotalProgress(int percentage, double speed, double length)
    {
        progressBar.setProgress(percentage);
        ((TextView) findViewById(R.id.data_size)).setText("Total : " + String.format("%.2f MB ", length / 1024 / 1024) + "("
                + percentage + "%)");
        ((TextView) findViewById(R.id.speed)).setText(String.format("%.2f", speed) + " Mbps");
    }

    /**
     * Linear search for the row whose url equals the reported file; the first match takes the new
     * percentage, speed and byte count.
     */
    @Override
    public void onProgress(String file, int percent, double speed, long bytes)
    {
        int index = -1;
        for (int i = 0; i < downloadAdapter.getCount(); i++)
        {
            DownloadFileInfo fileInfo;
            // Only the fetch of the item is locked on the adapter; the fields are written
            // afterwards, outside the lock.
            synchronized (downloadAdapter)
            {
                fileInfo = (DownloadFileInfo) downloadAdapter.getItem(i);
            }
            if (fileInfo != null && fileInfo.url.equals(file))
            {
                index = i;
                fileInfo.status = percent;
                fileInfo.speed = speed;
                fileInfo.downloadedBytes = bytes;
                break;
            }
        }

        // Redraws only when the changed row is on screen. For example, index 12 with visible rows
        // 3 to 10 skips notifyDataSetChanged.
        if (index >= 0)
        {
            final int endPosition = getListView().getLastVisiblePosition();

            if (index >= getListView().getFirstVisiblePosition() && index <= endPosition)
                downloadAdapter.notifyDataSetChanged();
        }
        // Totals are recomputed on every progress event, whether or not a row matched.
        downloadManager.computeTotals();
    }

    @Override
    public void onError(String file, int status, String message)
    {
        String errorMessage = "";
        for (int i = 0; i < downloadAdapter.getCount(); i++)
        {

            DownloadFileInfo fileInfo;
            synchronized (downloadAdapter)
            {
                fileInfo = (DownloadFileInfo) downloadAdapter.getItem(i);
            }
            if (fileInfo.url.equals(file))
            {
                fileInfo.errorMessage = message;
                errorMessage = fileInfo.errorMessage;
                // The row is flagged completed with its error message; its status keeps the last
                // percentage it reached.
                fileInfo.completed = true;
                break;
            }
        }
        // If no row matches the URL, errorMessage stays empty and the toast shows only the generic
        // text.
        downloadAdapter.notifyDataSetChanged();
        Toast.makeText(this, "An error occurred during download " + errorMessage, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onComplete(String file, String path)
    {
        for (int i = 0; i < downloadAdapter.getCount(); i++)
        {
            DownloadFileInfo fileInfo;
            synchronized (downloadAdapter)
            {
                fileInfo = (DownloadFileInfo) downloadAdapter.getItem(i);
            }
            if (fileInfo.url.equals(file))
            {
                // Status 100 is the value onItemClick checks before it lets the saved file be
                // opened.
                fileInfo.status = 100;
                fileInfo.savedPath = new String(path);
                try
                {
                    // Scanning the file with its MIME type makes it known to the media store so
                    // other apps can see it; a failure here is printed and does not stop
                    // completion.
                    MediaScannerConnection.scanFile(this, new String[]
                    { path }, new String[]
                    { FileShareUtils.getMimeType(path) }, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
        }
        downloadAdapter.notifyDataSetChanged();
        // The sound plays 500 ms later on the main handler. One player is reused: it is stopped if
        // an earlier completion is still playing, then reset so setDataSource runs in the idle
        // state.
        Runnable soundRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (mediaPlayer == null)
                {
                    mediaPlayer = new MediaPlayer();
                }
                else
                {
                    if (mediaPlayer.isPlaying())
                    {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                }

                // Any failure, such as a missing asset or a prepare error, is swallowed, so a
                // missing sound never breaks the download flow.
                try
                {
                    mediaPlayer.reset();
                    AssetFileDescriptor afd = getAssets().openFd("download_complete.wav");
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // The descriptor may be closed once setDataSource has returned.
                    afd.close();
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                }
                catch (Exception e)
                {
                }
            }
        };
        handler.postDelayed(soundRunnable, 500);
    }

    @Override
    public void onPingFailed(int errorCode)
    {
        // The view changes are posted to the handler made in onCreate, so they run on the main
        // thread whichever thread reports the ping.
        failedPings++;
          handler.post(new Runnable() {
              @Override
              public void run() {
                  findViewById(android.R.id.progress).setVisibility(View.VISIBLE);
                  errorView.setVisibility(View.VISIBLE);
              }
          });
    }

    @Override
    public void onServerInfo(String serverName, String ipAddr)
    {
        // A successful ping clears the failure count and hides the spinner and the error view; a
        // file list is loaded only when loadTask is null.
        failedPings = 0;
        if (loadTask == null)
        {
            loadTask = new FileListTask(this);
            loadTask.execute();
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                findViewById(android.R.id.progress).setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDatabaseChanged()
    {
        if (loadTask == null)
        {
            loadTask = new FileListTask(this);
            loadTask.execute();
        }
    }

    /**
     * Confirming a receive reuses the database-changed path: a list load starts only when no task
     * is held.
     */
    void confirmReceive()
    {
        onDatabaseChanged();
    }

    @Override
    public void onBackPressed()
    {
        // Unfinished downloads trigger a confirmation. Yes cancels them all and then runs the
        // normal back action; No only closes the dialog.
        if (downloadManager != null && !downloadManager.isAllFinished())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.warning));
            builder.setMessage(getResources().getString(R.string.cancel_download));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    downloadManager.cancelAll();
                    dialogInterface.dismiss();
                    ReceiveActivity.super.onBackPressed();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener()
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
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_layout);
        handler = new Handler();
        progressBar = (ProgressBar) findViewById(R.id.progress);

        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so downloads can go
        // on; it is acquired below and released in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "share_all");

        readWebAddress(getIntent());

        errorView = (TextView) findViewById(R.id.error_view);
        errorView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        // The download manager is built before the adapter because the adapter is constructed with
        // it.
        downloadManager = new DownloadManager(this);

        pendingFiles = new Hashtable();

        downloadAdapter = new DownloadAdapter(this, R.layout.receive_item_layout2, downloadManager);
        getListView().setAdapter(downloadAdapter);
        getListView().setOnItemClickListener(this);
        getListView().setEmptyView(findViewById(R.id.empty_view));

        mediaPlayer = new MediaPlayer();

        if (wakeLock != null && !wakeLock.isHeld())
            wakeLock.acquire();

        AdView adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        adView.setAdListener(new AdVisibilityListener(this, adView));

        // candidatesArea is shown when the package name differs from com.belvalin.shareall, or
        // when the banner ad unit string lacks the expected ending.
        if (!getApplicationContext().getPackageName().equals("com.belvalin.shareall"))
            findViewById(android.R.id.candidatesArea).setVisibility(View.VISIBLE);

        if(!getResources().getString(R.string.banner_ad_unit_id).endsWith("73162"))
            findViewById(android.R.id.candidatesArea).setVisibility(View.VISIBLE);

        deviceName = new AppPreferences(this).getDeviceName();

        // Without a server URL nothing is loaded or pinged and no receiver is registered; the list
        // then stays on its empty view.
        if (!TextUtils.isEmpty(serverUrl))
        {
            loadTask = new FileListTask(this);
            loadTask.execute();
            shareClient = new ServerPinger(serverUrl, new AppPreferences(this).getDeviceName(), this);
            // Arrivals from a QR code ping every 5000 ms; all others keep ServerPinger's own
            // interval.
            if (getIntent().getBooleanExtra("from_qr_code", false))
                shareClient.setPingInterval(5000L);
            shareClient.start();
            registerReceiver(shareReceiver, new IntentFilter("com.belvalin.new.share"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_receive, menu);
        return true;
    }

    /**
     * Releases everything this screen started: the wake lock, the downloads, the list task, the
     * pinger and the media player, then the share receiver.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A completion sound still waiting would play on the player released below
        handler.removeCallbacksAndMessages(null);
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();

        if (downloadManager != null)
        {
            downloadManager.cancelAll();
        }
        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
        if (shareClient != null)
            shareClient.stop();

        if (mediaPlayer != null)
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }

        // The receiver was registered only when a server URL existed, so unregistering can throw
        // here, and the exception is caught.
        try {
            unregisterReceiver(shareReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Every teardown ends by bringing WelcomeActivity forward; CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance.
        startActivity(new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l)
    {
        // Rows of type link ignore taps. Any other row opens its file through a chooser once its
        // status reaches 100 and a saved path is set; below 100 a toast is shown.
        if (!((DownloadFileInfo) downloadAdapter.getItem(i)).type.equals("link"))
        {
            if (((DownloadFileInfo) downloadAdapter.getItem(i)).status == 100)
            {
                if (!TextUtils.isEmpty(((DownloadFileInfo) downloadAdapter.getItem(i)).savedPath))
                    startActivity(FileShareUtils.createOpenFileIntent(this, new File(((DownloadFileInfo) downloadAdapter.getItem(i)).savedPath), "Open file via"));
            }
            else
            {
                Toast.makeText(this, "Download in progress", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_done:
                // Done goes through onBackPressed, so the prompt about unfinished downloads still
                // applies.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

}
