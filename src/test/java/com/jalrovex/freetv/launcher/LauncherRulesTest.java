/*
 * Checks the rules under the launcher's features: the device table of logo and packages, the store
 * fallbacks when an app is absent, the cap, uniqueness, renumbering and persistence of favorites,
 * the clock's text, the Wi-Fi strength bands, the page keys and the app options dialog. clockAt
 * shifts the JVM's default time zone to make the clock read a chosen time, so restoreTimeZone puts
 * the zone saved at construction back after every test. Favorites are read back both from memory
 * and from the stored favoriteN keys.
 */
package com.jalrovex.freetv.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.jalrovex.freetv.launcher.helper.GooglePlayHelper;
import com.jalrovex.freetv.launcher.helper.SettingsManagerHelper;
import com.jalrovex.freetv.launcher.model.Device;
import com.jalrovex.freetv.launcher.model.FavoriteDetail;
import com.jalrovex.freetv.launcher.ui.activity.NoblexMain;
import com.jalrovex.freetv.launcher.ui.fragments.AppsFragment;
import com.jalrovex.freetv.launcher.ui.fragments.InicioFragment;
import com.jalrovex.freetv.launcher.ui.fragments.RecomendadosFragment;
import com.jalrovex.freetv.launcher.ui.view.NItemView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The rules that the launcher's features rest on.
 */
public class LauncherRulesTest extends LauncherTestBase {

    /**
     * Indexed by Calendar.MONTH, which counts from 0 for January.
     */
    private static final String[] MONTHS = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio",
            "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
    /**
     * Captured when the test instance is built, before clockAt can change the default zone.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(timeZone);
    }

    /**
     * Each row is manufacturer, model and the four expected choices; rows mix letter case, so
     * matching must hold regardless of case, and an unknown device takes the last row's defaults.
     */
    @Test
    public void deviceChoicesFollowTheModel() {
        // manufacturer, model, logo, settings, multimedia, battery hidden
        String[][] models = {
                {"GAEA", "M3 PLUS", "logo", "com.so.projectorsetting", "org.xbmc.kodi", "false"},
                {"Noblex", "pprnx1a", "logo", "com.android.tv.settings", "com.rockchips.mediacenter", "false"},
                {"NOBLEX", "STBNX1A", "logo_stb", "com.mbx.settingsmbox", "org.xbmc.kodi", "true"},
                {"NOBLEX", "STBNX2A", "logo_stb", "com.mbx.settingsmbox", "org.xbmc.kodi", "true"},
                {"rockchip", "rk3128_box", "logo", "com.android.tv.settings", "com.rockchips.mediacenter", "false"},
                {"Other", "Box", "logo_stb", "com.android.settings", "org.xbmc.kodi", "false"}};
        for (String[] model : models) {
            ShadowBuild.setManufacturer(model[0]);
            ShadowBuild.setModel(model[1]);
            // The model is the failure message, naming the row that broke.
            assertEquals(model[1], model[2].equals("logo") ? R.mipmap.logo : R.mipmap.logo_stb, Device.getLogo());
            assertEquals(model[1], model[3], Device.getSettingsPackage());
            assertEquals(model[1], model[4], Device.getMultimediaPackage());
            assertEquals(model[1], Boolean.parseBoolean(model[5]), Device.removeBattery());
        }
    }

    @Test
    public void launchWithoutAnInstalledTargetOpensTheStoreOrNothing() {
        NoblexMain main = startMain();
        NItemView item = new NItemView(main);
        // The special names start nothing when their device packages are absent.
        for (String name : new String[]{"CONFIGURACION", "MULTIMEDIA", "com.google.android.youtube"}) {
            item.setPackageName(name);
            GooglePlayHelper.launchApplication(main, item, "tecla");
            assertNull(name, nextStarted());
        }
        item.setPackageName("com.example.missing");
        GooglePlayHelper.launchApplication(main, item, "tecla");
        // A missing ordinary package opens its market: details page.
        assertEquals("market://details?id=com.example.missing", nextStarted().getDataString());

        // Where nothing handles market:, the web page opens.
        String page = "http://play.google.com/store/apps/details?id=com.example.missing";
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, starting an intent nothing resolves throws
        // ActivityNotFoundException, so the market: intent fails and the launcher must fall back
        // to the http page the registered browser handles.
        shadowOf(app).checkActivities(true);
        GooglePlayHelper.launchApplication(main, item, "tecla");
        assertEquals(page, nextStarted().getDataString());
    }

