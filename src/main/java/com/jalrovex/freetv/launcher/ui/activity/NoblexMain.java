/*
 * Runs the launcher's main screen. The activity hosts one PlaceholderFragment, which draws a
 * header of status icons and a three-tab bar and swaps InicioFragment, AppsFragment or
 * RecomendadosFragment into the tab content area. While resumed, the activity listens for media
 * mount broadcasts and passes the USB state down to the fragment, which shows it on its next clock
 * tick. Page keys reaching the activity change the selected tab. Key releases and long presses are
 * then forwarded to the fragment, which offers them first to the tab bar and then to the child
 * fragment of the selected tab.
 */
package com.jalrovex.freetv.launcher.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovex.freetv.launcher.NoblexApp;
import com.jalrovex.freetv.launcher.NoblexConstants;
import com.jalrovex.freetv.launcher.R;
import com.jalrovex.freetv.launcher.model.AppDetail;
import com.jalrovex.freetv.launcher.model.Device;
import com.jalrovex.freetv.launcher.ui.fragments.AppsFragment;
import com.jalrovex.freetv.launcher.ui.fragments.InicioFragment;
import com.jalrovex.freetv.launcher.ui.fragments.RecomendadosFragment;
import com.jalrovex.freetv.launcher.ui.view.INClockListener;
import com.jalrovex.freetv.launcher.ui.view.ITabSelected;
import com.jalrovex.freetv.launcher.ui.view.NClockWidget;
import com.jalrovex.freetv.launcher.ui.view.NTabGroupView;
import com.jalrovex.freetv.launcher.ui.view.NTabView;
import com.jalrovex.freetv.launcher.utils.Utils;

import java.util.ArrayList;

public class NoblexMain extends ActionBarActivity {

    private String TAG = NoblexMain.class.getSimpleName();

    protected ArrayList<AppDetail> apps;

    /**
     * Request code for the app selection screen. onActivityResult refreshes the favorites when a
     * result comes back with this code.
     */
    static final int APPS_SELECTION = 1;

    /**
     * Kept across recreation: onSaveInstanceState stores it under the key "detailfrag", and
     * onCreate fetches it back with the same key.
     */
    private PlaceholderFragment mainFragment;

    /**
     * Last USB state seen by the receiver, copied into the fragment on each broadcast.
     */
    private boolean usbConnected = false;

