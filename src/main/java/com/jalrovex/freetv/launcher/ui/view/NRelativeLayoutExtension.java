/*
 * Relative layout that, on every focus change, forwards the new focus state to the single listener
 * set through setNFocusChangeListenerPost, passing itself as the view. It inflates
 * item_view_normal_outter into itself.
 */
package com.jalrovex.freetv.launcher.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalrovex.freetv.launcher.R;

/**
 * A relativelayout extension that overrides onFocusedChange so that
 * we can send an animation caller.
 */
public class NRelativeLayoutExtension extends RelativeLayout {

    private Context mContext;
    private View.OnFocusChangeListener mListener;

    public NRelativeLayoutExtension(Context context) {
        super(context);
        init(context);
    }

    public NRelativeLayoutExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_view_normal_outter, this, true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        Log.d("PASMSO FOCO", "PASAMOS FOCOpre: " + toString());
        // super runs first, so the view's own focus state and any standard OnFocusChangeListener
        // are handled before the extra listener is called.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        Log.d("PASMSO FOCO", "PASAMOS FOCOpost: " + toString());

        if (mListener != null) {
            mListener.onFocusChange(this, gainFocus);
        }
    }

    /**
     * Set a listener to be notified when focus changes on this view / item.
     * @param listener
     */
    public void setNFocusChangeListenerPost(View.OnFocusChangeListener listener) {
        // Only one listener is kept; a later call replaces it and null stops forwarding.
        this.mListener = listener;
    }
}
