/*
 * Runs on the UI thread after a directory could not be listed. It closes the fragment's progress
 * dialog and shows a "Permission denied" toast using the activity the scan captured.
 */
package com.belvalin.browse;

import android.widget.Toast;

class PermissionDeniedRunnable implements Runnable {
    final FileScanThread scanTask;
    
    PermissionDeniedRunnable(FileScanThread scanTask) {
        this.scanTask = scanTask;
    }
    
    @Override
    public void run() {
        scanTask.owner.progressDialog.dismiss();
        Toast.makeText(scanTask.activity, "Permission denied",
                Toast.LENGTH_LONG).show();
    }
}
