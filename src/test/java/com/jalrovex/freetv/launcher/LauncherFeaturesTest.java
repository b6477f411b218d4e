/*
 * Drives each launcher feature through the real screens, started by the base class helpers:
 * startMain builds NoblexMain, tick waits for the clock to repaint, pressOk and holdOk send remote
 * keys, and nextStarted takes one intent at a time from Robolectric's queue of started activities.
 * Each test clicks or presses, then checks the next started intent, the shown fragment or an
 * icon's resource. Because nextStarted consumes intents in order, every action that launches
 * something is followed by exactly one read of that queue.
 */
package com.jalrovex.freetv.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.jalrovex.freetv.launcher.model.FavoriteDetail;
import com.jalrovex.freetv.launcher.ui.activity.AppsSelectionActivity;
import com.jalrovex.freetv.launcher.ui.activity.HelpActivity;
import com.jalrovex.freetv.launcher.ui.activity.NoblexMain;
import com.jalrovex.freetv.launcher.ui.fragments.AppsFragment;
import com.jalrovex.freetv.launcher.ui.fragments.InicioFragment;
import com.jalrovex.freetv.launcher.ui.fragments.RecomendadosFragment;
import com.jalrovex.freetv.launcher.ui.view.NItemView;
import com.jalrovex.freetv.launcher.ui.view.NTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;
import java.util.List;

/**
 * One test for each feature of the launcher, each through the screens as the launcher joins them.
 */
public class LauncherFeaturesTest extends LauncherTestBase {