    @Test
    public void favoritesAreCappedUniqueAndRenumberedOnDelete() {
        ColorDrawable icon = new ColorDrawable();
        // Adding p2 twice still gives 2 entries, the fixed first entry and p2, so a duplicate is
        // not stored twice.
        assertTrue(NoblexApp.addFavoriteApps("p2", "p2", icon));
        assertTrue(NoblexApp.addFavoriteApps("p2", "p2", icon));
        assertEquals(2, NoblexApp.getFavoriteApps().size());
        for (int i = 3; i <= 10; i++) assertTrue(NoblexApp.addFavoriteApps("p" + i, "p" + i, icon));
        // p3 to p10 fill the list to 10, so p11 is refused with the favoritos_full toast.
        assertFalse(NoblexApp.addFavoriteApps("p11", "p11", icon));
        assertEquals(app.getString(R.string.favoritos_full), ShadowToast.getTextOfLatestToast());
        assertEquals(10, NoblexApp.getFavoriteApps().size());

        // Position 3 holds p3; deleting it shifts later entries down one place.
        NoblexApp.deleteFavoriteApps(FavoriteDetail.getByPosition(3));
        SettingsManagerHelper settings = new SettingsManagerHelper(app);
        for (int position = 1; position <= 9; position++) {
            FavoriteDetail favorite = FavoriteDetail.getByPosition(position);
            // Below position 3 the name is unchanged; from there it is one higher, so position 5
            // now holds p6.
            String expected = position == 1 ? "FAVORITE" : "p" + (position < 3 ? position : position + 1);
            assertEquals(expected, favorite.packageName);
            assertEquals(expected, settings.getString("favorite" + position));
        }
        // The freed last key reads as the empty default of getString.
        assertEquals("", settings.getString("favorite10"));
    }

    @Test
    public void aFavoriteUninstalledMeanwhileIsDroppedAtTheNextSave() {
        for (String name : new String[]{"com.example.one", "com.example.two", "com.example.three"}) {
            installApp(name);
            NoblexApp.addFavoriteApps(name, name, new ColorDrawable());
        }
        // Saving with all three installed stores them in positions 2 to 4.
        NoblexApp.manageFavoriteApps();
        shadowOf(app.getPackageManager()).deletePackage("com.example.one");

        restartFavorites();
        // After the restart, saving again finds com.example.one uninstalled and drops it, so two
        // and three move up and favorite4 is emptied.
        NoblexApp.manageFavoriteApps();
        SettingsManagerHelper settings = new SettingsManagerHelper(app);
        assertNull(FavoriteDetail.getByPackageName("com.example.one"));
        assertEquals("com.example.two", FavoriteDetail.getByPosition(2).packageName);
        assertEquals("com.example.three", FavoriteDetail.getByPosition(3).packageName);
        assertEquals("com.example.two", settings.getString("favorite2"));
        assertEquals("com.example.three", settings.getString("favorite3"));
        assertEquals("", settings.getString("favorite4"));
    }

    @Test
    public void clockShowsTheHourInEitherFormatAndTheDateWithTheMonthsName() throws Exception {
        NoblexMain main = startMain();
        // Noon reads 12:00 PM and half past midnight 12:30 AM; hour 0 shows as 12 in the 12 hour
        // form.
        assertEquals("13:05", clockAt(main, 13, 5, "24"));
        assertEquals("1:05 PM", clockAt(main, 13, 5, "12"));
        assertEquals("12:00 PM", clockAt(main, 12, 0, "12"));
        assertEquals("12:30 AM", clockAt(main, 0, 30, "12"));
        Calendar today = Calendar.getInstance();
        // The date pads the day to two digits, so the 5th reads 05.
        assertEquals(String.format("%02d de %s", today.get(Calendar.DAY_OF_MONTH), MONTHS[today.get(Calendar.MONTH)]),
                textOf(main, R.id.date));
    }

