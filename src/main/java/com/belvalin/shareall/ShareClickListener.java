/*
 * Opens FriendListActivity with MainActivity's selected items when the share button is clicked, or
 * shows a toast if nothing is selected.
 */
package com.belvalin.shareall;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class ShareClickListener implements View.OnClickListener {

    final MainActivity activity;

    ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectedItems.size() == 0) {
            Toast.makeText(activity, "No item is selected to share", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(activity, FriendListActivity.class);
        // putParcelableArrayListExtra needs an ArrayList, so selectedItems must be one at runtime
        // or the cast throws; the items travel under the key shared_data.
        intent.putParcelableArrayListExtra("shared_data", (ArrayList) activity.selectedItems);
        activity.startActivity(intent);
    }
}
