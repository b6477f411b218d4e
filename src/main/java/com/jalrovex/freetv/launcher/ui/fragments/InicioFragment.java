/*
 * Builds the home screen from eight fixed app tiles described by InicioDetail and ten favorite
 * slots described by FavoriteDetail. Each tile is an NItemView that launches its package through
 * GooglePlayHelper. onCreateView looks up every tile and fills it, then attaches one shared focus
 * listener that brings the focused tile forward and zooms it. OK key presses arrive through onKey,
 * which passes the view's tag to beforeLaunchApplication to find the tile with that title. The
 * first favorite slot opens AppsSelectionActivity instead of launching an app, and
 * manageItemsFavorite can be called again to refill the slots after the favorites change.
 */
package com.jalrovex.freetv.launcher.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.jalrovex.freetv.launcher.NoblexApp;
import com.jalrovex.freetv.launcher.NoblexConstants;
import com.jalrovex.freetv.launcher.R;
import com.jalrovex.freetv.launcher.helper.GooglePlayHelper;
import com.jalrovex.freetv.launcher.model.FavoriteDetail;
import com.jalrovex.freetv.launcher.model.InicioDetail;
import com.jalrovex.freetv.launcher.ui.activity.AppsSelectionActivity;
import com.jalrovex.freetv.launcher.ui.view.NItemView;

public class InicioFragment extends Fragment implements View.OnKeyListener {

    /**
     * Fixed tiles; the title passed to loadItemInicio in onCreateView, not the field name, decides
     * which app each one shows.
     */
    private NItemView googleplay;
    private NItemView youtube;
    private NItemView chrome;
    private NItemView mediacenter;
    private NItemView settings;
    private NItemView netflix;
    private NItemView spotify;
    private NItemView wifi_display;

    /**
     * Favorite slots 1 to 10, filled by manageItemsFavorite in that order.
     */
    private NItemView item01;
    private NItemView item02;
    private NItemView item03;
    private NItemView item04;
    private NItemView item05;
    private NItemView item06;
    private NItemView item07;
    private NItemView item08;
    private NItemView item09;
    private NItemView item10;


    private String TAG = InicioFragment.class.getSimpleName();
    /**
     * Main-thread handler that defers the focus animation until the current focus change has been
     * dispatched.
     */
    private Handler mHandler;
    /**
     * Request code for AppsSelectionActivity; the activity, not this fragment, starts it, so the
     * result goes to the activity's onActivityResult.
     */
    static final int APPS_SELECTION = 1;