    @Test
    public void wifiIconFollowsTheStrengthLevels() throws Exception {
        // Wi-Fi must be connected before start, or the icon stays off whatever the strength.
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        NoblexMain main = startMain();
        // The strengths come in pairs across each band edge, 90, 75, 50 and 25 percent, and each
        // edge belongs to the higher band: 0.90 gives wifi_ic_4 while 0.89 gives wifi_ic_3.
        float[] strengths = {0.90f, 0.89f, 0.75f, 0.74f, 0.50f, 0.49f, 0.25f, 0.24f};
        int[] icons = {R.mipmap.wifi_ic_4, R.mipmap.wifi_ic_3, R.mipmap.wifi_ic_3, R.mipmap.wifi_ic_2,
                R.mipmap.wifi_ic_2, R.mipmap.wifi_ic_1, R.mipmap.wifi_ic_1, R.mipmap.wifi_ic_0};
        for (int i = 0; i < strengths.length; i++) {
            ShadowWifiManager.setSignalLevelInPercent(strengths[i]);
            tick(main);
            assertEquals("strength " + strengths[i], icons[i], imageOf(main, R.id.wifi));
        }
    }

    @Test
    public void pageKeysMoveOneTabAndBackReturnsHome() {
        NoblexMain main = startMain();
        Class<?>[] contents = {InicioFragment.class, AppsFragment.class, RecomendadosFragment.class};
        // from, Page Down goes to, Page Up goes to
        int[][] moves = {{0, 1, 0}, {1, 2, 0}, {2, 2, 1}};
        for (int[] move : moves) {
            for (int key = 1; key <= 2; key++) {
                // Each pass first clicks the starting tab, so every key is tried from a known tab.
                tab(main, move[0]).performClick();
                press(main, key == 1 ? KeyEvent.KEYCODE_PAGE_DOWN : KeyEvent.KEYCODE_PAGE_UP);
                assertEquals(contents[move[key]], tabContent(main).getClass());
                assertTrue(tab(main, move[key]).isNSelected());
            }
        }
        // BACK from tab 1, where the last move ended, returns to the home tab.
        press(main, KeyEvent.KEYCODE_BACK);
        assertEquals(InicioFragment.class, tabContent(main).getClass());
    }

    @Test
    public void optionsOpenOnALongOkAndSystemAppsOnlyOpen() {
        installApp("com.example.tv");
        // FLAG_SYSTEM marks the package as a system app; installApp then gives it a launcher
        // activity.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);
        installApp("com.example.system");
        NoblexMain main = startMain();
        tab(main, 1).performClick();
        idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);

        View cell = cell(list, "com.example.tv.Main");
        cell.requestFocus();
        View window = main.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The OK key stays down for a second of looper time before release, which the launcher
        // takes as a long press.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, options.getListView().getAdapter().getCount());
        // The third option, index 2, opens the app's store page.
        shadowOf(options).clickOnItem(2);
        assertEquals("market://details?id=com.example.tv", nextStarted().getDataString());

        cell(list, "com.example.system.Main").performLongClick();
        options = ShadowAlertDialog.getLatestAlertDialog();
        // A system app offers a single option, which opens it.
        assertEquals(1, options.getListView().getAdapter().getCount());
        shadowOf(options).clickOnItem(0);
        assertEquals("com.example.system", nextStarted().getPackage());
    }

    /** The clock's text when the time of day is hour:minute, in the 12 or 24 hour format. */
    private String clockAt(NoblexMain main, int hour, int minute, String format) throws InterruptedException {
        // The 12 or 24 hour choice is read from the system setting on each tick.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, format);
        long now = System.currentTimeMillis();
        Calendar target = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        target.setTimeInMillis(now);
        target.set(Calendar.HOUR_OF_DAY, hour);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 20);
        // The zone offset is target minus now, so local time reads the chosen hour and minute: at
        // 10:00:00 UTC, a 13:05 target gives an offset of 3 h 5 min 20 s. Second 20 leaves room
        // for the tick's wait of up to three seconds before the minute would roll over.
        TimeZone.setDefault(new SimpleTimeZone((int) (target.getTimeInMillis() - now), "Test"));
        tick(main);
        return textOf(main, R.id.hour);
    }
}