    @Test
    public void homeScreenOpensAsTheDevicesHome() throws Exception {
        // Resolving the HOME intent through the package manager checks that the manifest offers
        // NoblexMain as a home activity.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        assertEquals(NoblexMain.class.getName(), app.getPackageManager().resolveActivity(home, 0).activityInfo.name);

        NoblexMain main = startMain();
        // The hour text stays empty until the clock's first tick fills it, so the regex below
        // needs the tick first.
        tick(main);
        List<String> texts = texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Inicio", "Aplicaciones", "Recomendados",
                "YouTube", "Panda Box", "Spotify", "Chrome", "Play Store", "Netflix", "Clean Master", "Melon VPN")));
        assertTrue(tabContent(main) instanceof InicioFragment);
        // With Robolectric's default manufacturer and model no device row matches, so the default
        // logo and a Wi-Fi icon for no network are expected.
        assertEquals(R.mipmap.logo_stb, imageOf(main, R.id.logo));
        assertEquals(R.mipmap.wifi_ic_off, imageOf(main, R.id.wifi));
        // No 12 or 24 hour setting is stored here, so the pattern accepts both forms, such as 9:07
        // and 9:07 PM.
        assertTrue(textOf(main, R.id.hour).matches("\\d{1,2}:\\d\\d( AM| PM)?"));
    }

    @Test
    public void everyTickShowsTheDeviceStatus() throws Exception {
        // This manufacturer and model pair is one whose battery container is hidden, as checked
        // below, even though the level text is still written.
        ShadowBuild.setManufacturer("Noblex");
        ShadowBuild.setModel("STBNX1A");
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        setNetwork(ConnectivityManager.TYPE_ETHERNET, true);
        // A strength of 0.6 falls in the 50 to 74 percent band, which shows wifi_ic_2.
        ShadowWifiManager.setSignalLevelInPercent(0.6f);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The sticky broadcast must exist before the tick reads it; level 57 on scale 100 gives 57
        // * 100 / 100 = 57.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        NoblexMain main = startMain();
        // The mount broadcast goes out once the activity is running; the USB icon is expected to
        // show after the next tick.
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb")));
        tick(main);

        assertEquals(R.mipmap.wifi_ic_2, imageOf(main, R.id.wifi));
        assertEquals(R.mipmap.bluetooth_ic_white, imageOf(main, R.id.bluetooth));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ethernet).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.usb).getVisibility());
        assertEquals("57", textOf(main, R.id.battery_level));
        assertEquals(View.GONE, main.findViewById(R.id.battery_container).getVisibility());
        // The date reads as a two digit day, "de", and the capitalised month name.
        assertTrue(textOf(main, R.id.date).matches("\\d\\d de [A-Z][a-z]+"));

        // Every input is turned back off, so the second tick must hide or dim each icon it showed
        // before.
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        setNetwork(ConnectivityManager.TYPE_ETHERNET, false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///mnt/usb")));
        tick(main);

        assertEquals(R.mipmap.wifi_ic_off, imageOf(main, R.id.wifi));
        assertEquals(R.mipmap.bluetooth_ic_off, imageOf(main, R.id.bluetooth));
        assertEquals(View.GONE, main.findViewById(R.id.ethernet).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.usb).getVisibility());
    }

    @Test
    public void statusIconsOpenSystemSettingsAndTheLogoTellsTheLauncher() {
        NoblexMain main = startMain();
        // The two arrays are paired by index: a click on icons[i] must start screens[i], with
        // Ethernet opening the wireless settings.
        int[] icons = {R.id.configuration, R.id.ethernet, R.id.bluetooth, R.id.wifi, R.id.clock};
        String[] screens = {Settings.ACTION_SETTINGS, Settings.ACTION_WIRELESS_SETTINGS,
                Settings.ACTION_BLUETOOTH_SETTINGS, Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_DATE_SETTINGS};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            assertEquals(screens[i], nextStarted().getAction());
        }

        main.findViewById(R.id.logo).performClick();
        // The toast joins the manufacturer and model, both "robolectric" under Robolectric's
        // defaults, with the launcher's name and version.
        assertEquals("robolectric robolectric - FreeTV Launcher versión 1.0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSwitchByClickAndOkAndShowTheFocus() {
        NoblexMain main = startMain();
        // The fragment switch commits on the main looper, so idle runs it before the check.
        tab(main, 1).performClick();
        idle();
        assertTrue(tabContent(main) instanceof AppsFragment);

        NTabView recommended = tab(main, 2);
        // OK goes to the tab's inner item, which holds the focus, rather than to the tab view
        // itself.
        pressOk(main, recommended.findViewById(R.id.tabOutterItem));
        assertTrue(tabContent(main) instanceof RecomendadosFragment);
        assertEquals(color(R.color.light_blue), markerColor(recommended));
        // An unselected tab's marker has color 0, fully transparent, while the selected one is
        // light blue.
        assertEquals(0, markerColor(tab(main, 0)));
    }

    @Test
    public void homeTilesLaunchTheirAppOrItsStorePageAndZoomOnFocus() {
        // The package is installed, so the tile launches it directly instead of its store page.
        installApp("com.netflix.mediaclient");
        NoblexMain main = startMain();
        NItemView netflix = (NItemView) main.findViewById(R.id.netflix);
        assertEquals("Netflix", netflix.getTitle());
        assertEquals(color(R.color.netflix), ((ColorDrawable) netflix.findViewById(R.id.itemBackground).getBackground()).getColor());
        netflix.performClick();
        assertEquals("com.netflix.mediaclient", nextStarted().getPackage());
        // A held OK sends a repeat with FLAG_LONG_PRESS between down and up; the next two checks
        // expect one launch in all.
        holdOk(main, netflix.getOutterLayout());
        assertEquals("com.netflix.mediaclient", nextStarted().getPackage());
        assertNull("a held OK launches once", nextStarted());

        // This tile's package is not installed, so OK opens its store page.
        NItemView chrome = (NItemView) main.findViewById(R.id.mediacenter);
        pressOk(main, chrome.getOutterLayout());
        assertEquals("market://details?id=com.android.chrome", nextStarted().getDataString());
        // One second lets the focus zoom animation finish at a scale of 1.1.
        shadowOf(main.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1.1f, chrome.getScaleX(), 0.001f);
    }

    @Test
    public void favoritesRowOpensThePickerAndLaunchesFavoritesAfterTheNextTick() throws Exception {
        installApp("com.example.tv");
        NoblexMain main = startMain();
        // The first slot of the favorites row opens the picker for a result rather than an app.
        main.findViewById(R.id.item01).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppsSelectionActivity.class.getName(), picker.intent.getComponent().getClassName());

        NItemView slot2 = (NItemView) main.findViewById(R.id.item02);
        // A slot with no favorite is hidden.
        assertEquals(View.GONE, slot2.getVisibility());
        // The favorite is added behind the screen's back, so the slot shows only after the next
        // tick refreshes the row.
        NoblexApp.addFavoriteApps("com.example.tv", "com.example.tv", new ColorDrawable());
        tick(main);
        assertEquals(View.VISIBLE, slot2.getVisibility());
        slot2.performClick();
        assertEquals("com.example.tv", nextStarted().getPackage());
    }

    @Test
    public void pickerTicksAndTogglesFavorites() {
        installApp("com.example.tv");
        // The picker is built on its own, without NoblexMain, and still lists the installed app.
        AppsSelectionActivity picker = Robolectric.buildActivity(AppsSelectionActivity.class).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);

        // Robolectric labels the installed activity PACKAGE.Main, so that label finds its cell.
        cell(list, "com.example.tv.Main").performClick();
        assertNotNull(FavoriteDetail.getByPackageName("com.example.tv"));
        assertEquals(View.VISIBLE, cell(list, "com.example.tv.Main").findViewById(R.id.iconTick).getVisibility());

        // A second click on the same cell removes the favorite and hides the tick mark.
        cell(list, "com.example.tv.Main").performClick();
        assertNull(FavoriteDetail.getByPackageName("com.example.tv"));
        assertEquals(View.GONE, cell(list, "com.example.tv.Main").findViewById(R.id.iconTick).getVisibility());
    }

    @Test
    public void favoritesPickedComeBackAfterARestart() {
        installApp("com.example.one");
        installApp("com.example.two");
        NoblexMain main = startMain();
        main.findViewById(R.id.item01).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AppsSelectionActivity picker = Robolectric.buildActivity(AppsSelectionActivity.class, request.intent).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        cell(list, "com.example.one.Main").performClick();
        cell(list, "com.example.two.Main").performClick();
        // The picker ends with RESULT_CANCELED, yet the favorites stay, because each toggle
        // already saved them.
        picker.finish();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

        // Clearing the in-memory favorites and rebuilding them from storage stands for a restart
        // of the launcher.
        restartFavorites();
        main = startMain();
        // The picks land in positions 2 and 3, because position 1 holds the fixed FAVORITE entry.
        for (int position = 2; position <= 3; position++) {
            String packageName = position == 2 ? "com.example.one" : "com.example.two";
            FavoriteDetail favorite = FavoriteDetail.getByPosition(position);
            assertEquals(packageName, favorite.packageName);
            // An icon is rebuilt after the restart, although the stored settings hold only
            // strings.
            assertNotNull(favorite.icon);
            NItemView tile = (NItemView) main.findViewById(position == 2 ? R.id.item02 : R.id.item03);
            pressOk(main, tile.getOutterLayout());
            assertEquals(packageName, nextStarted().getPackage());
        }
    }

    @Test
    public void appsTabLaunchesAppsAndOffersTheirOptions() {
        installApp("com.example.tv");
        NoblexMain main = startMain();
        tab(main, 1).performClick();
        idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);

        cell(list, "com.example.tv.Main").performClick();
        assertEquals("com.example.tv", nextStarted().getPackage());

        cell(list, "com.example.tv.Main").performLongClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // A user app offers three options; the second, index 1, uninstalls.
        assertEquals(3, options.getListView().getAdapter().getCount());
        shadowOf(options).clickOnItem(1);
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall request names the app by a package: URI.
        assertEquals("package:com.example.tv", uninstall.getDataString());
    }

    @Test
    public void recommendedTilesLaunchTheirAppOrTheHelpScreen() {
        installApp("com.teamviewer.host.market");
        NoblexMain main = startMain();
        tab(main, 2).performClick();
        idle();

        // The second recommended app is installed, so it launches; the first is not, so its store
        // page opens.
        main.findViewById(R.id.recomendado2).performClick();
        assertEquals("com.teamviewer.host.market", nextStarted().getPackage());
        main.findViewById(R.id.recomendado1).performClick();
        assertEquals("market://details?id=com.teamviewer.quicksupport.market", nextStarted().getDataString());
        NItemView guide = (NItemView) main.findViewById(R.id.recomendado3);
        // The third tile opens the help screen by click, by OK and by a held OK; the held OK must
        // start it once.
        guide.performClick();
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        pressOk(main, guide.getOutterLayout());
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        holdOk(main, guide.getOutterLayout());
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull("a held OK opens it once", nextStarted());
    }

    @Test
    public void helpScreenTellsHowTheLauncherIsUsed() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help text string must appear among the visible texts of the help screen.
        assertTrue(texts(help.getWindow().getDecorView()).contains(app.getString(R.string.help_text)));
    }

    @Test
    public void specialNamesOpenTheDevicesOwnApps() {
        // This model maps the device names to the packages installed below.
        ShadowBuild.setManufacturer("Noblex");
        ShadowBuild.setModel("PPRNX1A");
        installApp("com.android.tv.settings");
        installApp("com.rockchips.mediacenter");
        installApp("com.google.android.youtube.tv");
        NoblexMain main = startMain();
        // Names and targets are paired by index: CONFIGURACION opens the settings package,
        // MULTIMEDIA the media package, and the plain package name its .tv variant.
        String[] names = {"CONFIGURACION", "MULTIMEDIA", "com.google.android.youtube"};
        String[] targets = {"com.android.tv.settings", "com.rockchips.mediacenter", "com.google.android.youtube.tv"};
        NItemView tile = (NItemView) main.findViewById(R.id.netflix);
        for (int i = 0; i < names.length; i++) {
            // The same tile is reused with a new package name on each pass.
            tile.setPackageName(names[i]);
            tile.performClick();
            assertEquals(targets[i], nextStarted().getPackage());
        }
    }

    @Test
    public void menuKeyTogglesTheRecentApps() {
        NoblexMain main = startMain();
        // MENU is handled by the window's key dispatch, not by a focused view.
        press(main, KeyEvent.KEYCODE_MENU);
        Intent recents = nextStarted();
        assertEquals("com.android.systemui.recent.action.TOGGLE_RECENTS", recents.getAction());
        assertEquals("com.android.systemui", recents.getComponent().getPackageName());
    }

    /**
     * Resolves a color resource to its ARGB value to compare with a ColorDrawable.
     */
    private int color(int id) {
        return app.getResources().getColor(id);
    }

    /**
     * Reads the marker's background color; a marker background that is not a ColorDrawable throws
     * ClassCastException.
     */
    private static int markerColor(NTabView tab) {
        return ((ColorDrawable) tab.findViewById(R.id.selected).getBackground()).getColor();
    }
}
