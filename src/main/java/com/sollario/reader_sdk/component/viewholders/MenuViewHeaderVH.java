/*
 * Binds a menu header row: after the base class styles the row, it sets the title's text, colour,
 * size, bold system font and horizontal alignment from the item state, and it empties the text on
 * recycling.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;

public class MenuViewHeaderVH extends MenuViewBaseVH {

    private TextView mTitleTV;

    public MenuViewHeaderVH(@NonNull View itemView, View.OnClickListener clickListener, PSConfigMenuSettings settings) {
        super(itemView, clickListener, settings);
        try {
            mTitleTV = itemView.findViewById(R.id.menu_title_tv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindDataToViewHolder(Object data, int index) {
        super.bindDataToViewHolder(data, index);
        try {
            if(data instanceof PSConfigItemState) {
                PSConfigItemState configItem = (PSConfigItemState) data;

                if(mTitleTV != null) {
                    // An empty label leaves the current text in place; recycleViewHolder empties
                    // it so a reused row does not keep an old title.
                    if (!TextUtils.isEmpty(configItem.label)) {
                        mTitleTV.setText(configItem.label);
                    }

                    //Set text color
                    mTitleTV.setTextColor(configItem.textColor);

                    // -1 keeps the layout's size; any other value is taken as sp.
                    if (configItem.fontSize != -1) {
                        mTitleTV.setTextSize(configItem.fontSize);
                    }

                    if(!TextUtils.isEmpty(configItem.font)) {
                        // Only "System" is handled, in any letter case, and it gives bold
                        // sans-serif; other font names leave the typeface as it is.
                        if(configItem.font.equalsIgnoreCase("System")) {
                            mTitleTV.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                        }
                    }

                    if(!TextUtils.isEmpty(configItem.mTextAlignment)) {
                        // The cast needs the title to sit in a ConstraintLayout; otherwise the
                        // exception is caught after the earlier settings have already been
                        // applied.
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTitleTV.getLayoutParams();
                        switch (configItem.mTextAlignment) {
                            case "start":
                                lp.horizontalBias = 0f;
                                break;
                            case "end":
                                lp.horizontalBias = 1f;
                                break;
                            case "center":
                            // Any other value, such as "left", centres the title with a bias of
                            // 0.5.
                            default:
                                lp.horizontalBias = 0.5f;
                        }
                        mTitleTV.setLayoutParams(lp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        try {
            if(mTitleTV != null) {
                mTitleTV.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
