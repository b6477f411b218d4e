/*
 * Shows the installed apps as a horizontally scrolling grid and lets the user launch one,
 * uninstall it or open its store page. onCreateView builds the grid, the adapter and the option
 * arrays. onResume then reloads the app list through Utils.loadApps and swaps it into the adapter,
 * so the list is refreshed each time the fragment comes back into view. A click launches the app
 * by package name. A long click, or a long key press forwarded to onKeyCustom, opens an options
 * dialog whose rows depend on whether the app is a system app.
 */
package com.jalrovex.freetv.launcher.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalrovex.freetv.launcher.R;
import com.jalrovex.freetv.launcher.helper.GooglePlayHelper;
import com.jalrovex.freetv.launcher.model.AppDetail;
import com.jalrovex.freetv.launcher.ui.adapter.AppsAdapter;
import com.jalrovex.freetv.launcher.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppsFragment extends Fragment{

    private RecyclerView recyclerView;
    private AppsAdapter adapter;
    private PackageManager manager;
    /**
     * List handed to the adapter; it is replaced by setApps, by each reload in onResume and by the
     * reload after an uninstall request.
     */
    private ArrayList<AppDetail> apps;

    private String more_options[];
    private String more_options_system[];
    private ArrayAdapter<String> arrayAdapterMore;
    private ArrayAdapter<String> arrayAdapterMoreSystem;

    private String TAG = AppsFragment.class.getSimpleName();

    public AppsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        Log.d(TAG,"onCreateView");
        View rootView = inflater.inflate(R.layout.fragment_tab_apps, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // With HORIZONTAL orientation the span count of 3 sets the number of rows, so apps fill
        // columns of three and scroll sideways; 10 apps, for example, take 4 columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);

        recyclerView.setLayoutManager(layoutManager);

        // Tells the RecyclerView that adapter changes never change its own size, so it can skip
        // measuring itself again on each update.
        recyclerView.setHasFixedSize(true);

        manager = getActivity().getPackageManager();

        // The final false turns the favorite tick off for this list.
        adapter = new AppsAdapter(getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Maps the clicked cell back to its adapter position, which indexes the adapter's
                // list.
                int itemPosition = recyclerView.getChildPosition(v);

                AppDetail item=adapter.getItemAt(itemPosition);

                // item.name holds the package name; getLaunchIntentForPackage returns null for a
                // package with no launchable activity.
                Intent i = manager.getLaunchIntentForPackage(item.name);
                startActivity(i);
                Log.d(TAG,"startActivity "+item.name);
            }

        }, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                int itemPosition = recyclerView.getChildPosition(v);
                AppDetail item=adapter.getItemAt(itemPosition);

                showOptionSelectionDialog(item);

                return true;
            }
        },false);

        recyclerView.setAdapter(adapter);

        // Must run before any long click can happen, because the options dialog uses the array
        // adapters built here.
        loadMoreOptionsArray();
        // apps is whatever setApps supplied, if anything; onResume replaces it with a freshly
        // loaded list right after.
        adapter.setItems(apps);
        adapter.notifyDataSetChanged();
        recyclerView.requestFocus();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreateView in the fragment lifecycle, so the adapter already exists here.
        apps=Utils.loadApps(getActivity());
        adapter.setItems(apps);
        adapter.notifyDataSetChanged();
    }

    private void loadMoreOptionsArray(){
        Resources res = getResources();
        more_options = res.getStringArray(R.array.more_options);
        more_options_system = res.getStringArray(R.array.more_options_system);
        arrayAdapterMore = new ArrayAdapter<String>(getActivity(),
                android.R.layout.select_dialog_item,more_options);

        arrayAdapterMoreSystem = new ArrayAdapter<String>(getActivity(),
                android.R.layout.select_dialog_item,more_options_system);
    }

    /**
     * Rows are matched by index: row 0 opens the app, row 1 asks to uninstall it and row 2 opens
     * its store page, whichever of the two arrays the dialog shows.
     */
    private void showOptionSelectionDialog(final AppDetail item) {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        builderSingle.setTitle(getString(R.string.more_options_title));

        DialogInterface.OnClickListener clicklistener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                    case 0:
                    {
                        Map<String,String> params=new HashMap<>();
                        params.put(getString(R.string.apps_open_app_attempt_which),item.name);
                        params.put(getString(R.string.apps_open_app_attempt_which_displayname),item.label);

                        Intent i = manager.getLaunchIntentForPackage(item.name);
                        startActivity(i);
                        Log.d(TAG,"startActivity "+item.name);

                    } break;
                    case 1:
                    {
                        // ACTION_DELETE with a package: URI asks the system to show its uninstall
                        // screen for that package.
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:" + item.name));
                        startActivity(intent);

                        //Recargar la lista
                        apps=Utils.loadApps(getActivity());
                        // startActivity returns before the user answers, and onResume reloads the
                        // list again when the fragment returns to the front after the uninstall
                        // screen.
                        adapter.setItems(apps);
                        adapter.notifyDataSetChanged();

                    } break;
                    case 2:
                    {
                        GooglePlayHelper.takeMeToGooglePlay(getActivity(),item.name);
                        Log.d(TAG,"TakeMeToGooglePlay: "+item.name);

                    } break;
                    default:
                        break;
                }
            }
        };

        // System apps get the rows from the separate more_options_system array.
        if (item.isSystemApp==true)
        {
            builderSingle.setAdapter(arrayAdapterMoreSystem, clicklistener);
        }else{
            builderSingle.setAdapter(arrayAdapterMore, clicklistener);
        }


        builderSingle.show();
    }

    /**
     * When no listener is given, the yes button gets a no-op listener, so both buttons then just
     * dismiss the dialog.
     */
    private void showMessage(Activity activity, String msg,
                             DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setTitle(getString(R.string.borrar_title));
        alert.setMessage(msg);
        if (listener != null) {
            alert.setPositiveButton(getString(R.string.yes), listener);
        } else {
            alert.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });
        }
        alert.setNegativeButton(getString(R.string.no), null);
        alert.show();
    }

    public void setApps(ArrayList<AppDetail> apps) {
        this.apps = apps;
    }


    /**
     * Returns false on every path, so the key is never consumed; exceptions from the lookup are
     * caught and ignored.
     */
    public boolean onKeyCustom(View view,int icode, KeyEvent event, boolean longkeypress) {
        boolean rs=false;
        try {
            int itemPosition = recyclerView.getChildPosition(view);
            // A negative position means the view is not a cell of this list, so nothing is shown.
            if (itemPosition<0) return false;
            AppDetail item=adapter.getItemAt(itemPosition);
            if (longkeypress)
            {
                showOptionSelectionDialog(item);
            }


        }catch(Exception ex){

        }
        return rs;
    }
}
