/*
 * A Runnable posted by dismissAndRetry that sends the delayed request under code 33, so
 * handlePermissionResult treats it like a direct request. Code 11 asks for both permissions, and
 * any other code asks for the first alone.
 */
package app.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

class PermissionRequestTask implements Runnable {

	private final Activity activity;
	private final String permission;
	private final String extraPermission;
	private final int requestCode;

	PermissionRequestTask(int requestCode, Activity activity, String permission, String extraPermission) {
		this.requestCode = requestCode;
		this.activity = activity;
		this.permission = permission;
		this.extraPermission = extraPermission;
	}

	@Override
	public void run() {
		if (requestCode == 11) {
			ActivityCompat.requestPermissions(activity, new String[]{permission, extraPermission}, 33);
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{permission}, 33);
		}
	}
}
