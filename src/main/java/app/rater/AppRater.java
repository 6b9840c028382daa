/*
 * Decides on each launch whether to ask for a rating, keeping its counters in the private
 * "apprater" SharedPreferences file. countLaunch first clears the counters if a watched version
 * value changed, stops if the user opted out, and otherwise bumps the launch count, records the
 * first-launch time and shows the dialog once a launch or day threshold is met. The dialog's
 * buttons write back through the same editor, so later launches see the choice, and Rate opens the
 * page that storeLinks builds.
 */
package app.rater;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.log.DebugLog;

import com.p9videos.photovideomaker.R;

public class AppRater {
	/**
	 * These thresholds replace the caller's days and launches once the user has picked Later,
	 * which sets remindmelater.
	 */
	public static int remindDays = 3;
	public static int remindLaunchCount = 7;
	public static boolean hideNoThanks = false;
	/**
	 * When set, a change in version name or code clears all rating state, so a new release can
	 * prompt again.
	 */
	public static boolean checkVersionName = false;
	public static boolean checkVersionCode = false;
	public static boolean cancelable=true;
	/**
	 * Builds the URI that openMarket opens, which is a Play Store market link by default.
	 */
	public static StoreLinkProvider storeLinks = new PlayStoreLinks();

	public static ReminderListener reminderListener = null;

	public interface ReminderListener{
		void onRemindLater();
	}

	public static ReminderListener getReminderListener() {
		return reminderListener;
	}

	public static void onAppLaunch(Context ctx) {
		countLaunch(ctx, 1, 3);
	}

	public static void countLaunch(Context context, int daysUntilPrompt, int launchesUntilPrompt) {
		SharedPreferences prefs = context.getSharedPreferences( "apprater", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		AppInfo appInfo = AppInfo.readAppInfo( context);

		if (checkVersionName) {
			String lastVersion = prefs.getString("app_version_name", "none");
			if (!appInfo.getVersionName().equals(lastVersion)) {
				editor.putString("app_version_name", appInfo.getVersionName());
				// resetRatePrefs applies its own editor, and apply updates the in-memory prefs at
				// once, so the reads below already see the cleared values.
				resetRatePrefs(context);
				applyChanges(editor);
			}
		}

		if (checkVersionCode) {
			int lastVersionCode = prefs.getInt("app_version_code", -1);
			if (appInfo.getVersionCode() != lastVersionCode) {
				editor.putInt("app_version_code", appInfo.getVersionCode());
				resetRatePrefs(context);
				applyChanges(editor);
			}
		}

		// An opt-out stops counting, but the version checks above run first and may have cleared
		// it.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		if( prefs.getBoolean("remindmelater", false)){
			daysUntilPrompt=remindDays;
			launchesUntilPrompt=remindLaunchCount;
		}

		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first launch has been recorded yet, so the current time is stored as the
		// start of the counting window.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Show once enough launches or enough days have passed
		if (launch_count >= launchesUntilPrompt
				|| System.currentTimeMillis() >= date_firstLaunch + (daysUntilPrompt * 24 * 60 * 60 * 1000)) {
			// With onAppLaunch's 1 day and 3 launches, the third launch shows the dialog, and so
			// does any launch 86,400,000 ms after the first. The editor is still applied below,
			// before any button is pressed.
			showRateDialog(context, editor);
		}

		applyChanges(editor);
	}

	/**
	 * A null editor still shows the dialog, but its buttons then persist nothing.
	 */
	@SuppressLint("NewApi")
	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog);
		AppInfo.readAppInfo( context);
		builder.setTitle("Rate Us");
		builder.setMessage("Hope you like Reelcraft, Please take a moment to rate us");
		builder.setCancelable(cancelable);
		builder.setPositiveButton(
				"Rate",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						openMarket( context);
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							applyEditor(editor);
						}
						dialog.dismiss();
					}
				});
		// Later restarts the window and makes countLaunch use remindDays and remindLaunchCount
		// from then on.
		builder.setNeutralButton(
				"Later",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (getReminderListener() != null) {
							getReminderListener().onRemindLater();
						}
						if (editor != null) {
							// Restart the reminder period from now
							editor.putLong("date_firstlaunch", System.currentTimeMillis());
							editor.putLong("launch_count", 0);
							editor.putBoolean("remindmelater", true);
							editor.putBoolean("dontshowagain", false);
							applyEditor(editor);
						}
						dialog.dismiss();
					}
				}
		);
		if (!hideNoThanks) {
			// No Thanks sets dontshowagain, so countLaunch returns early until a version reset
			// clears it.
			builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (getReminderListener() != null) {
								getReminderListener().onRemindLater();
							}

							if (editor != null) {
								editor.putBoolean("dontshowagain", true);
								editor.putBoolean("remindmelater", false);
								editor.putLong("date_firstlaunch", System.currentTimeMillis());
								editor.putLong("launch_count", 0);
								applyEditor(editor);
							}
							dialog.dismiss();
						}
					}
			);
		}
		final AlertDialog dialog = builder.create();
		// Once the dialog is shown, if the positive button's right edge passes its parent's width,
		// the buttons are stacked vertically and aligned to the end. Any failure, such as a parent
		// that is not a LinearLayout, keeps the default layout.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				try {
					Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
					if (btn != null) {
						LinearLayout parent = (LinearLayout) btn.getParent();
						if (parent != null) {
							boolean arrangeVertical = (btn.getLeft() + btn.getWidth() > parent.getWidth());
							if (arrangeVertical) {
								parent.setOrientation(LinearLayout.VERTICAL);
								parent.setGravity(Gravity.END);
							}
						}
					}
				} catch (Exception ignore) {
				}
			}
		});
		dialog.show();
	}

	public static void applyEditor(SharedPreferences.Editor editor) {
		applyChanges(editor);
	}

	public static void setPackageName(String name) {
		storeLinks.setPackageOverride(name);
	}

	public static void openMarket(final Context context) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, storeLinks.buildUri(context)));
		} catch (ActivityNotFoundException e) {
			DebugLog.error( AppRater.class.getSimpleName(),"Market Intent not found");
		}
	}

	@SuppressLint("NewApi")
	public static void applyChanges(SharedPreferences.Editor editor){
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			editor.apply();
		}else{
			editor.commit();
		}
	}

	/**
	 * Clears the opt-out and remind flags and zeroes the count through a separate editor,
	 * restarting the window from now.
	 */
	public static void resetRatePrefs(Context mContext){
		SharedPreferences.Editor editor = mContext.getSharedPreferences( "apprater", Context.MODE_PRIVATE).edit();

		editor.putBoolean("dontshowagain", false);
		editor.putBoolean("remindmelater", false);
		editor.putLong("launch_count", 0);
		editor.putLong("date_firstlaunch", System.currentTimeMillis());
		applyChanges(editor);
	}
}