    /**
     * Only a mounted broadcast sets the flag; unmounted and any other action clear it. The value
     * is pushed into the fragment, which just stores it until its next clock tick updates the usb
     * icon.
     */
    private BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action;
            if (intent != null) {
                action = intent.getAction();
                if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    usbConnected = true;
                } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                    usbConnected = false;
                } else {
                    usbConnected = false;
                }
                if (mainFragment != null)
                    mainFragment.setUsbConnected(usbConnected);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noblex_main);

        // A fresh start adds a new fragment. After recreation the fragment manager has already
        // restored the fragment, so only its reference is fetched back rather than adding a second
        // copy.
        if (savedInstanceState == null) {
            mainFragment = new PlaceholderFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, mainFragment).commit();
        }
        else{
            mainFragment = (PlaceholderFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState, "detailfrag");
        }
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Records which fragment to look up under "detailfrag"; this key must match the one
        // onCreate reads.
        getSupportFragmentManager().putFragment(state, "detailfrag", mainFragment);
        super.onSaveInstanceState(state);
        Log.d(TAG, "onSaveInstanceState");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the menu key as a hook: instead of building a menu, it asks the system UI to open
        // its recent apps screen. Returning false keeps any options menu from showing, and any
        // failure, such as that component being absent, is swallowed.
        try{
            Intent toggleRecents = new Intent("com.android.systemui.recent.action.TOGGLE_RECENTS");
            toggleRecents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            toggleRecents.setComponent(new ComponentName("com.android.systemui","com.android.systemui.recent.RecentsActivity"));
            startActivity(toggleRecents);
        }catch(Exception e){}
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(TAG, "onStart");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code is checked, so both cancelled and successful returns refresh the
        // favorites.
        if (requestCode == APPS_SELECTION) NoblexApp.manageFavoriteApps();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d(TAG, "onUserLeaveHint");
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back never closes the launcher. From tab 1 or 2 it returns to
        // tab 0; on tab 0 it does nothing.
        if (mainFragment != null) {
            if (mainFragment.getCurrentTab() > 0) {
                mainFragment.ntabs.setSelected(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Media broadcasts carry a file: URI, so each filter needs the file scheme to match
            // them. Both filters feed the same receiver, which tells mounted from unmounted by the
            // action.
            IntentFilter mUsbFilter = new IntentFilter();
            mUsbFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mUsbFilter.addDataScheme("file");
            registerReceiver(mUsbReceiver, mUsbFilter);

            IntentFilter mUsbFilter2 = new IntentFilter();
            mUsbFilter2.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mUsbFilter2.addDataScheme("file");
            registerReceiver(mUsbReceiver, mUsbFilter2);
        } catch (Exception e) {}
        Log.d(TAG, "onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // One call removes every filter registered for this receiver in onResume. An
            // exception, for example when registration had failed, is ignored.
            unregisterReceiver(mUsbReceiver);
        } catch (Exception e) {}
        Log.d(TAG, "onPause");

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracking the down event of either OK key lets the system call onKeyLongPress if the key
        // is held. Returning true consumes the press.
        if ((keyCode == NoblexConstants.NBX_KEY_OK) || (keyCode == NoblexConstants.NBX_KEY_OK_2)) {
            event.startTracking();
            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //region "NBX_KEY_PG_UP"
        if (keyCode == NoblexConstants.NBX_KEY_PG_UP) {
            // Page Up steps back one tab, stopping at the first: from tab 2 it goes to 1, and from
            // 1 or 0 it goes to 0.
            if (mainFragment.ntabs.getCurrentSelection() == 2)
                mainFragment.ntabs.setSelected(1);
            else
                mainFragment.ntabs.setSelected(0);
        }
        //endregion

        //region "NBX_KEY_PG_DOWN"
        if (keyCode == NoblexConstants.NBX_KEY_PG_DOWN) {

            // Page Down steps forward, stopping at the last: from tab 0 it goes to 1, and from 1
            // or 2 it goes to 2.
            if (mainFragment.ntabs.getCurrentSelection() == 0)
                mainFragment.ntabs.setSelected(1);
            else {
                mainFragment.ntabs.setSelected(2);
            }
        }
        //endregion

        View view = this.getCurrentFocus();
        // Every key release, page keys included, is then offered to the fragment as a short press.
        // The fragment's return value is ignored, and the event always continues to super.
        if (view != null && mainFragment != null) {
            mainFragment.onKeyCustom(view, keyCode, event, false);
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Reached when an OK key tracked in onKeyDown is held; forwards the focused view with the
        // long-press flag set.
        View view = this.getCurrentFocus();
        if (view != null && mainFragment != null) {
            mainFragment.onKeyCustom(view, keyCode, event, true);
        }
        return super.onKeyLongPress(keyCode, event);
    }


    /**
     * Builds the header icons and the tab bar, keeps the three tab fragments, and refreshes the
     * status icons each time the clock widget ticks. It also serves as the tab selection callback
     * and as the focus listener for the tab views.
     */
    public static class PlaceholderFragment extends Fragment implements ITabSelected, View.OnFocusChangeListener {
        private NClockWidget clockWidget;
        private ImageView usb, bluetooth, ethernet, configuration, battery, wifi, logo;
        private View batteryContainer;
        private TextView batteryLevel;
        private ImageView infoImage;
        private TextView infoText;
        private String TAG = PlaceholderFragment.class.getSimpleName();
        private InicioFragment inicioFragment;
        private RecomendadosFragment recomendadosFragment;
        private NTabGroupView ntabs;
        private boolean usbConnected = false;
        private AppsFragment appsFragment;

        /**
         * Index last passed to tabSelected; onBackPressed reads it to decide whether to jump back
         * to tab 0.
         */
        private int currentTab = 0;
        /**
         * Set once the app list has been handed to AppsFragment, so the load in onStart or on a
         * clock tick happens at most once per fragment instance.
         */
        private boolean isAppLoaded = false;

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            Log.d(TAG, "onCreateView init");
            View rootView = inflater.inflate(R.layout.fragment_noblex_main, container, false);

            logo = (ImageView) rootView.findViewById(R.id.logo);
            // Tapping the logo shows the text from Device.getLauncherInfo in a long toast.
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), Device.getLauncherInfo(), Toast.LENGTH_LONG).show();
                }
            });
            logo.setImageResource(Device.getLogo());

            ntabs = (NTabGroupView) rootView.findViewById(R.id.tabs);

            usb = (ImageView) rootView.findViewById(R.id.usb);

            configuration = (ImageView) rootView.findViewById(R.id.configuration);
            // Each header icon opens a system settings screen through a standard Settings action:
            // configuration opens the main settings, ethernet the wireless settings, and
            // bluetooth, wifi and the clock their own screens.
            configuration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
            });
            // The configuration, ethernet, bluetooth and wifi icons share this pattern: a focused
            // icon gets the recuadro background and switches to recuadro_nada when focus leaves.
            configuration.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.setBackgroundResource(R.drawable.recuadro);
                    else
                        v.setBackgroundResource(R.drawable.recuadro_nada);
                }
            });

            ethernet = (ImageView) rootView.findViewById(R.id.ethernet);
            ethernet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
            });
            ethernet.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.setBackgroundResource(R.drawable.recuadro);
                    else
                        v.setBackgroundResource(R.drawable.recuadro_nada);
                }
            });

            bluetooth = (ImageView) rootView.findViewById(R.id.bluetooth);
            bluetooth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Wrapped because startActivity throws when no activity handles the
                        // intent; in that case the click does nothing.
                        startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                    } catch (Exception e) {
                    }
                }
            });
            bluetooth.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.setBackgroundResource(R.drawable.recuadro);
                    else
                        v.setBackgroundResource(R.drawable.recuadro_nada);
                }
            });

            wifi = (ImageView) rootView.findViewById(R.id.wifi);
            wifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                }
            });
            wifi.setOnFocusChangeListener(new OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        v.setBackgroundResource(R.drawable.recuadro);
                    else
                        v.setBackgroundResource(R.drawable.recuadro_nada);
                }
            });

            battery = (ImageView) rootView.findViewById(R.id.battery);
            battery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            batteryLevel = (TextView) rootView.findViewById(R.id.battery_level);
            batteryContainer = rootView.findViewById(R.id.battery_container);
            // When Device.removeBattery is true, the whole battery block, icon and level text, is
            // hidden.
            if(Device.removeBattery())
                batteryContainer.setVisibility(View.GONE);

            clockWidget = (NClockWidget) rootView.findViewById(R.id.clock);
            clockWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(android.provider.Settings.ACTION_DATE_SETTINGS));
                }
            });
            initTabs(ntabs);

            // All three tab fragments are created anew with each view. InicioFragment is shown
            // first, matching the initial selection of tab 0.
            inicioFragment = new InicioFragment();
            appsFragment = new AppsFragment();
            recomendadosFragment = new RecomendadosFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, inicioFragment).commit();

            Log.d(TAG, "onCreateView finish");
            return rootView;
        }

        @Override
        public void onStart() {
            super.onStart();
            // First chance to load the app list; the clock tick listener repeats this check later
            // until the load has happened.
            if (!isAppLoaded) {
                if (appsFragment != null) {
                    appsFragment.setApps(Utils.loadApps(getActivity()));
                    isAppLoaded = true;
                }
            }
        }

        public int getCurrentTab() {
            return currentTab;
        }

        public void gotoInicio() {
            ntabs.setSelected(0);
        }

        /**
         * Only stores the flag; the usb icon changes on the next clock tick.
         */
        public void setUsbConnected(boolean usbConnected) {
            this.usbConnected = usbConnected;
        }

        /**
         * The three tabs are added in order, so their indexes 0, 1 and 2 match the cases in
         * tabSelected and onKeyCustom. Each tab reports focus changes to onFocusChange here.
         */
        private void initTabs(NTabGroupView tabs) {
            tabs.setListener(this);
            NTabView homeTab = new NTabView(getActivity());
            homeTab.setTitle(getString(R.string.mnu_ppal_tabs_opt1));
            tabs.addTab(homeTab);
            homeTab.setOnFocusChangedListener(this);

            NTabView appTab = new NTabView(getActivity());
            appTab.setTitle(getString(R.string.mnu_ppal_tabs_opt2));
            tabs.addTab(appTab);
            appTab.setOnFocusChangedListener(this);

            NTabView recomTab = new NTabView(getActivity());
            recomTab.setTitle(getString(R.string.mnu_ppal_tabs_opt3));
            tabs.addTab(recomTab);
            recomTab.setOnFocusChangedListener(this);

            tabs.setInitialSelection(0);
        }


        @Override
        public void tabSelected(int position, String tag) {
            // Keeps currentTab and the tab bar's selection in step, then replaces the tab content
            // with the matching fragment using fade animations. A position outside 0 to 2 updates
            // both values but leaves the content unchanged.
            Log.i("TAG", "Selected tab is now: " + (tag == null ? position : tag));
            currentTab = position;
            ntabs.setCurrentSelection(position);
            switch (position) {
                case 0:
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
                    fragmentTransaction.replace(R.id.tabContent, inicioFragment);
                    fragmentTransaction.commit();
                    break;
                case 1:
                    FragmentTransaction fragmentTransactionApps = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransactionApps.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
                    fragmentTransactionApps.replace(R.id.tabContent, appsFragment);
                    fragmentTransactionApps.commit();
                    break;
                case 2:
                    FragmentTransaction fragmentTransactionRe = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransactionRe.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout);
                    fragmentTransactionRe.replace(R.id.tabContent, recomendadosFragment);
                    fragmentTransactionRe.commit();
                    break;
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            Log.i("VIEWCHANGE", "GAINED FOCUS: " + v.toString());
            // Only views that contain an R.id.selected child are treated as tabs. Their String tag
            // finds the matching NTabView, which is then marked focused or unfocused.
            View view = v.findViewById(R.id.selected);
            if (view != null) {
                if (hasFocus) {
                    String tag = (String) v.getTag();
                    Log.d("TAG ONFOCUSCHANGE", tag);
                    NTabView tabView = ntabs.getTabWithTag(tag);
                    if (tabView != null)
                        ntabs.setTabFocused(tabView, hasFocus);
                } else {
                    String tag = (String) v.getTag();
                    Log.d("TAG ONFOCUSCHANGE", tag);
                    NTabView tabView = ntabs.getTabWithTag(tag);
                    if (tabView != null)
                        ntabs.setTabUnFocused(tabView);
                }
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (clockWidget != null) {
                // Each tick does the header's periodic work. It retries the one-time app load,
                // refreshes InicioFragment's favorites when NoblexApp reports them updated, and
                // redraws the bluetooth, usb, ethernet, wifi and battery indicators.
                clockWidget.setClockListener(new INClockListener() {
                    @Override
                    public void clockTickedSignal() {
                        if (!isAppLoaded) {
                            if (appsFragment != null) {
                                appsFragment.setApps(Utils.loadApps(getActivity()));
                                isAppLoaded = true;
                            }
                        }
                        if (NoblexApp.isFavoritesUpdated() && inicioFragment != null) {
                            inicioFragment.manageItemsFavorite();
                            Log.d(TAG, "inicioFragment.manageItemsFavorite()");
                        }

                        // bluetooth
                        if (Utils.isBluetoothAvailable()) {
                            // The icon stays visible in both branches; only its image tells
                            // available from off.
                            bluetooth.setVisibility(View.VISIBLE);
                            bluetooth.setImageResource(R.mipmap.bluetooth_ic_white);
                        } else {
                            bluetooth.setVisibility(View.VISIBLE);
                            bluetooth.setImageResource(R.mipmap.bluetooth_ic_off);
                        }
                        // usb
                        if (usbConnected)
                            usb.setVisibility(View.VISIBLE);
                        else
                            usb.setVisibility(View.GONE);
                        // ethernet
                        if (Utils.isEthernetConnected()) {
                            // Unlike bluetooth and wifi, the ethernet icon is hidden entirely when
                            // not connected.
                            ethernet.setVisibility(View.VISIBLE);
                        } else {
                            ethernet.setVisibility(View.GONE);
                        }

                        if (Utils.isWifiConnected()) {
                            wifi.setVisibility(View.VISIBLE);
                            int strength = Utils.getWifiStrength();
                            int signalLevel = 0;// no hay señal
                            // Maps strength onto five levels using thresholds of 90, 75, 50 and
                            // 25. For example, 80 gives level 3, and 20 stays at level 0.
                            if (strength >= 90) {
                                signalLevel = 4;
                            } else if (strength >= 75) {
                                signalLevel = 3;
                            } else if (strength >= 50) {
                                signalLevel = 2;
                            } else if (strength >= 25) {
                                signalLevel = 1;
                            }
                            updateWifiState(signalLevel);
                        } else {
                            wifi.setVisibility(View.VISIBLE);
                            wifi.setImageResource(R.mipmap.wifi_ic_off);
                        }

                        // The level text shows the bare number from Utils.getBatteryPercentage,
                        // with no unit added.
                        int percentage = Utils.getBatteryPercentage(getActivity());
                        batteryLevel.setText(String.valueOf(percentage));
                    }
                });
                // Ticking starts as soon as the listener is set; later, onPause calls stopClock
                // and onResume starts ticking again.
                clockWidget.startTimeTicking();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (clockWidget != null) {
                clockWidget.startTimeTicking();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (clockWidget != null) {
                clockWidget.stopClock();
            }
        }

        public boolean onKeyCustom(View view, int keycode, KeyEvent event, boolean isLongKeyPress) {
            Log.d(TAG, "onKeyCustom");
            try {
                // The tab bar sees the key first and consumes it if it handles it. Otherwise the
                // key goes to the fragment of the tab the bar reports as selected. Only
                // AppsFragment receives the long-press flag, and any exception ends in a false
                // return.
                if (ntabs.onKey(view, keycode, event)) {
                    return true;
                }
                int position = ntabs.getCurrentSelection();
                if (position == 0) {
                    return inicioFragment.onKey(view, keycode, event);
                } else if (position == 1) {
                    return appsFragment.onKeyCustom(view, keycode, event, isLongKeyPress);
                } else if (position == 2) {
                    return recomendadosFragment.onKey(view, keycode, event);
                }
            } catch (Exception e) {}
            return false;
        }


        /**
         * Levels 1 to 4 pick the matching wifi image; 0 and any other value fall back to
         * wifi_ic_0.
         */
        public void updateWifiState(int signalLevel) {
            if (signalLevel == 1) {
                wifi.setImageResource(R.mipmap.wifi_ic_1);
            } else if (signalLevel == 2) {
                wifi.setImageResource(R.mipmap.wifi_ic_2);
            } else if (signalLevel == 3) {
                wifi.setImageResource(R.mipmap.wifi_ic_3);
            } else if (signalLevel == 4) {
                wifi.setImageResource(R.mipmap.wifi_ic_4);
            } else {
                wifi.setImageResource(R.mipmap.wifi_ic_0);
            }
        }

    }
}
