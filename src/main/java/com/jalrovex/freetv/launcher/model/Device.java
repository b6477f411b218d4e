/*
 * Identifies the hardware by joining the upper-cased manufacturer and model with a space. It
 * compares that key with the fixed device constants to choose the logo, the removeBattery answer,
 * and which settings and media packages to launch. Each chooser starts from a default and
 * overrides it only on an exact match, so an unknown device gets the default.
 */
package com.jalrovex.freetv.launcher.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.jalrovex.freetv.launcher.NoblexApp;
import com.jalrovex.freetv.launcher.R;

public class Device {

    /**
     * Values must be upper case with one space between manufacturer and model, to match the key
     * built in each method below.
     */
    public static final String DEVICE_GAEA_M3_PLUS = "GAEA M3 PLUS";
    public static final String DEVICE_NOBLEX_PPRNX1A = "NOBLEX PPRNX1A";
    public static final String DEVICE_NOBLEX_STBNX1A = "NOBLEX STBNX1A";
    public static final String DEVICE_NOBLEX_STBNX2A = "NOBLEX STBNX2A";
    public static final String DEVICE_ROCKCHIP_RK3128_BOX = "ROCKCHIP RK3128_BOX";

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacter() {
        return Build.MANUFACTURER;
    }

    /**
     * Joins manufacturer, model, " - ", the app name, the version label and versionName into one
     * line; any exception leaves the empty string.
     */
    public static String getLauncherInfo() {
        String info = "";

        try {
            Context context = NoblexApp.getContext();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionNumber = pinfo.versionName;
            String appName = context.getResources().getString(R.string.app_name);
            String versionName = context.getResources().getString(R.string.about_version);
            info = getDeviceManufacter() + " " + getDeviceModel() + " - " + appName +" "+ versionName +" "+ versionNumber;

        } catch (Exception ignored) {}

        return info;
    }

    public static int getLogo() {

        int logo = R.mipmap.logo_stb;

        // Example: a manufacturer and model whose upper-cased join equals one of the three
        // constants tested below selects R.mipmap.logo; any other key keeps logo_stb.
        String currentDevice =  getDeviceManufacter().toUpperCase() +" "+getDeviceModel().toUpperCase();

        if(currentDevice.equals(DEVICE_GAEA_M3_PLUS)) {
            logo = R.mipmap.logo;
        }else{
            if(currentDevice.equals(DEVICE_NOBLEX_PPRNX1A
            )) {
                logo = R.mipmap.logo;
            }else{
                if(currentDevice.equals(DEVICE_ROCKCHIP_RK3128_BOX)) {
                    logo = R.mipmap.logo;
                }
            }
        }

        return logo;
    }

    /**
     * True only when the key equals one of the two STB constants; any other device gives false.
     */
    public static boolean removeBattery() {

        boolean status = false;

        String currentDevice =  getDeviceManufacter().toUpperCase() +" "+getDeviceModel().toUpperCase();

        if(currentDevice.equals(DEVICE_NOBLEX_STBNX1A)) {
            status = true;

        }else{
            if(currentDevice.equals(DEVICE_NOBLEX_STBNX2A)) {
                status = true;

            }
        }

        return status;
    }

    public static String getSettingsPackage() {

        // Default kept by any device not listed, including unknown models.
        String settings = "com.android.settings";

        String currentDevice =  getDeviceManufacter().toUpperCase() +" "+getDeviceModel().toUpperCase();

        if(currentDevice.equals(DEVICE_GAEA_M3_PLUS)) {
            settings = "com.so.projectorsetting";
        }else{
            if(currentDevice.equals(DEVICE_NOBLEX_PPRNX1A
            )) {
                settings = "com.android.tv.settings";
            }else{
                if(currentDevice.equals(DEVICE_ROCKCHIP_RK3128_BOX
                )) {
                    settings = "com.android.tv.settings";
                }else{
                    if(currentDevice.equals(DEVICE_NOBLEX_STBNX1A
                    )) {
                        settings = "com.mbx.settingsmbox";
                    }else{
                        if(currentDevice.equals(DEVICE_NOBLEX_STBNX2A
                        )) {
                            settings = "com.mbx.settingsmbox";
                        }
                    }
                }
            }
        }

        return settings;
    }

    public static String getMultimediaPackage() {

        // The first branch sets the same value as the default, so only the two rockchip-based
        // constants change the result.
        String multimedia = "org.xbmc.kodi";

        String currentDevice =  getDeviceManufacter().toUpperCase() +" "+getDeviceModel().toUpperCase();

        if(currentDevice.equals(DEVICE_GAEA_M3_PLUS)) {
            multimedia = "org.xbmc.kodi";
        }else{
            if(currentDevice.equals(DEVICE_NOBLEX_PPRNX1A
            )) {
                multimedia = "com.rockchips.mediacenter";
            }else{
                if(currentDevice.equals(DEVICE_ROCKCHIP_RK3128_BOX
                )) {
                    multimedia = "com.rockchips.mediacenter";
                }
            }
        }

        return multimedia;
    }
}
