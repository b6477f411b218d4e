/*
 * Holds the launcher's process-wide state in static fields: a fixed home row of apps and a
 * favorites list of at most ten positions, each built lazily on first get from resources and the
 * settings store. onCreate must run first, because the list builders read the context through the
 * static instance it sets. Favorites are edited in memory through the add and delete methods, each
 * of which raises a changed flag that the UI can poll and clear. manageFavoriteApps writes the
 * list back to the keys favorite1 to favorite10 after dropping icon-less entries and renumbering
 * positions to match list indexes.
 */
package com.jalrovex.freetv.launcher;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.jalrovex.freetv.launcher.helper.SettingsManagerHelper;
import com.jalrovex.freetv.launcher.model.FavoriteDetail;
import com.jalrovex.freetv.launcher.model.InicioDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoblexApp extends Application {

    private static String TAG = NoblexApp.class.getSimpleName();

    /**
     * Set in onCreate; getContext and the lazy list builders dereference it, so they throw
     * NullPointerException if reached before the Application is created.
     */
    private static NoblexApp singleton = null;
    private static SettingsManagerHelper settingsManager;
    private static List<InicioDetail> apps;
    private static List<FavoriteDetail> favorites;
    /**
     * Raised by in-memory changes to favorites and lowered only by clearFavoritesUpdated; readers
     * poll it through its getter.
     */
    private static boolean isFavoritesUpdated = false;
    @Override
    public void onCreate() {
        super.onCreate();
        // The instance must be stored before the settings helper is built, because the helper's
        // constructor argument comes from getContext, which reads this field.
        singleton = this;
        singleton.initializeInstance();
        settingsManager = new SettingsManagerHelper(NoblexApp.getContext());
    }

    protected void initializeInstance() {
    }

    public static NoblexApp getInstance() {
        return singleton;
    }
    public static Context getContext() {
        return singleton.getApplicationContext();
    }

    /**
     * Builds the home row on the first call and then returns the same list object, so callers
     * share it and any change they make is seen by everyone.
     */
    public static List<InicioDetail> getInicioApps() {
        if(apps == null) {
            setInicioApps();
        }
        return apps;
    }

    /**
     * Same lazy pattern; the first call also reads the saved slots through settingsManager, so it
     * must come after onCreate.
     */
    public static List<FavoriteDetail> getFavoriteApps() {
        if(favorites == null) {
            setFavoriteApps();
        }
        return favorites;
    }

    private static void setInicioApps() {

        // List order comes from the add calls below, not from declaration order; only the first
        // entry sets position, and the others keep the int default 0.
        apps = new ArrayList<InicioDetail>();

        InicioDetail youtubeApp = new InicioDetail();
        youtubeApp.position = 1;
        youtubeApp.title = "YouTube";
        youtubeApp.color = getContext().getResources().getColor(R.color.googleplay);
        youtubeApp.icon = getContext().getResources().getDrawable(R.mipmap.googleplay);
        youtubeApp.packageName = "com.google.android.youtube.tv";

        InicioDetail pandaBoxApp = new InicioDetail();
        pandaBoxApp.title = "Panda Box";
        pandaBoxApp.color = getContext().getResources().getColor(R.color.youtube);
        pandaBoxApp.icon = getContext().getResources().getDrawable(R.mipmap.youtube);
        pandaBoxApp.packageName = "com.gemini.panda";

        InicioDetail spotifyApp = new InicioDetail();
        spotifyApp.title = "Spotify";
        spotifyApp.color = getContext().getResources().getColor(R.color.chrome);
        spotifyApp.icon = getContext().getResources().getDrawable(R.mipmap.chrome);
        spotifyApp.packageName = "com.spotify.music";

        InicioDetail chromeApp = new InicioDetail();
        chromeApp.title = "Chrome";
        chromeApp.color = getContext().getResources().getColor(R.color.mediacenter);
        chromeApp.icon = getContext().getResources().getDrawable(R.mipmap.mediacenter);
        chromeApp.packageName = "com.android.chrome";

        InicioDetail playStoreApp = new InicioDetail();
        playStoreApp.title = "Play Store";
        playStoreApp.color = getContext().getResources().getColor(R.color.settings);
        playStoreApp.icon = getContext().getResources().getDrawable(R.mipmap.settings);
        playStoreApp.packageName = "com.android.vending";

        InicioDetail netflixApp = new InicioDetail();
        netflixApp.title = "Netflix";
        netflixApp.color = getContext().getResources().getColor(R.color.netflix);
        netflixApp.icon = getContext().getResources().getDrawable(R.mipmap.netflix);
        netflixApp.packageName = "com.netflix.mediaclient";

        InicioDetail cleanMasterApp = new InicioDetail();
        cleanMasterApp.title = "Clean Master";
        cleanMasterApp.color = getContext().getResources().getColor(R.color.spotify);
        cleanMasterApp.icon = getContext().getResources().getDrawable(R.mipmap.spotify);
        cleanMasterApp.packageName = "com.cleanmaster.mguard";


        InicioDetail melonVpnApp = new InicioDetail();
        melonVpnApp.title = "Melon VPN";
        melonVpnApp.color = getContext().getResources().getColor(R.color.wifi_display);
        melonVpnApp.icon = getContext().getResources().getDrawable(R.mipmap.wifi_display);
        melonVpnApp.packageName = "co.vpnmelon.free.unblock.unlimited.turbo.proxy";

        apps.add(youtubeApp);
        apps.add(pandaBoxApp);
        apps.add(spotifyApp);
        apps.add(chromeApp);
        apps.add(playStoreApp);
        apps.add(netflixApp);
        apps.add(cleanMasterApp);
        apps.add(melonVpnApp);

    }

    private static void setFavoriteApps() {
        Log.d(TAG, "load setFavoriteApps");
        favorites = new ArrayList<FavoriteDetail>();
        // Slot 1 starts with this placeholder, whose package name is the sentinel FAVORITE, so
        // restored entries take positions 2 through 10. manageFavoriteApps saves it to favorite1
        // like any entry, and on reload the duplicate check in addFavoriteApps skips it.
        FavoriteDetail favorite = new FavoriteDetail();

        favorite.position = 1;
        favorite.title = "1";
        favorite.color = getContext().getResources().getColor(R.color.favorite);
        favorite.icon = getContext().getResources().getDrawable(R.mipmap.favorite);
        favorite.packageName = "FAVORITE";

        favorites.add(favorite);
        // favorites is assigned above before this loop, so addFavoriteApps and its duplicate
        // lookup see the list being built instead of starting another load; each restored entry
        // also raises isFavoritesUpdated.
        for (int i=1; i<=10; i++){
            String appPackageName = settingsManager.getString("favorite"+String.valueOf(i));
            // An empty string marks an unused slot, since manageFavoriteApps clears all ten keys
            // to "". Entries restored here get the package name as title, as the picker gives
            // them, and the installed app's icon, or none when the app is gone.
            if(!appPackageName.isEmpty()) {
                Drawable icon = null;
                try {
                    PackageManager manager = getContext().getPackageManager();
                    // A package that is no longer installed leaves icon null, and the next
                    // manageFavoriteApps drops that entry.
                    icon = manager.getApplicationInfo(appPackageName, 0).loadIcon(manager);
                } catch (PackageManager.NameNotFoundException ignored) {}
                NoblexApp.addFavoriteApps(appPackageName,appPackageName,icon);
                Log.d(TAG, "SettingsManager getString "+appPackageName);
            }
        }
    }

    /**
     * Appends at position size+1 and returns true, or returns true with no change when the package
     * is already listed. Capacity is ten positions: with the placeholder plus nine entries, size
     * is 10, position becomes 11, a toast is shown and false is returned. A caught exception also
     * gives false. Nothing is written to settings here.
     */
    public static boolean addFavoriteApps(String title, String packageName, Drawable icon) {
        Log.d(TAG, "addFavoriteApps - item: "+packageName);
        try {
            FavoriteDetail favorite = new FavoriteDetail();
            int position = favorites.size()+1;
            if(FavoriteDetail.getByPackageName(packageName)!=null)return true;

            if(position <= 10) {
                favorite = new FavoriteDetail();
                favorite.position = position;
                favorite.title = title;
                favorite.packageName = packageName;
                // A null icon leaves the field unset, and the next manageFavoriteApps removes such
                // an entry.
                if(icon!=null)favorite.icon = icon;
                favorite.color = getContext().getResources().getColor(R.color.white);
                favorites.add(favorite);
				isFavoritesUpdated = true;
                Log.d(TAG, "isFavoritesUpdated");
                return true;

            } else {
                Toast.makeText(getContext(),R.string.favoritos_full,Toast.LENGTH_SHORT).show();
            }

        } catch(Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }

        return false;
    }

    /**
     * Replaces the entry at index position-1, so position must equal list index plus one; an index
     * outside the list throws, and the exception is only logged. Settings are not written here.
     */
    public static void addFavoriteApps(FavoriteDetail favorite) {
        Log.d(TAG, "addFavoriteApps - item: "+favorite.packageName);
        try {
            favorites.set((favorite.position - 1), favorite);
            isFavoritesUpdated = true;
            Log.d(TAG, "isFavoritesUpdated");

        } catch(Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
    }

    /**
     * Removes by index position-1, which relies on the positions-match-index rule that
     * manageFavoriteApps restores, then calls it to renumber and save. Example: with [FAVORITE 1,
     * A 2, B 3, C 4], deleting B moves C to 3 and saves favorite1=FAVORITE, favorite2=A,
     * favorite3=C.
     */
    public static void deleteFavoriteApps(FavoriteDetail favorite) {
        Log.d(TAG, "deleteFavoriteApps - item: "+favorite.packageName);
        try{
            favorites.remove(favorite.position - 1);
            isFavoritesUpdated = true;
            Log.d(TAG, "isFavoritesUpdated");
            manageFavoriteApps();
        } catch(Exception e) {
            Log.e(TAG, e.getStackTrace().toString());
        }
    }

    public static boolean isFavoritesUpdated() {
        return isFavoritesUpdated;
    }

    /**
     * Callers that react to the flag reset it here; the next change raises it again.
     */
    public static void clearFavoritesUpdated() {
        isFavoritesUpdated = false;
        Log.d(TAG, "clearFavoritesUpdated");
    }

    public static void manageFavoriteApps() {
        Log.d(TAG, "manageFavoriteApps");
        try{
            // All ten keys are blanked first, so slots beyond the new list length do not keep old
            // package names.
            for (int i=1; i<11; i++){
                String key = "favorite"+String.valueOf(i);
                settingsManager.setString(key,"");
                Log.d(TAG, "SettingsManager remove "+key);
            }

            // Entries without an icon, such as apps uninstalled since, are dropped before the
            // renumbering.
            for (Iterator<FavoriteDetail> it = NoblexApp.getFavoriteApps().iterator(); it.hasNext(); ) {
                if(it.next().icon == null) it.remove();
            }

            int i = 0;
            // Renumbers to 1..n in list order. set puts the same object back at its own index,
            // which is not a structural change, so the for-each iterator keeps working.
            for (FavoriteDetail favorite : NoblexApp.getFavoriteApps()) {
                i++;
                if(favorite.position != i) {
                    favorite.position = i;
                    favorites.set((favorite.position - 1), favorite);
                    isFavoritesUpdated = true;
                    Log.d(TAG, "isFavoritesUpdated");
                }
            }

            // After renumbering, position p sits at index p-1, so keys favorite1 onward receive
            // entries in list order and at most ten keys are written.
            for (int pos=1; pos<11; pos++){
                FavoriteDetail favorite = FavoriteDetail.getByPosition(pos);
                if(favorite!=null) {
                    String key = "favorite" + String.valueOf(pos);
                    settingsManager.setString(key, favorite.packageName);
                    Log.d(TAG, "SettingsManager add " + key + " " + favorite.packageName);
                }
            }
		} catch(Exception e) {
            Log.e(TAG, "manageFavoriteApps", e);
        }
    }
}
