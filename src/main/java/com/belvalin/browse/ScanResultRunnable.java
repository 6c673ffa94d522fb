/*
 * Applies a finished scan on the UI thread. It closes the progress dialog, replaces the adapter's
 * contents with the new entries sorted case-insensitively by name, and, when asked, scrolls back
 * to the fragment's saved position.
 */
package com.belvalin.browse;

import java.util.List;

class ScanResultRunnable implements Runnable {
    final FileScanThread scanTask;
    final List entries;
    
    ScanResultRunnable(FileScanThread scanTask, List entries) {
        this.scanTask = scanTask;
        this.entries = entries;
    }
    
    @Override
    public void run() {
        scanTask.owner.progressDialog.dismiss();
        synchronized (scanTask.owner.adapter) {
            scanTask.owner.adapter.clear();
            scanTask.owner.adapter.notifyDataSetChanged();
        }
        scanTask.owner.adapter.addAll(entries);
        scanTask.owner.adapter.sort(new FileNameComparator(this));
        scanTask.owner.adapter.notifyDataSetChanged();
        // Only scans started with restoreSelection jump back to savedPosition, which is applied
        // after sorting.
        if (scanTask.restoreSelection)
            scanTask.owner.getListView().setSelection(scanTask.owner.savedPosition);
    }
}
