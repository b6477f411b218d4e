/*
 * Opens apps from launcher tiles. launchApplication asks the package manager for a launch intent.
 * When there is none, it maps sentinel names to a device-specific settings or media package, a
 * fixed alternate package, or the help screen. Any other package without a launch intent is sent
 * to its store page through takeMeToGooglePlay.
 */
package com.jalrovex.freetv.launcher.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.jalrovex.freetv.launcher.model.Device;
import com.jalrovex.freetv.launcher.ui.activity.HelpActivity;
import com.jalrovex.freetv.launcher.ui.view.NItemView;

public class GooglePlayHelper {

    private static String TAG = GooglePlayHelper.class.getSimpleName();

    /**
     * Tries the market: scheme first and opens the same id as a web URL when no activity handles
     * it. NEW_TASK is added because starting an activity from a non-Activity context needs it. A
     * failure in the fallback is not caught here.
     */
    public static void takeMeToGooglePlay(Context context, String appPackageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void launchApplication(Context context, NItemView item, String oper) {

        Log.d(TAG, "launchApplication " + item.getTitle() + " - " + item.getPackageName() + " - " + oper);

        try {
            Intent launchIntent;
            String appPackageName = item.getPackageName();
            PackageManager manager = context.getPackageManager();
            launchIntent = manager.getLaunchIntentForPackage(appPackageName);

            // A direct launch intent comes first, so sentinel names reach the branches below only
            // when no installed package has that name.
            if (launchIntent != null) {
                context.startActivity(launchIntent);

            } else {

                // Resolves this device's settings package through Device; if that package has no
                // launch intent either, nothing is started.
                if (appPackageName.equals("CONFIGURACION")) {

                    appPackageName = Device.getSettingsPackage();
                    launchIntent = manager.getLaunchIntentForPackage(appPackageName);

                    if (launchIntent != null) {
                        context.startActivity(launchIntent);
                    }
                } else {

                    if (appPackageName.equals("MULTIMEDIA")) {

                        appPackageName = Device.getMultimediaPackage();
                        launchIntent = manager.getLaunchIntentForPackage(appPackageName);

                        if (launchIntent != null) {
                            context.startActivity(launchIntent);
                        }
                    } else {

                        // The phone package name is swapped for the TV one; if that does not
                        // launch, no store page is opened.
                        if (appPackageName.equals("com.google.android.youtube")) {

                            appPackageName = "com.google.android.youtube.tv";
                            launchIntent = manager.getLaunchIntentForPackage(appPackageName);

                            if (launchIntent != null) {
                                context.startActivity(launchIntent);
                            }
                        } else {
                            if (appPackageName.equals("HELP")) {

                                Intent intent = new Intent(context, HelpActivity.class);
                                context.startActivity(intent);

                            } else {
                                takeMeToGooglePlay(context, appPackageName);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Every failure, including a failing store fallback, ends here with only a stack
            // trace.
            e.printStackTrace();
        }
    }
}
