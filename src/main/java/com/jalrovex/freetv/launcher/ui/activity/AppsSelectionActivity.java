/*
 * Shows the installed apps in a two-row, horizontally scrolling grid and lets the user mark or
 * unmark each one as a favorite by clicking it. onResume reloads the list from Utils.loadApps.
 * Each click adds or removes the matching favorite through NoblexApp and then redraws the grid.
 */
package com.jalrovex.freetv.launcher.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.jalrovex.freetv.launcher.NoblexApp;
import com.jalrovex.freetv.launcher.R;
import com.jalrovex.freetv.launcher.model.AppDetail;
import com.jalrovex.freetv.launcher.model.FavoriteDetail;
import com.jalrovex.freetv.launcher.ui.adapter.AppsAdapter;
import com.jalrovex.freetv.launcher.utils.Utils;

import java.util.ArrayList;

public class AppsSelectionActivity extends ActionBarActivity {

    private String TAG = AppsSelectionActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private AppsAdapter adapter;
    private ArrayList<AppDetail> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_selection);
        // Hides the status bar while this screen is showing.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Two rows, because in a horizontal grid the span count sets the number of rows rather
        // than columns.
        GridLayoutManager gridLayoutManager =
                new GridLayoutManager(this, 2);

        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        gridLayoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);


        adapter = new AppsAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the clicked item view back to its adapter position so the item can be read
                // from the adapter's current list.
                int itemPosition = recyclerView.getChildPosition(v);
                AppDetail appDetail = adapter.getItemAt(itemPosition);
                Log.d(TAG, "App selected " + appDetail.name);
                // If a favorite record already exists, the click removes it. If there is none, the
                // app is added, and isFavorite takes whatever addFavoriteApps returns.
                FavoriteDetail favoriteDetail = FavoriteDetail.getByPackageName(appDetail.name);
                if (favoriteDetail == null) {
                    appDetail.isFavorite = NoblexApp.addFavoriteApps(appDetail.name, appDetail.name, appDetail.icon);
                } else {
                    NoblexApp.deleteFavoriteApps(favoriteDetail);
                    appDetail.isFavorite = false;
                }
                adapter.notifyDataSetChanged();
            }
        },null, true);


        recyclerView.setAdapter(adapter);
        // apps is not assigned yet here; onResume runs after onCreate and supplies the loaded
        // list.
        adapter.setItems(apps);
        adapter.notifyDataSetChanged();
        recyclerView.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so the grid shows the latest result of
        // Utils.loadApps.
        apps = Utils.loadApps(this);
        adapter.setItems(apps);
        adapter.notifyDataSetChanged();
    }


}
