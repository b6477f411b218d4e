/*
 * A tile with an icon, a title and a background panel, inflated from item_view_normal, whose
 * NRelativeLayoutExtension outer layout is the part that takes focus. setTitle writes the title
 * both as text and as that outer layout's tag, so getTitle and getNavTag return the same string.
 * Focus listeners are attached to the outer layout, so their callbacks report it rather than the
 * tile. The package name is only stored here for callers to read.
 */
package com.jalrovex.freetv.launcher.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrovex.freetv.launcher.R;

import viewcomponents.FontTextView;

public class NItemView extends RelativeLayout {

    private Context mContext;

    private RelativeLayout itemBackground;

    private ImageView ivIcon;

    private FontTextView tvTitle;

    private NRelativeLayoutExtension outterLayout;

    private String packageName;

    /**
     * If a title is displayed or not.
     */
    private boolean showTitle = true;

    public NItemView(Context context) {
        super(context);
        init(context);
    }

    public NItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.item_view_normal, this, true);

        tvTitle = (FontTextView) findViewById(R.id.appName);
        ivIcon = (ImageView) findViewById(R.id.icon);
        itemBackground = (RelativeLayout) findViewById(R.id.itemBackground);
        outterLayout = (NRelativeLayoutExtension) findViewById(R.id.outterLayout);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
        outterLayout.setTag(title);
    }

    /**
     * Set if the title is displayed or invisible.
     * @param visible
     */
    public void setTitleVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden title also gives up its space.
        this.showTitle = visible;
        if (this.showTitle) {
            tvTitle.setVisibility(VISIBLE);
        } else {
            tvTitle.setVisibility(GONE);
        }
    }

    /**
     * @return The title shown on this item.
     */
    public String getTitle() {
        // Reads the text view, so it reflects the last setTitle.
        return tvTitle.getText().toString();
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Paints the inner background panel instead of the tile itself; the argument is a color value
     * such as Resources.getColor returns.
     */
    @Override
    public void setBackgroundColor(int colorResId) {
        itemBackground.setBackgroundColor(colorResId);
    }

    public void setIconImage(Drawable drawable) {
        ivIcon.setImageDrawable(drawable);
    }

    public String getNavTag() {
        return (String) outterLayout.getTag();
    }

    public void setNFocusChangeListener(View.OnFocusChangeListener listener) {
        outterLayout.setNFocusChangeListenerPost(listener);
    }

    public RelativeLayout getOutterLayout() {
        return outterLayout;
    }
}
