package com.jalrovex.freetv.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrovex.freetv.launcher.ui.activity.NoblexMain;
import com.jalrovex.freetv.launcher.ui.view.NTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the launcher as it is joined: NoblexApp as the application, NoblexMain built by Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LauncherTestBase {

    protected Application app;
    private ActivityController<NoblexMain> controller;

    @Before
    public void resetLauncherState() {
        // NoblexApp's static lists outlive a test in the sandbox.
        ReflectionHelpers.setStaticField(NoblexApp.class, "apps", null);
        restartFavorites();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopClock() {
        if (controller != null) controller.pause();
    }

    /** As after a restart: the favorites are built again from what was stored. */
    protected static void restartFavorites() {
        ReflectionHelpers.setStaticField(NoblexApp.class, "favorites", null);
        NoblexApp.getFavoriteApps();
        NoblexApp.clearFavoritesUpdated();
    }

    protected NoblexMain startMain() {
        stopClock();
        controller = Robolectric.buildActivity(NoblexMain.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main looper, and the next frame's layout and animations. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Waits for the next tick of the launcher's clock, which runs on its own timer thread. */
    protected static void tick(Activity main) throws InterruptedException {
        TextView hour = (TextView) main.findViewById(R.id.hour);
        hour.setText("");
        for (int i = 0; i < 300 && hour.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Installs an app with a launcher activity, PACKAGE.Main, which Robolectric labels so. */
    protected void installApp(String packageName) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    protected void setNetwork(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
    }

    /** A key press as the system hands it to the window. */
    protected static void press(Activity activity, int keyCode) {
        View window = activity.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** OK on a view of the remote's focus. Robolectric keeps the activity's focus apart. */
    protected static void pressOk(Activity activity, View view) {
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** OK held on a view until the system reports a long press, then let go. */
    protected static void holdOk(Activity activity, View view) {
        view.requestFocus();
        shadowOf(activity).setCurrentFocus(view);
        View window = activity.getWindow().getDecorView();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        window.dispatchKeyEvent(down);
        window.dispatchKeyEvent(KeyEvent.changeFlags(KeyEvent.changeTimeRepeat(down, 500, 1), KeyEvent.FLAG_LONG_PRESS));
        window.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        idle();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static NTabView tab(Activity main, int position) {
        return (NTabView) ((ViewGroup) main.findViewById(R.id.mainTabContainer)).getChildAt(position);
    }

    protected static Object tabContent(NoblexMain main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    protected static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app list's cell that shows the label. */
    protected static View cell(RecyclerView list, String label) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.appName)).getText().toString())) return cell;
        }
        return null;
    }

    /** The texts that the screen shows. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
