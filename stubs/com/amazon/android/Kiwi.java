package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stand-in for the app store's licence (DRM) check, which can't be had here. It always refuses:
 * onCreate shows a dialog saying that the licence could not be confirmed, and its button finishes
 * the activity. Nothing passes the refusal.
 */
public class Kiwi {
	private static final int DIALOG_LICENCE = 1000;

	public static void onCreate(Activity activity, boolean checkLicence) {
		if (checkLicence) {
			activity.showDialog(DIALOG_LICENCE);
		}
	}

	public static Dialog onCreateDialog(final Activity activity, int id) {
		if (id != DIALOG_LICENCE) {
			return null;
		}

		return new AlertDialog.Builder(activity)
				.setMessage("The licence for this application could not be confirmed.")
				.setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.create();
	}

	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
