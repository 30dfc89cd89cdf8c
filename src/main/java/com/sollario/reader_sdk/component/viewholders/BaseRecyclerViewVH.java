/*
 * Base view holder that forwards clicks to an optional listener, adding the item's adapter
 * position when the listener is an OnClickedIndexListener, and gives subclasses bind and recycle
 * hooks.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;

public class BaseRecyclerViewVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View.OnClickListener mClickListener;

    public BaseRecyclerViewVH(@NonNull View itemView) {
        super(itemView);
    }

    public BaseRecyclerViewVH(@NonNull View itemView, View.OnClickListener clickListener) {
        super(itemView);
        this.mClickListener = clickListener;
    }

    /**
     * Runs only once the holder is registered as some view's click listener; the constructors here
     * do not register it. getAdapterPosition gives NO_POSITION (-1) when the item is no longer in
     * the adapter.
     */
    @Override
    public void onClick(View view) {
        //index of item
        if(mClickListener instanceof OnClickedIndexListener) {
            ((OnClickedIndexListener)mClickListener).onClick(view, getAdapterPosition());
        } else if (mClickListener != null) {
            mClickListener.onClick(view);
        }
    }

    /**
     * Stub method for children
     */
    public void bindDataToViewHolder(Object data, int index) {

    }

    /**
     * Stub method for children
     */
    public void recycleViewHolder() {

    }
}
