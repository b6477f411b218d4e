/*
 * Builds a tab screen of three fixed NItemView tiles, each given a title, icon, background color
 * and package name, and hands a tile to GooglePlayHelper.launchApplication when it is clicked or
 * when an OK key is released on a view whose tag matches a tile title. One shared focus listener
 * is attached to each tile's outer layout; on focus it brings that tile to the front and scales it
 * up, and on focus loss it scales the tile back. The tiles and mHandler are created in
 * onCreateView, so onKey and beforeLaunchApplication need that method to have run first.
 */
package com.jalrovex.freetv.launcher.ui.fragments;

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
import com.jalrovex.freetv.launcher.ui.view.NItemView;

public class RecomendadosFragment extends Fragment implements View.OnKeyListener {

    private String TAG = RecomendadosFragment.class.getSimpleName();
    private NItemView recomendado1;
    private NItemView recomendado2;
    private NItemView recomendado3;
    /**
     * Main-looper handler created in onCreateView; the focus listener posts its scale animation
     * through it.
     */
    private Handler mHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_tab_recomendados, container, false);

        recomendado1 = (NItemView) rootView.findViewById(R.id.recomendado1);
        recomendado2 = (NItemView) rootView.findViewById(R.id.recomendado2);
        recomendado3 = (NItemView) rootView.findViewById(R.id.recomendado3);

        recomendado1.setTitle("QuickSupporte");
        // Drawables and colors are resolved through the application context from NoblexApp, not
        // through the hosting activity.
        recomendado1.setIconImage(NoblexApp.getContext().getResources().getDrawable(R.drawable.screenshot1));
        recomendado1.setBackgroundColor(NoblexApp.getContext().getResources().getColor(R.color.black));
        // Clicks pass the whole tile, with this stored package name, to GooglePlayHelper along
        // with the pointer input-method string.
        recomendado1.setPackageName("com.teamviewer.quicksupport.market");

        // The cast back to NItemView holds because each click listener is registered on the tile
        // itself.
        recomendado1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GooglePlayHelper.launchApplication(
                        RecomendadosFragment.this.getActivity(),
                        (NItemView) view,
                        RecomendadosFragment.this.getString(R.string.input_method_pointer));
            }
        });

        recomendado2.setTitle("Host");
        recomendado2.setIconImage(NoblexApp.getContext().getResources().getDrawable(R.drawable.screenshot2));
        recomendado2.setBackgroundColor(NoblexApp.getContext().getResources().getColor(R.color.black));
        recomendado2.setPackageName("com.teamviewer.host.market");
        recomendado2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GooglePlayHelper.launchApplication(
                        RecomendadosFragment.this.getActivity(),
                        (NItemView) view,
                        RecomendadosFragment.this.getString(R.string.input_method_pointer));
            }
        });

        recomendado3.setTitle("Guia Suporte");
        recomendado3.setIconImage(NoblexApp.getContext().getResources().getDrawable(R.drawable.screenshot3));
        recomendado3.setBackgroundColor(NoblexApp.getContext().getResources().getColor(R.color.grey));
        // The third tile stores the literal "HELP" in place of an application package name and is
        // launched through the same helper call as the other two.
        recomendado3.setPackageName("HELP");
        recomendado3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GooglePlayHelper.launchApplication(
                        RecomendadosFragment.this.getActivity(),
                        (NItemView) view,
                        RecomendadosFragment.this.getString(R.string.input_method_pointer));
            }
        });


        // Assigned once below; the same listener instance serves all three tiles.
        View.OnFocusChangeListener focusManager = null;
        final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
        mHandler = new Handler(Looper.getMainLooper());

        focusManager = (new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, final boolean gainFocus) {
                Log.d(TAG, "manageFocus: " + view.toString());

                // Posting defers the animation to a later message of the main loop, after the
                // focus change being reported has been handled.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final float scale = 1.0f;
                        View item = null;
                        // Callbacks come from NRelativeLayoutExtension, which passes itself, so
                        // the view is matched against each tile's outer layout to find which tile
                        // to animate.
                        if (view.equals(recomendado1.getOutterLayout())) {
                            item = recomendado1;
                        } else if (view.equals(recomendado2.getOutterLayout())) {
                            item = recomendado2;
                        } else if (view.equals(recomendado3.getOutterLayout())) {
                            item = recomendado3;
                        }

                        // Brought to the front so the enlarged tile is drawn above its neighbours.
                        item.bringToFront();
                        item.animate().setDuration(300);
                        // Gaining focus animates to 1.1 (10% larger) over 300 ms with
                        // deceleration; losing focus returns to 1.0.
                        item.animate().setInterpolator(sDecelerator).scaleX(gainFocus ? 1.1f : scale).scaleY(gainFocus ? 1.1f : scale);

                    }
                });
            }
        });

        // Registering on the outer layout, not on the tile, is what makes the callback's view
        // equal getOutterLayout().
        recomendado1.setNFocusChangeListener(focusManager);
        recomendado3.setNFocusChangeListener(focusManager);
        recomendado2.setNFocusChangeListener(focusManager);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Acts on key-up alone, so that a held OK, which also arrives as a long press, launches once.
     * Returns false so the key still goes on to default handling. The tag is the title set through
     * setTitle.
     */
    @Override
    public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
        // Either OK key code counts, and the launch is reported with the key input-method string,
        // where clicks pass the pointer one.
        if ((keycode == NoblexConstants.NBX_KEY_OK || keycode == NoblexConstants.NBX_KEY_OK_2) && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            Object tag = view.getTag();
            // Views without a tag are ignored.
            if (tag != null) {
                beforeLaunchApplication(tag.toString(), getString(R.string.input_method_key));
            }
        }
        return false;
    }

    /**
     * Matches texto against the displayed titles in the order 1, 2, 3; the first match launches, a
     * later tile with the same title is never reached, and text matching no title does nothing.
     * Example: "Host" launches recomendado2.
     */
    private void beforeLaunchApplication(String texto, String method) {
        Log.d(TAG, "beforeLaunchApplication " + texto + " " + method);
        if (recomendado1.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), recomendado1, method);
        } else if (recomendado2.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), recomendado2, method);
        } else if (recomendado3.getTitle().equals(texto)) {
            GooglePlayHelper.launchApplication(getActivity(), recomendado3, method);
        }
    }
}
