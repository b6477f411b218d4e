/*
 * Static queries the launcher's screens call: the launchable activities with label, icon, system
 * flag and favorite mark, and the current Bluetooth, Ethernet, Wi-Fi, signal and battery state.
 * The network and Wi-Fi queries read system services through NoblexApp.getContext(), while
 * loadApps and getBatteryPercentage use the context passed in. Nothing is cached, so each call
 * reads the state as it is then.
 */
package com.jalrovex.freetv.launcher.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.jalrovex.freetv.launcher.NoblexApp;
import com.jalrovex.freetv.launcher.model.AppDetail;
import com.jalrovex.freetv.launcher.model.FavoriteDetail;

import java.util.ArrayList;

/**
 * App list and device status queries used by the screens and the clock tick.
 */
public class Utils {

    /**
     * Every installed activity that answers MAIN with LAUNCHER, the same ones that
     * getLaunchIntentForPackage opens.
     */
    public static ArrayList<AppDetail> loadApps(Context context) {
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ArrayList<AppDetail> apps = new ArrayList<AppDetail>();
        // One AppDetail is added per resolved activity, so a package with two launcher activities
        // appears twice under the same name.
        for (ResolveInfo info : manager.queryIntentActivities(intent, 0)) {
            AppDetail app = new AppDetail();
            app.label = info.loadLabel(manager).toString();
            app.name = info.activityInfo.packageName;
            app.icon = info.activityInfo.loadIcon(manager);
            app.isSystemApp = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            // The favorite mark is set only here, so a later change to the favorites shows only
            // after the list is loaded again.
            app.isFavorite = FavoriteDetail.getByPackageName(app.name) != null;
            apps.add(app);
        }
        return apps;
    }

    public static boolean isBluetoothAvailable() {
        // getDefaultAdapter gives null on hardware without Bluetooth; that, like a present but
        // disabled adapter, counts as unavailable.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isEthernetConnected() {
        return isConnected(ConnectivityManager.TYPE_ETHERNET);
    }

    public static boolean isWifiConnected() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnected(int networkType) {
        ConnectivityManager manager = (ConnectivityManager) NoblexApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo gives null for a network type the device lacks, which counts as not
        // connected.
        NetworkInfo info = manager.getNetworkInfo(networkType);
        return info != null && info.isConnected();
    }

    /**
     * The Wi-Fi signal as a percent, 0 to 100.
     */
    public static int getWifiStrength() {
        WifiManager manager = (WifiManager) NoblexApp.getContext().getSystemService(Context.WIFI_SERVICE);
        // calculateSignalLevel maps the RSSI onto levels 0 to numLevels minus one, so 101 levels
        // yield a percent from 0 to 100.
        return WifiManager.calculateSignalLevel(manager.getConnectionInfo().getRssi(), 101);
    }

    /**
     * The battery level as a percent, from the sticky battery broadcast; 0 when there is none.
     */
    public static int getBatteryPercentage(Context context) {
        // A null receiver registers nothing and only returns the last sticky battery intent, or
        // null if none was ever sent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Level 114 on scale 200 gives 114 * 100 / 200 = 57; a missing scale defaults to 100, and
        // the integer division rounds down.
        return level * 100 / scale;
    }
}
