/*
 * Keeps a launch counter in private shared preferences and, once the counter reaches
 * LAUNCHES_UNTIL_PROMPT, asks for a store rating on every launch. app_launched is the only entry
 * point. It checks the opt-out flag, then increments and stores the count, then builds the dialog.
 * Rate and No thanks both set the opt-out flag, so later calls return at once. Later sets nothing,
 * so the prompt comes back on the next launch.
 */
package catalog.nails.egorkovv.nails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Counts the app's launches and, from LAUNCHES_UNTIL_PROMPT on, asks the user to rate the app
 * until the user rates it or declines.
 */
public class AppRater {

    /**
     * With 3, the first two calls store counts 1 and 2 and return, and the third stores 3 and
     * shows the dialog.
     */
    private static final int LAUNCHES_UNTIL_PROMPT = 3;
    private static final String PREFS = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dontshowagain";

    /**
     * The same context shows the dialog and starts the store activity.
     */
    public static void app_launched(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The flag is checked before counting, so the counter stops growing once the user has
        // rated or declined.
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
            return;
        }
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        prefs.edit().putLong(LAUNCH_COUNT, launchCount).apply();
        // Nothing resets the count, so every launch from the threshold on shows the dialog until
        // the flag is set.
        if (launchCount < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate " + context.getString(R.string.app_name))
                .setMessage("If you enjoy using " + context.getString(R.string.app_name)
                        + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is written before the store activity starts, so the prompt
                        // stays off even if that start fails.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                        // The store target comes from the running package name rather than a fixed
                        // id.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Later", null)
                .setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sets the same flag as rating but opens nothing.
                        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
