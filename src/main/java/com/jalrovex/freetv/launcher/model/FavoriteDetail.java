/*
 * One favorite slot plus linear lookups over the shared list from NoblexApp.getFavoriteApps, so a
 * lookup can trigger that list's lazy load. Each lookup returns the first match in list order, or
 * null.
 */
package com.jalrovex.freetv.launcher.model;

import android.graphics.drawable.Drawable;

import com.jalrovex.freetv.launcher.NoblexApp;

public class FavoriteDetail
{
    public int position;
    public String title;
    public String packageName;
    public int color;
    public Drawable icon;

    public static FavoriteDetail getByPosition(int position) {
        FavoriteDetail result = null;
        for(FavoriteDetail item : NoblexApp.getFavoriteApps()) {
            if(item.position == position) {
                result = item;
                break;
            }
        }
        return result;
    }

    public static FavoriteDetail getByTitle(String title) {
        FavoriteDetail result = null;
        for(FavoriteDetail item : NoblexApp.getFavoriteApps()) {
            if(item.title.equals(title)) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * addFavoriteApps relies on this for its duplicate check, which is how the FAVORITE
     * placeholder is skipped on reload.
     */
    public static FavoriteDetail getByPackageName(String packageName) {
        FavoriteDetail result = null;
        for(FavoriteDetail item : NoblexApp.getFavoriteApps()) {
            if(item.packageName.equals(packageName)) {
                result = item;
                break;
            }
        }
        return result;
    }
}
