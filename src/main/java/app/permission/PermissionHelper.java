/*
 * Runs the app's permission requests for storage or media, microphone and notifications, choosing
 * the manifest permission by Android version through SdkVersion checks. Single requests record a
 * code in pendingRequestCode. They then show a rationale dialog or request at once, with result
 * code 33. requestAllPermissions collects several types into pendingPermissions and asks for them
 * together with code 34. The activity must pass its permission result to handlePermissionResult,
 * which reads that shared static state to choose a listener callback, a toast or a settings
 * dialog. Each new request overwrites the state left by the one before.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.support.SdkVersion;

import java.util.ArrayList;

public abstract class PermissionHelper {

	/**
	 * Types in the last batch. Entry i must match permissions[i] and grantResults[i] of the
	 * code-34 result. It is empty until requestAllPermissions has run.
	 */
	private static ArrayList pendingPermissions = new ArrayList();
	/**
	 * Set by every request method.
	 */
	private static boolean permissionRequested;
	/**
	 * Code of the last single request: 0 write storage, 1 read external storage, 5 media images,
	 * 11 user-selected media plus images, 6 microphone, 15 notifications. handlePermissionResult
	 * switches on it for code-33 results, so it must be set before showRationaleDialog sends the
	 * request.
	 */
	private static int pendingRequestCode;
	/**
	 * Used as the settings dialog title and spliced into the rationale texts;
	 * requestAllPermissions replaces it.
	 */
	private static String appName = "Ringtone Maker Creator";
	/**
	 * The three rationale texts are built once from the starting appName when the class loads. A
	 * concatenated string does not follow later changes to the field, so refreshRationaleMessages
	 * rebuilds them.
	 */
	private static String storageRationale =
			"To Use this feature, please allow " + appName + " to Access Storage";
	private static String notificationRationale =
			"To Use this feature, please allow " + appName + " to send notifications";
	private static String microphoneRationale =
			"To use this feature please allow " + appName + " to use your phone micro phone";

	/**
	 * Returns false when no AlarmManager service is available, true when the SdkVersion check
	 * fails, and otherwise the system's answer on whether exact alarms may be scheduled.
	 */
	public static boolean canScheduleExactAlarms(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null) {
			return SdkVersion.isAfterAndroid11() ? alarmManager.canScheduleExactAlarms() : true;
		} else {
			return false;
		}
	}

	/**
	 * Called only when the permission is already held at request time; a grant given later arrives
	 * through PermissionResultListener instead.
	 */
	public interface PermissionCallback {
		void onGranted();
	}

	/**
	 * Calls back at once if RECORD_AUDIO is held; otherwise stores code 6 and hands off to
	 * showRationaleDialog, with the outcome arriving later through handlePermissionResult.
	 */
	public static void requestMicrophonePermission(Activity activity, PermissionCallback callback) {
		permissionRequested = true;
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			pendingRequestCode = 6;
			showRationaleDialog(activity, 6, microphoneRationale);
		} else {
			callback.onGranted();
		}
	}

	/**
	 * When the Android 13 check fails, POST_NOTIFICATIONS is never checked and the callback runs
	 * at once.
	 */
	public static void requestNotificationPermission(Activity activity, PermissionCallback callback) {
		permissionRequested = true;
		if (SdkVersion.isAndroid13OrLater() && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
				!= android.content.pm.PackageManager.PERMISSION_GRANTED) {
			pendingRequestCode = 15;
			showRationaleDialog(activity, 15, notificationRationale);
		} else {
			callback.onGranted();
		}
	}

	/**
	 * Takes the first branch whose version check passes, newest version first. Only a missing
	 * permission in that branch starts the rationale flow; every other path reaches the callback.
	 */
	public static void requestStoragePermission(Activity activity, PermissionCallback callback) {
		permissionRequested = true;
		// Either READ_MEDIA_VISUAL_USER_SELECTED or READ_MEDIA_IMAGES is enough here; code 11 is
		// used only when both are missing, and the request then asks for both.
		if (SdkVersion.isAndroid14OrLater()) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
					!= android.content.pm.PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
					!= android.content.pm.PackageManager.PERMISSION_GRANTED) {
				pendingRequestCode = 11;
				showRationaleDialog(activity, 11, storageRationale);
				return;
			}
		} else if (SdkVersion.isAndroid13OrLater()) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
					!= android.content.pm.PackageManager.PERMISSION_GRANTED) {
				pendingRequestCode = 5;
				showRationaleDialog(activity, 5, storageRationale);
				return;
			}
		} else if (SdkVersion.isAfterAndroid10()) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= android.content.pm.PackageManager.PERMISSION_GRANTED) {
				pendingRequestCode = 1;
				showRationaleDialog(activity, 1, storageRationale);
				return;
			}
		} else if (permissionRequested) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				pendingRequestCode = 0;
				showRationaleDialog(activity, 0, storageRationale);
				return;
			}
		}

		callback.onGranted();
	}

	/**
	 * Builds one batch of missing permissions and requests it with code 34. After the first run, a
	 * permission joins only when the system reports a rationale, which leaves out one the user
	 * chose not to be asked about again. Example: a first run on Android 13 with nothing granted
	 * queues [READ_13, AUDIO, NOTIFICATION].
	 */
	public static void requestAllPermissions(Activity activity, String appName) {
		// Set before refreshRationaleMessages so the rebuilt texts carry the new name.
		PermissionHelper.appName = appName;
		refreshRationaleMessages();
		permissionRequested = true;
		ArrayList permissions = new ArrayList();
		// A fresh list replaces the previous batch, so handlePermissionResult indexes this batch
		// from now on.
		pendingPermissions = permissions;
		if (!permissionRequested) return;

		// Check if it's the first time the app has been run
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Defaults to true when the key is absent, so on the first call every missing permission
		// is treated as askable.
		boolean isFirstTimeRun = sharedPreferences.getBoolean("first_time", true);

		// Navigate based on SDK version
		if (SdkVersion.isAndroid14OrLater()) {
			// As in requestStoragePermission, nothing is queued when either media permission is
			// held; otherwise READ_13 is queued before READ_14, which fixes their order in the
			// request.
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
					!= PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
					!= PackageManager.PERMISSION_GRANTED) {
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
								!= PackageManager.PERMISSION_GRANTED
						&& (isFirstTimeRun
						|| ActivityCompat.shouldShowRequestPermissionRationale(
						activity, Manifest.permission.READ_MEDIA_IMAGES))) {
					pendingPermissions.add(PermissionType.READ_13);
				}
				if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
								!= PackageManager.PERMISSION_GRANTED
						&& (isFirstTimeRun
						|| ActivityCompat.shouldShowRequestPermissionRationale(
						activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED))) {
					pendingPermissions.add(PermissionType.READ_14);
				}
			}

		} else if (SdkVersion.isAndroid13OrLater()) {
			// Check Android 13+ media read permission
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
							!= PackageManager.PERMISSION_GRANTED
					&& (isFirstTimeRun
					|| ActivityCompat
					.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_IMAGES))) {
				pendingPermissions.add(PermissionType.READ_13);
			}
		} else if (SdkVersion.isAfterAndroid10()) {
			// Check external storage read permission
			if (ContextCompat.checkSelfPermission(
							activity,
							Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED
					&& (isFirstTimeRun
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					activity,
					Manifest.permission.READ_EXTERNAL_STORAGE))) {
				pendingPermissions.add(PermissionType.READ);
			}
		} else {
			// Check older Android versions storage write permission
			if (ContextCompat.checkSelfPermission(
							activity,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED
					&& (isFirstTimeRun
					|| ActivityCompat.shouldShowRequestPermissionRationale(
					activity,
					Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
				pendingPermissions.add(PermissionType.WRITE);
			}
		}

		// Check microphone permission
		if (ContextCompat.checkSelfPermission(
						activity,
						Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED
				&& (isFirstTimeRun
				|| ActivityCompat.shouldShowRequestPermissionRationale(
				activity,
				Manifest.permission.RECORD_AUDIO))) {
			// AUDIO comes after any storage type and before NOTIFICATION; the fallback in
			// handlePermissionResult reads results by that position.
			pendingPermissions.add(PermissionType.AUDIO);
		}

		// Check notification permission for Android 13+
		if (SdkVersion.isAndroid13OrLater()) {
			if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
							!= PackageManager.PERMISSION_GRANTED
					&& (isFirstTimeRun
					|| ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS))) {
				pendingPermissions.add(PermissionType.NOTIFICATION);
			}
		}

		// Request permissions if there are any pending
		if (pendingPermissions.size() > 0) {
			// An empty batch sends nothing, so no code-34 result follows.
			requestPermissionList(activity, pendingPermissions);
		}

		// Update shared preference if it's the first run
		if (isFirstTimeRun) {
			// Written after the request is sent; apply() saves in the background, and later calls
			// queue only permissions with a rationale.
			sharedPreferences.edit().putBoolean("first_time", false).apply();
		}
	}

	/**
	 * Must run after appName changes, since the single-request methods pass these fields to
	 * showRationaleDialog.
	 */
	private static void refreshRationaleMessages() {
		storageRationale = "To use this feature, please allow " + appName + " to Access storage";
		notificationRationale = "To use this feature, please allow " + appName + " to send notifications";
		microphoneRationale = "To use this feature please allow " + appName + " to use your phone micro phone";
	}

	/**
	 * Checks POST_NOTIFICATIONS directly, without the Android 13 check that
	 * requestNotificationPermission applies.
	 */
	public static boolean hasNotificationPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * On 13 and later only READ_MEDIA_IMAGES counts, whereas requestStoragePermission on 14 and
	 * later also accepts READ_MEDIA_VISUAL_USER_SELECTED alone.
	 */
	public static boolean hasStoragePermission(Activity activity) {
		if (SdkVersion.isAndroid13OrLater()) {
			return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
					== PackageManager.PERMISSION_GRANTED;
		} else {
			if (SdkVersion.isAfterAndroid10()) {
				return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
								== PackageManager.PERMISSION_GRANTED;
			} else return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED;
		}

	}

	/**
	 * requestPermissionList maps READ to READ_EXTERNAL_STORAGE, READ_13 to READ_MEDIA_IMAGES,
	 * READ_14 to READ_MEDIA_VISUAL_USER_SELECTED, WRITE to WRITE_EXTERNAL_STORAGE, NOTIFICATION to
	 * POST_NOTIFICATIONS and AUDIO to RECORD_AUDIO.
	 */
	public enum PermissionType {
		READ,
		READ_13,
		WRITE,
		NOTIFICATION,
		AUDIO, READ_14
	}

	/**
	 * Runs from the Continue label. It dismisses the dialog, then posts a PermissionRequestTask
	 * 100 ms later on the current thread's looper. The posting sits in the finally block, so the
	 * request is still sent if dismiss throws.
	 */
	private static void dismissAndRetry(
			Dialog dialog,
			int requestCode,
			Activity activity, String permission, String extraPermission, android.view.View it) {
		try {
			dialog.dismiss();
		} finally {
			new Handler().postDelayed(new PermissionRequestTask(requestCode,
					activity,
					permission,
					extraPermission), 100);
		}
	}

	/**
	 * The four specific methods serve code-33 results and are chosen from pendingRequestCode, with
	 * codes 1, 5 and 11 all going to onPhotosGranted. onPermissionGranted serves code-34 results,
	 * once per granted type. Denials call no method.
	 */
	public interface PermissionResultListener {
		void onStorageGranted();

		void onPhotosGranted();

		void onNotificationGranted();

		void onMicrophoneGranted();

		void onPermissionGranted(PermissionType permissionType);
	}

	/**
	 * Takes the activity's permission-result arguments unchanged; request codes other than 33 and
	 * 34 are ignored.
	 */
	public static void handlePermissionResult(Activity activity, int requestCode,
			String[] permissions, int[] grantResults, PermissionResultListener listener) {
		// Empty arrays come back when the request was interrupted, and reading grantResults[0]
		// would then fail.
		if (grantResults.length == 0) return;
		// 34: batch request from requestPermissionList; 33: single request from the rationale flow
		if (requestCode == 34) {
			try {
				// Pairs each result with the batch entry at the same index; denied entries produce
				// no callback.
				for (int i = 0; i < permissions.length; i++) {
					PermissionType permissionType =
							(PermissionType) pendingPermissions.get(i);
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						listener.onPermissionGranted(permissionType);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// Reached when results outnumber batch entries; calls already made for lower
				// indices stand. The choice below adds at most one type, by position: the first
				// granted slot wins, slot 0 giving the version's storage type, slot 1 AUDIO and
				// slot 2 NOTIFICATION. Example: two results [DENIED, GRANTED] give AUDIO, while
				// more than three results give null and no callback.
				e.printStackTrace();
				// Infer the granted type from the number and order of results
				PermissionType type =
						(grantResults.length != 1 ?
								(grantResults.length == 2 ?
										(grantResults[0] == PackageManager.PERMISSION_GRANTED ?
												(SdkVersion.isAndroid14OrLater() ?
														PermissionType.READ_14 :
														SdkVersion.isAndroid13OrLater() ?
																PermissionType.READ_13
																:
																SdkVersion.isAfterAndroid10() ?
																		PermissionType.READ
																		:
																		PermissionType.WRITE)
												:
												(grantResults[1] == PackageManager.PERMISSION_GRANTED ?
														PermissionType.AUDIO :
														null
												))
										:
										(grantResults.length == 3 ?
												(grantResults[0] == PackageManager.PERMISSION_GRANTED ?
														(SdkVersion.isAndroid14OrLater() ?
																PermissionType.READ_14 :
																SdkVersion.isAndroid13OrLater() ?
																		PermissionType.READ_13 :
																		SdkVersion.isAfterAndroid10() ?
																				PermissionType.READ
																				: PermissionType.WRITE
														)
														: (grantResults[1] == PackageManager.PERMISSION_GRANTED ?
														PermissionType.AUDIO :
														(grantResults[2] == PackageManager.PERMISSION_GRANTED ?
																PermissionType.NOTIFICATION : null)))
												: null))
								: grantResults[0] == PackageManager.PERMISSION_GRANTED ?
										(SdkVersion.isAndroid14OrLater() ?
												PermissionType.READ_14 :
												SdkVersion.isAndroid13OrLater() ?
														PermissionType.READ_13 :
														SdkVersion.isAfterAndroid10() ?
																PermissionType.READ :
																PermissionType.WRITE)
										:
										null);
				if (type != null) {
					listener.onPermissionGranted(type);
				}
			}
		}

		else if (requestCode == 33) {
			// Only the first result is read, so for code 11 the outcome for
			// READ_MEDIA_VISUAL_USER_SELECTED, requested first, decides.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// A pendingRequestCode matching no case calls nothing.
				switch (pendingRequestCode) {
					case 0:
						listener.onStorageGranted();
						break;
					case 1:
					case 5:
					case 11:
						listener.onPhotosGranted();
						break;
					case 6:
						listener.onMicrophoneGranted();
						break;
					case 15:
						listener.onNotificationGranted();
						break;
				}
			} else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
				// True after a denial means the system will still prompt, so a toast suffices;
				// false means prompts are blocked, so the user is directed to app settings.
				if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
					String message;
					switch (pendingRequestCode) {
						case 0:
							message = "Storage permission needed";
							break;
						case 1:
						case 5:
						case 11:
							message = "Photos and Videos permission needed";
							break;
						case 6:
							message = "Micro phone permission needed";
							break;
						case 15:
							message = "Notification permission needed";
							break;
						default:
							message = null;
							break;
					}
					if (message != null) {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
					}
				} else {
					String settingsMessage;
					switch (pendingRequestCode) {
						case 0:
							settingsMessage = "You need to allow Access to Storage to use this feature";
							break;
						case 1:
						case 5:
						case 11:
							settingsMessage = "You need to allow Access to Storage to use this feature in this App";
							break;
						case 6:
							settingsMessage = "You need to allow Access to Phone Micro Phone to use this feature ";
							break;
						case 15:
							settingsMessage = "You need to allow to send notification to use this feature";
							break;
						default:
							// An unknown code shows no settings dialog.
							return;
					}
					showSettingsDialog(activity, settingsMessage);
				}
			}
		}

	}

	/**
	 * The string at each index comes from the list entry at that index, so results can be matched
	 * back to types.
	 */
	private static void requestPermissionList(Activity activity, ArrayList list) {
		if (list.size() > 0) {
			String[] permissions = new String[list.size()];
			for (int i = 0; i < permissions.length; i++) {
				PermissionType permissionType = (PermissionType) list.get(i);
				if (permissionType == PermissionType.READ) {
					permissions[i] = Manifest.permission.READ_EXTERNAL_STORAGE;
				} else if (permissionType == PermissionType.READ_13) {
					permissions[i] = Manifest.permission.READ_MEDIA_IMAGES;
				} else if (permissionType == PermissionType.WRITE) {
					permissions[i] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
				} else if (permissionType == PermissionType.NOTIFICATION) {
					permissions[i] = Manifest.permission.POST_NOTIFICATIONS;
				} else if (permissionType == PermissionType.AUDIO) {
					permissions[i] = Manifest.permission.RECORD_AUDIO;
				} else if (permissionType == PermissionType.READ_14) {
					permissions[i] = Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED;
				}
			}
			ActivityCompat.requestPermissions(
					activity,
					permissions,
					34);
		}
	}

	/**
	 * Maps the request code to a toast title and the permissions to ask for; an unknown code gets
	 * an empty title and READ_EXTERNAL_STORAGE. The message argument is the text shown inside the
	 * dialog.
	 */
	private static void showRationaleDialog(Context context, int requestCode, String message) {
		Activity activity = (Activity)context;
		String title;
		String[] toDoPermission;
		if (requestCode == 1) {
			title = "Photos and Videos permission needed";
			toDoPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
		} else if (requestCode == 5) {
			title = "Photos and Videos permission needed";
			toDoPermission = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
		} else if (requestCode == 0) {
			title = "Storage permission needed";
			toDoPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		} else if (requestCode == 15) {
			title = "Notification permission needed";
			toDoPermission = new String[]{Manifest.permission.POST_NOTIFICATIONS};
		} else if (requestCode == 6) {
			title = "Micro phone permission needed";
			toDoPermission = new String[]{Manifest.permission.RECORD_AUDIO};
		} else if (requestCode == 11) {
			title = "Photos and Videos permission needed";
			toDoPermission = new String[]{Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
					Manifest.permission.READ_MEDIA_IMAGES};
		} else {
			title = "";
			toDoPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
		}

		// The custom dialog appears only when the system suggests a rationale. Otherwise the
		// request goes out at once, with both permissions for code 11 as the dialog's path sends.
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, toDoPermission[0])) {
			// Only Continue sends a request; Not Now or a tap outside closes the dialog with no
			// request and no result.
			Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);

			LinearLayout content = new LinearLayout(activity);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setBackgroundColor(0xffffffff);

			LinearLayout buttons = new LinearLayout(activity);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			buttons.setBackgroundColor(0xffffffff);
			// With a weight sum of 2 and weight 1 on each label, Not Now and Continue each take
			// half the row.
			buttons.setWeightSum(2f);

			LinearLayout buttonsLayout = new LinearLayout(activity);
			buttonsLayout.setOrientation(LinearLayout.VERTICAL);
			buttonsLayout.setBackgroundColor(0xffffffff);
			buttonsLayout.setPadding(20, 20, 20, 20);

			LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsTitle.setMargins(0, 20, 0, 10);

			TextView titleText = new TextView(activity);
			titleText.setLayoutParams(paramsTitle);
			titleText.setTextColor(0xff000000);
			titleText.setGravity(Gravity.CENTER);

			buttonsLayout.addView(titleText);

			LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonsParams.setMargins(0, 30, 0, 30);
			buttons.setLayoutParams(buttonsParams);

			TextView notNowText = new TextView(activity);
			notNowText.setText("Not Now");
			notNowText.setTextSize(20f);

			LinearLayout.LayoutParams notNowParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			notNowText.setLayoutParams(notNowParams);
			notNowText.setTextColor(Color.parseColor("#009688"));
			notNowText.setGravity(Gravity.CENTER);
			notNowText.setTypeface(Typeface.DEFAULT_BOLD);
			buttons.addView(notNowText);

			TextView continueText = new TextView(activity);
			continueText.setText("Continue");
			continueText.setTextSize(20f);

			continueText.setTypeface(Typeface.DEFAULT_BOLD);
			continueText.setGravity(Gravity.CENTER);
			continueText.setTextColor(Color.parseColor("#009688"));

			LinearLayout.LayoutParams continueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			continueText.setLayoutParams(continueParams);

			buttons.addView(continueText);
			buttonsLayout.addView(buttons);

			dialog.setContentView(buttonsLayout);

			titleText.setText(message);

			// pendingRequestCode keeps its value here until the next request overwrites it.
			notNowText.setOnClickListener(v -> {
				dialog.dismiss();
				Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
			});
			// Code 11 also passes its second permission, so the delayed request asks for both;
			// other codes pass null.
			continueText.setOnClickListener(v
					-> dismissAndRetry(dialog, requestCode, activity, toDoPermission[0],
					requestCode == 11 ? toDoPermission[1] : null, v));
			dialog.show();

		} else {

			// Without a rationale the request goes out at once, and its result comes back with
			// code 33, the same as after Continue.
			ActivityCompat.requestPermissions(activity, requestCode == 11 ? toDoPermission : new String[]{toDoPermission[0]}, 33);
		}
	}

	/**
	 * OK opens the app's settings page; Cancel only closes the dialog.
	 */
	private static void showSettingsDialog(Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setTitle(appName)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						openAppSettings(activity);
					}
				})
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}

	/**
	 * Opens the settings page for this package through its package URI. NEW_TASK, NO_HISTORY and
	 * EXCLUDE_FROM_RECENTS keep that page out of the app's task and the recents list.
	 */
	private static void openAppSettings(Activity activity) {
		if (activity == null) return;
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
		Toast.makeText(activity, "Click on Permissions", Toast.LENGTH_SHORT).show();
	}
}
