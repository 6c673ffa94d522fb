/*
 * Sends the current share to another device in the background while a progress dialog blocks the
 * screen, then reports the result in an alert. The background step saves FriendListActivity's
 * shareItems against the target, broadcasts a change notice, and for a shared non-directory entry
 * pings the target over UDP, setting failed if no reply arrives. onPostExecute shows a success or
 * failure dialog whose buttons hand control to FinishShareListener or CancelDialogListener;
 * FinishShareListener reads failed to decide whether to leave the screen.
 */
package com.belvalin.shareall;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.belvalin.data.ShareEntry;
import com.belvalin.utils.FileShareUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class SendShareTask extends AsyncTask<ShareEntry, Integer, Integer> {

	final FriendListActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Set from entry.id on the worker thread and read on the UI thread in showResult.
	 */
	private String targetName = "";
	/**
	 * Set to true only when all UDP attempts go unanswered.
	 */
	boolean failed = false;

	public SendShareTask(FriendListActivity activity) {
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("Sending share information...");
		// Not cancelable, so the user cannot dismiss it before showResult does.
		progressDialog.setCancelable(false);
	}

	/**
	 * Called through doInBackground. The count is taken before the store update, so it is returned
	 * even if saveFiles throws.
	 */
	protected Integer shareInBackground(ShareEntry... params) {
		ShareEntry entry = params[0];
		targetName = entry.id;
		int numItems = activity.shareItems.size();
		try {
			activity.fileStore.saveFiles(activity.shareItems, entry.path, entry.id);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Tells other components that the share store changed, passing the target address as
		// shared_ip_addr.
		Intent intent = new Intent("com.simplesoltuions.db.change.broadcast");
		intent.putExtra("shared_ip_addr", entry.path);
		activity.sendBroadcast(intent);

		if (!entry.isDirectory && entry.isShared) {

			// Notify the receiver over UDP and wait for an answer, up to three attempts
			DatagramSocket socket = null;
			try {
				socket = new DatagramSocket();

				// The message is NSA@<device name>@<local IP>, sent to port 8072 of the host named
				// by entry.path.
				String notify = "NSA@"
						+ activity.preferences.getDeviceName() + "@"
						+ FileShareUtils.getLocalIpAddress(activity);

				byte[] sendData = notify.getBytes();
				DatagramPacket sendPacket = new DatagramPacket(sendData,
						sendData.length,
						InetAddress.getByName(entry.path),
						8072);
				// Each receive waits up to one second, so the whole exchange takes about three
				// seconds when the peer stays silent.
				socket.setSoTimeout(1000);
				byte[] buffer = new byte[4096];
				int retry = 3;
				// Each attempt resends the packet; a receive timeout or error continues to the
				// next attempt, while any reply breaks out with retry still above zero. Example:
				// silence on all three tries counts 3, 2, 1 down to 0, and only then is failed
				// set.
				for (; retry > 0; retry--) {
					socket.send(sendPacket);
					DatagramPacket receivePacket = new DatagramPacket(buffer,
							buffer.length);
					try {
						socket.receive(receivePacket);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					break;
				}
				if (retry == 0) {
					failed = true;
				}
			} catch (Exception e) {
				// Errors outside the receive loop, such as an unknown host, are only logged;
				// failed stays false in that case.
				e.printStackTrace();
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
		}
		return numItems;
	}

	protected void showResult(Integer res) {
		super.onPostExecute(res);
		progressDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (failed) {
			builder.setTitle(activity.getResources().getString(R.string.failed));
			builder.setMessage(targetName
					+ " "
					+ activity.getResources().getString(
							R.string.not_responding));
		} else {
			builder.setTitle(activity.getResources().getString(R.string.success));
			// More than one item picks the plural items_with text; 0 and 1 use item_with, so 1
			// reads as a count of 1 followed by item_with and the target name.
			if (res > 1) {
				builder.setMessage(activity.getResources().getString(
						R.string.successfully_shared)
						+ " "
						+ res
						+ " "
						+ activity.getResources().getString(R.string.items_with)
						+ " " + targetName + ".");
			} else {
				builder.setMessage(activity.getResources().getString(
						R.string.successfully_shared)
						+ " "
						+ res
						+ " "
						+ activity.getResources().getString(R.string.item_with)
						+ " " + targetName + ".");
			}
		}
		// Not cancelable, so the dialog closes only through its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton(activity.getResources().getString(
				R.string.finish), new FinishShareListener(this));

		builder.setNegativeButton(activity.getResources().getString(
				R.string.share_with_other), new CancelDialogListener(this));

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected Integer doInBackground(ShareEntry... params) {
		// Runs on a worker thread; all dialog work happens later in showResult through
		// onPostExecute.
		return shareInBackground(params);
	}

	@Override
	protected void onPostExecute(Integer res) {
		showResult(res);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown on the UI thread before the background work starts, and dismissed in showResult.
		progressDialog.show();
	}
}
