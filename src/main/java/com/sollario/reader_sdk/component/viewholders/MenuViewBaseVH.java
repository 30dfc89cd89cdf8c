/*
 * Base holder for configurable menu rows. It keeps the menu settings and the screen density, and
 * on bind applies height, background and border from a PSConfigItemState, in that order, before
 * storing the state on the row's tag. Subclasses call super first and then style their own views,
 * and recycling clears the stored state. Data of any other type is ignored.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;

public class MenuViewBaseVH extends BaseRecyclerViewVH {

    protected PSConfigMenuSettings mSettings;
    protected float mScreenDensity;

    public MenuViewBaseVH(@NonNull View itemView, PSConfigMenuSettings settings) {
        super(itemView);
        try {
            this.mSettings = settings;
            // Density is the dp-to-pixel factor: at 2.0, 10 dp equals 20 px. It is kept for
            // subclasses.
            mScreenDensity = itemView.getContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MenuViewBaseVH(@NonNull View itemView, View.OnClickListener clickListener, PSConfigMenuSettings settings) {
        super(itemView, clickListener);
        try {
            this.mSettings = settings;
            mScreenDensity = itemView.getContext().getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int index) {
        try {
            if(data instanceof PSConfigItemState) {
                PSConfigItemState itemState = (PSConfigItemState) data;

                applyHeight(itemState);
                applyBackground(itemState);
                applyBorder(itemState);

                //Update object state on the ui
                itemView.setTag(R.id.tag_itemConfig, itemState);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            //Clear object from tag
            itemView.setTag(R.id.tag_itemConfig, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; a subclass may override it to draw a border.
     */
    protected void applyBorder(PSConfigItemState state) {
    }

    protected void applyBackground(PSConfigItemState state) {
        try {
            if(state != null)
                itemView.setBackgroundColor(state.backgroundColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void applyHeight(PSConfigItemState state) {
        try {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
            itemView.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
