/*
 * Once the download manager reports that every download has finished, this sets the speed label to
 * Completed and plays the bundled ding sound through the activity's shared MediaPlayer; with no
 * manager, or with downloads still running, it does nothing.
 */
package com.belvalin.shareall;

import android.content.res.AssetFileDescriptor;
import android.widget.TextView;

class CompletionSoundTask implements Runnable {
    final ReceiveActivity activity;

    CompletionSoundTask(ReceiveActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.downloadManager != null && activity.downloadManager.isAllFinished()) {
            ((TextView) activity.findViewById(R.id.speed)).setText("Completed");

            try {
                // reset returns the shared player to idle, so a new data source can be set even
                // after an earlier play.
                activity.mediaPlayer.reset();
                AssetFileDescriptor afd = activity.getResources().getAssets().openFd("sound/ding.mp3");
                activity.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                activity.mediaPlayer.prepare();
                activity.mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
