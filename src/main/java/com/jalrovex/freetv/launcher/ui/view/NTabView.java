package com.jalrovex.freetv.launcher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrovex.freetv.launcher.R;

import viewcomponents.FontTextView;

/**
 * This class represents only one tab. For example:
 * <p/>
 * <tag1>  <tag2>  <tag3>  <tag4>
 * .-----------------------.
 * |                       |
 * \                       /
 * '-------
 * <p/>
 * Where this tab is one of this.
 * '----' struct
 */
public class NTabView extends LinearLayout {

    /**
     * Context.
     */
    private Context mContext;

    /**
     * Title object for this tab.
     */
    private FontTextView tvTitle;

    /**
     * Selected marker.
     */
    private View selected;

    /**
     * Title of this tab.
     */
    private String title;

    /**
     * Tab state.
     */
    private boolean focused;
    /**
     * Holds the title as its tag, which getNavTag reads back.
     */
    private LinearLayout tabOutterItem;
    private boolean selectedState;

    public NTabView(Context context) {
        super(context);
        init(context);
    }

    public NTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.tab, this, true);
        tvTitle = (FontTextView) findViewById(R.id.title);
        selected = findViewById(R.id.selected);
        tabOutterItem = (LinearLayout) findViewById(R.id.tabOutterItem);
    }

    /**
     * Set the title of this tab.
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
        tabOutterItem.setTag(title);
    }

    /**
     * @return The title of this tab.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the item selected or un selected.
     *
     * @param selected
     */
    @Override
    public void setSelected(boolean selected) {
        // Overrides View.setSelected without calling super, so the state is read through
        // isNSelected and not isSelected().
        selectedState = selected;
        updateColors();
    }

    public boolean isNSelected() {
        return selectedState;
    }

    /**
     * Update the colors of this object depending if its a selected item, focused item or basic item.
     */
    private void updateColors() {
        // Focus takes precedence: a focused tab shows a light-blue marker and white text whether
        // or not it is selected.
        if (focused) {
            if (selected != null) {
                selected.setBackgroundColor(getResources().getColor(R.color.light_blue));
            }


            if (tvTitle != null) {
                tvTitle.setTextColor(getResources().getColor(R.color.white));
            }

        } else {
            if (selected != null) {
                if (selectedState) {
                    selected.setBackgroundColor(getResources().getColor(android.R.color.white));

                    if (tvTitle != null) {
                        tvTitle.setTextColor(getResources().getColor(R.color.white));
                    }

                } else {
                    selected.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    if (tvTitle != null) {
                        tvTitle.setTextColor(getResources().getColor(R.color.grey_less_than_transp_light));
                    }
                }
            }
        }
    }

    /**
     * Set focus on this tab.
     *
     * @param setfocused
     */
    public void setTabFocused(boolean setfocused) {
        focused = setfocused;
        updateColors();
    }

    /**
     * Changes only the marker colour. It does not change the focused field, so the next
     * updateColors call overrides it.
     */
    public void setFocused(boolean focused) {
        if (focused) {
            selected.setBackgroundColor(getResources().getColor(R.color.light_blue));
        } else {
            selected.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }


    public String getNavTag() {
        return (String) tabOutterItem.getTag();
    }

    /**
     * The listener is attached to the inner item, not to this view.
     */
    public void setOnFocusChangedListener(OnFocusChangeListener listener) {
        tabOutterItem.setOnFocusChangeListener(listener);
    }
}
