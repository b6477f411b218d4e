/*
 * Holds a row of NTabView tabs in the mainTabContainer layout. addTab appends a tab, gives it an
 * id and links it with its left neighbour for D-pad navigation. Clicks and OK keys select a tab,
 * restyle the tabs and report the index and title to the ITabSelected listener. currentSelection
 * records the index last chosen through setSelected or set directly.
 */
package com.jalrovex.freetv.launcher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrovex.freetv.launcher.NoblexConstants;
import com.jalrovex.freetv.launcher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains all tab items that are under a group.
 */
public class NTabGroupView extends LinearLayout implements View.OnKeyListener {

    /**
     * A tab's id is the list size after adding it plus this offset: the first tab gets 1501, the
     * second 1502.
     */
    private static final int TAB_ID_OFFSET = 1500;
    /**
     * Context.
     */
    private Context mContext;
    /**
     * Container that receives each added tab.
     */
    private LinearLayout ll;
    /**
     * An array of all the tabs this Group will handle.
     */
    private ArrayList<NTabView> tabs = new ArrayList<NTabView>();

    /**
     * Hold onto the current selection by the user.
     */
    private int currentSelection;

    /**
     * Listener notified when a new tab has been selected.
     */
    private ITabSelected listener;
    private boolean selectedState;

    public NTabGroupView(Context context) {
        super(context);
        init(context);
    }

    public NTabGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.noblextabs, this, true);
        ll = (LinearLayout) findViewById(R.id.mainTabContainer);
    }

    /**
     * Add a new tab to this group.
     */
    public void addTab(NTabView onetab) {

        NTabView previousTab = null;
        if (tabs.size() > 0) {
            previousTab = tabs.get(tabs.size() - 1);
        }
        tabs.add(onetab);

        // Captured as final so each click listener keeps the index the tab had when it was added.
        final int position = tabs.size() - 1;
        onetab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelected(position);
            }
        });

        int onetabId = tabs.size() + TAB_ID_OFFSET;
        onetab.setId(onetabId);
        ll.addView(onetab);

        if (previousTab != null) {
            // Linking both directions lets left/right focus moves pass between neighbours; the
            // newest tab has no right link until another is added.
            previousTab.setNextFocusRightId(onetabId);
            onetab.setNextFocusLeftId(previousTab.getId());
        }

        // Only the first tab added requests focus.
        if (tabs.size() == 1) {
            onetab.requestFocus();
        }

    }

    /**
     * Select a specific tab.
     *
     * @param position
     */
    public void setSelected(int position) {
        setSelected(position, true);
    }

    /**
     * Walks every tab: the one at position becomes focused and selected and its index is stored,
     * and all others are cleared. A position outside the list clears every tab and leaves
     * currentSelection unchanged. setInitialSelection passes false to restyle without notifying.
     */
    private void setSelected(int position, boolean callListener) {
        for (int i = 0; i < tabs.size(); i++) {
            NTabView tv = tabs.get(i);
            if (i == position) {
                tv.setTabFocused(true);
                tv.setSelected(true);
                currentSelection = position;

                if (listener != null && callListener) {
                    listener.tabSelected(position, tv.getTitle());
                }
            } else {
                tv.setTabFocused(false);
                tv.setSelected(false);
            }
        }
    }

    /**
     * Select the initial position without notifying the listener.
     *
     * @param position
     */
    public void setInitialSelection(int position) {
        setSelected(position, false);
    }

    /**
     * Set the listener to notify when an item has been selected.
     *
     * @param listener
     */
    public void setListener(ITabSelected listener) {
        this.listener = listener;
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    /**
     * Set a selection.
     *
     * @param position
     */
    public void setCurrentSelection(int position) {
        // Only stores the index; tab styling is not changed.
        this.currentSelection = position;
    }

    @Override
    public boolean onKey(final View view, int keycode, KeyEvent keyEvent) {

        // The key action is not checked, so both the down and up events of an OK key run this;
        // with no listener set nothing happens, not even restyling.
        if (keycode == NoblexConstants.NBX_KEY_OK || keycode == NoblexConstants.NBX_KEY_OK_2) {
            if (listener != null) {
                //Search the tag
                Object tag = view.getTag();
                if (view.getTag() != null) {

                    NTabView tv;
                    for (int i = 0; i < tabs.size(); i++) {
                        tv = tabs.get(i);
                        if (tv != null) {
                            // The view's tag is compared with each tab's nav tag, which is its
                            // title; the matching tab is selected and reported with its index and
                            // the others are deselected, while focus styling and currentSelection
                            // stay as they were.
                            if (tag.equals(tv.getNavTag())) {
                                tv.setSelected(true);
                                listener.tabSelected(i, tv.getTitle());
                                Map<String, String> params = new HashMap<String, String>();
                                params.put(mContext.getString(R.string.flurry_tab_switch_which), "" + i);

                            } else {
                                tv.setSelected(false);
                            }
                        }
                    }
                }
            }
        }
        // Returns false so the key still goes on to other handlers.
        return false;
    }

    /**
     * Get a tab object by tag.
     *
     * @param tag
     * @return {@link NTabView}
     */
    public NTabView getTabWithTag(String tag) {
        // Matching ignores case and the loop does not stop, so with duplicate titles the last
        // match is returned; a null tag or no match gives null.
        NTabView tabfound = null;
        for (NTabView tab : tabs) {
            if (tab.getNavTag() != null && tag != null) {
                if (tab.getNavTag().compareToIgnoreCase(tag) == 0) {
                    tabfound = tab;
                }
            }
        }

        return tabfound;
    }

    /**
     * The other tabs get the opposite value, so true unfocuses every other tab while false gives
     * every other tab the focused style.
     */
    public void setTabFocused(NTabView tab, boolean setfocused) {
        for (NTabView onetab : tabs) {
            if (onetab.equals(tab)) {
                onetab.setTabFocused(setfocused);
            } else {
                onetab.setTabFocused(!setfocused);
            }
        }
    }

    public void setTabUnFocused(NTabView tab) {
        for (NTabView onetab : tabs) {
            // Only tabs equal to the given one change; the rest are left as they are.
            if (onetab.equals(tab)) {
                onetab.setTabFocused(false);
            }
        }
    }
}
