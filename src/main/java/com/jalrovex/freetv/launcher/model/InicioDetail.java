/*
 * One tile of the home row plus linear lookups over NoblexApp.getInicioApps, each returning the
 * first match in list order or null; a lookup builds that list on first use.
 */
package com.jalrovex.freetv.launcher.model;

import android.graphics.drawable.Drawable;

import com.jalrovex.freetv.launcher.NoblexApp;

public class InicioDetail
{
    public int position;
    public String title;
    public String packageName;
    public int color;
    public Drawable icon;

    /**
     * Only the first built entry sets position, so 1 finds it and 0 finds the first of the rest in
     * list order.
     */
    public static InicioDetail getByPosition(int position) {
        InicioDetail result = null;
        for(InicioDetail item : NoblexApp.getInicioApps()) {
            if(item.position == position) {
                result = item;
                break;
            }
        }
        return result;
    }

    public static InicioDetail getByTitle(String title) {
        InicioDetail result = null;
        for(InicioDetail item : NoblexApp.getInicioApps()) {
            if(item.title.equals(title)) {
                result = item;
                break;
            }
        }
        return result;
    }
}
