/*
 * Plain data holder for an installed app's label, name, icon, bitmap and favorite and system
 * flags.
 */
package com.jalrovex.freetv.launcher.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class AppDetail
{
    public boolean isFavorite;
    public String label;
    public String name;
    public Drawable icon;
    public boolean isSystemApp;
    public Bitmap bmp;

}