    public InicioFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d(TAG,"onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_tab_inicio, container, false);

        googleplay = (NItemView) rootView.findViewById(R.id.googleplay);
        youtube = (NItemView)rootView.findViewById(R.id.youtube);
        chrome = (NItemView) rootView.findViewById(R.id.chrome);
        mediacenter = (NItemView) rootView.findViewById(R.id.mediacenter);
        settings = (NItemView) rootView.findViewById(R.id.miracast);
        netflix = (NItemView) rootView.findViewById(R.id.netflix);
        spotify = (NItemView) rootView.findViewById(R.id.spotify);
        wifi_display = (NItemView) rootView.findViewById(R.id.wifi_display);


        item01 = (NItemView) rootView.findViewById(R.id.item01);
        item02 = (NItemView) rootView.findViewById(R.id.item02);
        item03 = (NItemView) rootView.findViewById(R.id.item03);
        item04 = (NItemView) rootView.findViewById(R.id.item04);
        item05 = (NItemView) rootView.findViewById(R.id.item05);
        item06 = (NItemView) rootView.findViewById(R.id.item06);
        item07 = (NItemView) rootView.findViewById(R.id.item07);
        item08 = (NItemView) rootView.findViewById(R.id.item08);
        item09 = (NItemView) rootView.findViewById(R.id.item09);
        item10 = (NItemView) rootView.findViewById(R.id.item10);

        // Each title must be one that InicioDetail.getByTitle recognises, since loadItemInicio
        // reads the result's fields without a null check.
        loadItemInicio(googleplay, "YouTube");
        loadItemInicio(youtube, "Panda Box");
        loadItemInicio(chrome, "Spotify");
        loadItemInicio(mediacenter, "Chrome");
        loadItemInicio(settings, "Play Store");
        loadItemInicio(netflix, "Netflix");
        loadItemInicio(spotify, "Clean Master");
        loadItemInicio(wifi_display, "Melon VPN");

        // Fills the ten favorite slots before the focus listener is attached; the listener does
        // not depend on their content.
        manageItemsFavorite();

        // Focused tiles grow to 110 percent and return to 100 percent when they lose focus; a 200
        // px wide tile, for example, draws 220 px wide while focused.
        final float mScale = 1.1f;
        final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
        final View.OnFocusChangeListener mBorderListener;
        mHandler = new Handler(Looper.getMainLooper());

        // Brings the focused item to the front and zooms it in
        mBorderListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange (final View view, final boolean gainFocus)
            {
                Log.d(TAG,"manageFocus: "+view.toString());
                // Posting runs the lookup and animation after the focus change has finished
                // dispatching, on the main thread where view animations run.
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        View item=null;

                        // The callback receives a tile's outer layout, so it is compared with each
                        // tile's getOutterLayout to find the NItemView to animate; the first equal
                        // one wins.
                        if (view.equals(googleplay.getOutterLayout())) item = googleplay;
                        else if (view.equals(youtube.getOutterLayout())) item = youtube;
                        else if (view.equals(chrome.getOutterLayout())) item = chrome;
                        else if (view.equals(mediacenter.getOutterLayout())) item = mediacenter;
                        else if (view.equals(settings.getOutterLayout())) item = settings;
                        else if (view.equals(netflix.getOutterLayout())) item = netflix;
                        else if (view.equals(spotify.getOutterLayout())) item = spotify;
                        else if (view.equals(wifi_display.getOutterLayout())) item = wifi_display;

                        else if (view.equals(item01.getOutterLayout())) item = item01;
                        else if (view.equals(item02.getOutterLayout())) item = item02;
                        else if (view.equals(item03.getOutterLayout())) item = item03;
                        else if (view.equals(item04.getOutterLayout())) item = item04;
                        else if (view.equals(item05.getOutterLayout())) item = item05;
                        else if (view.equals(item06.getOutterLayout())) item = item06;
                        else if (view.equals(item07.getOutterLayout())) item = item07;
                        else if (view.equals(item08.getOutterLayout())) item = item08;
                        else if (view.equals(item09.getOutterLayout())) item = item09;
                        else if (view.equals(item10.getOutterLayout())) item = item10;

                        // Raising the tile in its parent's drawing order lets the enlarged tile
                        // overlap its neighbours instead of being drawn under them.
                        item.bringToFront();

                        // animate() returns the same animator object for the view, so the duration
                        // set here and the interpolator and scale set on the next line make up one
                        // 300 ms animation.
                        item.animate().setDuration(300);

                        final float scale = gainFocus ? mScale : 1.f;
                        item.animate().setInterpolator(sDecelerator).scaleX(scale).scaleY(scale);
                    }
                });
            }
        };

        // The same listener serves all eighteen tiles and tells them apart by the view it
        // receives.
        googleplay.setNFocusChangeListener(mBorderListener);
        chrome.setNFocusChangeListener(mBorderListener);
        youtube.setNFocusChangeListener(mBorderListener);
        mediacenter.setNFocusChangeListener(mBorderListener);
        settings.setNFocusChangeListener(mBorderListener);
        netflix.setNFocusChangeListener(mBorderListener);
        spotify.setNFocusChangeListener(mBorderListener);
        wifi_display.setNFocusChangeListener(mBorderListener);

        item01.setNFocusChangeListener(mBorderListener);
        item02.setNFocusChangeListener(mBorderListener);
        item03.setNFocusChangeListener(mBorderListener);
        item04.setNFocusChangeListener(mBorderListener);
        item05.setNFocusChangeListener(mBorderListener);
        item06.setNFocusChangeListener(mBorderListener);
        item07.setNFocusChangeListener(mBorderListener);
        item08.setNFocusChangeListener(mBorderListener);
        item09.setNFocusChangeListener(mBorderListener);
        item10.setNFocusChangeListener(mBorderListener);

        return rootView;
    }

    /**
     * Copies title, icon, colour and package from the InicioDetail entry, then makes a click
     * launch the tile with the pointer input-method string; key launches through onKey pass the
     * key string instead.
     */
    private void loadItemInicio(final NItemView item, String idInicio) {
        InicioDetail itemInicio = InicioDetail.getByTitle(idInicio);
        item.setTitle(itemInicio.title);
        item.setIconImage(itemInicio.icon);
        item.setBackgroundColor(itemInicio.color);
        item.setPackageName(itemInicio.packageName);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GooglePlayHelper.launchApplication(getActivity(), (NItemView) v, getString(R.string.input_method_pointer));
            }
        });
    }

    /**
     * position is 1-based and goes straight to FavoriteDetail.getByPosition; a null result hides
     * the slot with GONE so it takes no space, and a later non-null result makes it visible again.
     */
    private void loadItemFavorite(final NItemView item, final int position) {
        FavoriteDetail itemFavorite = FavoriteDetail.getByPosition(position);

        if (itemFavorite != null){
            item.setTitle(itemFavorite.title);
            // Favorite tiles show only icon and colour, but the title is still set because
            // beforeLaunchApplication matches tiles by title.
            item.setTitleVisible(false);
            item.setBackgroundColor(itemFavorite.color);
            item.setIconImage(itemFavorite.icon);
            item.setPackageName(itemFavorite.packageName);

            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The first favorite slot opens the app selection screen
                    if (position == 1){
                        Intent intent = new Intent(getActivity(), AppsSelectionActivity.class);
                        // Started through the activity, so the activity receives the
                        // APPS_SELECTION result.
                        getActivity().startActivityForResult(intent, APPS_SELECTION);
                    }else {
                        GooglePlayHelper.launchApplication(getActivity(), (NItemView) v, getString(R.string.input_method_pointer));
                    }
                }
            });

            item.setVisibility(View.VISIBLE);
        }else{
            item.setVisibility(View.GONE);
        }

    }

    /**
     * Public so the host can refill the slots after the favorites change; it clears NoblexApp's
     * favorites-updated flag only after all ten slots have been reloaded.
     */
    public void manageItemsFavorite() {
        Log.d(TAG,"manageItemsFavorite");
        loadItemFavorite(item01, 1);
        loadItemFavorite(item02, 2);
        loadItemFavorite(item03, 3);
        loadItemFavorite(item04, 4);
        loadItemFavorite(item05, 5);
        loadItemFavorite(item06, 6);
        loadItemFavorite(item07, 7);
        loadItemFavorite(item08, 8);
        loadItemFavorite(item09, 9);
        loadItemFavorite(item10, 10);
        NoblexApp.clearFavoritesUpdated();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only the two OK key codes act, on key-up alone, so that a held OK, which also arrives as a
     * long press, launches once. The method returns false so the event is not consumed and
     * normal key handling still runs.
     */
    @Override
    public boolean onKey(View view, int keycode, KeyEvent keyEvent) {

        if ((keycode == NoblexConstants.NBX_KEY_OK || keycode == NoblexConstants.NBX_KEY_OK_2) && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // The tag, not the title, identifies what was pressed; its text must equal a tile's
            // title for beforeLaunchApplication to act.
            Object tag = view.getTag();
            if (tag != null) {
                // Passes the key input-method string, whereas clicks pass the pointer one.
                beforeLaunchApplication(tag.toString(), getString(R.string.input_method_key));

            }
        }
        return false;
    }

    /**
     * Compares texto with tile titles in a fixed order, fixed tiles before favorites, and acts
     * only on the first match. If two tiles share a title, the earlier one in this chain is the
     * one launched; if none matches, nothing happens.
     */
    private void beforeLaunchApplication(String texto, String input_method) {
        Log.d(TAG, "beforeLaunchApplication "+texto+" "+input_method);

        if (youtube.getTitle().equals(texto))
        {
            GooglePlayHelper.launchApplication(getActivity(), youtube, input_method);
            return;
        }else if (netflix.getTitle().equals(texto))
        {
            GooglePlayHelper.launchApplication(getActivity(), netflix, input_method);
            return;
        }else if (googleplay.getTitle().equals(texto))
        {
            GooglePlayHelper.launchApplication(getActivity(), googleplay, input_method);
            return;
        }

        else if (chrome.getTitle().equals(texto))
        {
            GooglePlayHelper.launchApplication(getActivity(), chrome, input_method);
            return;
        }

        else if (spotify.getTitle().equals(texto))
        {
            GooglePlayHelper.launchApplication(getActivity(), spotify, input_method);
            return;
        }

        else if (wifi_display.getTitle().equals(texto))
        {
            GooglePlayHelper.launchApplication(getActivity(), wifi_display, input_method);
            return;
        }

        else if (settings.getTitle().equals(texto))
        {
            GooglePlayHelper.launchApplication(getActivity(), settings, input_method);
            return;
        }

        else if (mediacenter.getTitle().equals(texto))
        {
            GooglePlayHelper.launchApplication(getActivity(), mediacenter, input_method);
            return;
        }

        else if (item01.getTitle().equals(texto)) {
            // Matching the first favorite's title opens the selection screen instead of launching
            // an app, just as clicking that slot does.
            Intent intent = new Intent(getActivity(), AppsSelectionActivity.class);
            getActivity().startActivityForResult(intent, APPS_SELECTION);
            return;
        }
        else if (item02.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item02, input_method);
            return;
        }
        else if (item03.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item03, input_method);
            return;
        }
        else if (item04.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item04, input_method);
            return;
        }
        else if (item05.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item05, input_method);
            return;
        }
        else if (item06.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item06, input_method);
            return;
        }
        else if (item07.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item07, input_method);
            return;
        }
        else if (item08.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item08, input_method);
            return;
        }
        else if (item09.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item09, input_method);
            return;
        }
        else if (item10.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), item10, input_method);
            return;
        }

    }


}
