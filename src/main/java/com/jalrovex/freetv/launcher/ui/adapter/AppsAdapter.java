/*
 * Feeds a RecyclerView with one cell per AppDetail, showing its icon and label and, when favorites
 * mode is on, a tick on favorite apps. The list is held by reference. It is changed through
 * setItems, addItems and removeItemAt, and none of these notify the view, so callers must call a
 * notify method afterwards. Click and long-click listeners given to the first constructor are
 * attached to every inflated cell. The caller then maps a cell back to its item with getItemAt.
 */
package com.jalrovex.freetv.launcher.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrovex.freetv.launcher.R;
import com.jalrovex.freetv.launcher.model.AppDetail;

import java.util.ArrayList;

import viewcomponents.FontTextView;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.SimpleItemViewHolder>
{
    /**
     * Backing list, stored as the reference that was passed in; getItemCount reads its size
     * directly.
     */
    private ArrayList<AppDetail> items;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * When false, onBindViewHolder hides the tick on every cell whatever isFavorite says.
     */
    private boolean showFavorites = false;
    private Context mContext;
    private int selectedItem = 0;
    private RecyclerView mRecyclerView;

    /**
     * items is still null at this point, so this constructor always starts with an empty list and
     * getItemCount stays at zero until items are set.
     */
    public AppsAdapter(Context context, View.OnClickListener listener, View.OnLongClickListener longlistener, boolean showFavorites)
    {
        clickListener=listener;
        longClickListener=longlistener;
        mContext = context;
        this.showFavorites=showFavorites;

        if(items == null){
            items = new ArrayList<>();
        }
    }

    public void setItems(ArrayList<AppDetail> items){
        this.items = items;
    }

    /**
     * Leaves both listeners null and showFavorites false, so cells from this adapter get no click
     * handlers and never show a tick.
     */
    public AppsAdapter(ArrayList<AppDetail> items,Context context)
    {
        this.items = items;
        mContext =context;
    }

    /**
     * Appends to the current list, creating one first if none exists; because setItems keeps the
     * caller's reference, the caller's list grows too.
     */
    public void addItems(ArrayList<AppDetail> items){
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    public AppDetail getItemAt(int position){
        return items.get(position);
    }

    /**
     * Returns the removed item; the caller must still notify the adapter so the view drops the
     * cell.
     */
    public AppDetail removeItemAt(int position){
        return items.remove(position);
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView=recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Every position reports the same type, so all cells come from one layout and any holder can
     * be reused for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // attachToRoot is false because RecyclerView adds the view itself; the parent is passed
        // only so the item layout's layout params are applied.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_view_normal_applist, viewGroup, false);
        if (clickListener!=null)
            itemView.setOnClickListener(clickListener);
        if (longClickListener!=null)
            itemView.setOnLongClickListener(longClickListener);
        // Selecting the name lets it marquee while the item has focus
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                FontTextView tv = (FontTextView) view.findViewById(R.id.appName);
                if (tv!=null) tv.setSelected(b);
            }
        });
        return new SimpleItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder viewHolder, int position) {

        AppDetail oneitem =items.get(position);

        // The bitmap wins over the drawable. If both are null, the image is cleared, so a recycled
        // holder does not keep the icon it showed at its previous position.
        if (oneitem.bmp!=null)
            viewHolder.iv.setImageBitmap(oneitem.bmp);
        else
            viewHolder.iv.setImageDrawable(oneitem.icon);

        // The tick is visible only when both showFavorites and the item's isFavorite are true.
        if (showFavorites==false) {
            viewHolder.ivTick.setVisibility(View.GONE);
        }else{
            if (oneitem.isFavorite)
                viewHolder.ivTick.setVisibility(View.VISIBLE);
            else
                viewHolder.ivTick.setVisibility(View.GONE);
        }

        // A null label leaves the text view unchanged.
        if (oneitem.label!=null)
            viewHolder.appName.setText(oneitem.label);

    }


    /**
     * Looks up the three child views once per inflated cell, so binding does not search the view
     * tree each time.
     */
    public static final class SimpleItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv,ivTick;
        FontTextView appName;

        public SimpleItemViewHolder(View itemView)
        {
            super(itemView);

            iv = (ImageView) itemView.findViewById(R.id.icon);
            ivTick = (ImageView) itemView.findViewById(R.id.iconTick);
            appName = (FontTextView) itemView.findViewById(R.id.appName);
        }
    }
}
