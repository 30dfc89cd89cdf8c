/*
 * Binds a plain menu row. After the base class styles the row, it sets the title's text, colour,
 * size, typeface and alignment from the item state, starts an icon load through the reader's image
 * manager when a URL is given, and colours the bottom divider from the menu-wide settings.
 * Optional values are applied only when set, so otherwise the layout's defaults stay. Recycling
 * empties the title and the icon image.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class MenuViewSimpleVH extends MenuViewBaseVH {

    private TextView mTitleTV;
    private ImageView mIconIV;
    private View mDividerBottomV;

    public MenuViewSimpleVH(@NonNull View itemView, View.OnClickListener clickListener, PSConfigMenuSettings settings) {
        super(itemView, clickListener, settings);
        try {
            mTitleTV = itemView.findViewById(R.id.menu_title_tv);
            mIconIV = itemView.findViewById(R.id.menu_icon_iv);
            mDividerBottomV = itemView.findViewById(R.id.menu_divider_bottom);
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
                    String text = configItem.label;

                    // Set without a check, so a null or empty label clears the title.
                    mTitleTV.setText(text);

                    //Set text color
                    if(configItem.textColor != 0) {
                        mTitleTV.setTextColor(configItem.textColor);
                    }

                    // Zero or negative sizes keep the layout's size; other values are in sp.
                    if (configItem.fontSize > 0) {
                        mTitleTV.setTextSize(configItem.fontSize);
                    }

                    if(!TextUtils.isEmpty(configItem.font)) {
                        // "System", in any letter case, maps to normal sans-serif; any other value
                        // is passed to Typeface.create as a font family name.
                        if(configItem.font.equalsIgnoreCase("System")) {
                            mTitleTV.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                        } else {
                            mTitleTV.setTypeface(Typeface.create(configItem.font, Typeface.NORMAL));
                        }
                    }

                    if(!TextUtils.isEmpty(configItem.mTextAlignment)) {
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mTitleTV.getLayoutParams();
                        switch (configItem.mTextAlignment) {
                            case "start":
                                lp.horizontalBias = 0f;
                                break;
                            case "end":
                                lp.horizontalBias = 1f;
                                break;
                            case "center":
                            // Anything other than "start" or "end" centres the title with a bias
                            // of 0.5.
                            default:
                                lp.horizontalBias = 0.5f;
                        }
                        mTitleTV.setLayoutParams(lp);
                    }
                }

                String imageUrl = configItem.url;
                // With no URL, the icon's visibility and image are left as they were.
                if(mIconIV != null && !TextUtils.isEmpty(imageUrl)) {
                    mIconIV.setVisibility(View.VISIBLE);
                    IContentManager.IContentListener byteListener = new IContentManager.IContentListener<ByteContent>() {
                        @Override
                        public void deliverContent(ByteContent content) {

                        }

                        @Override
                        public void failed(ContentException e) {

                        }
                    };
                    // The URL is stored on the icon view before the load starts, which pairs the
                    // view with the image requested for it.
                    mIconIV.setTag(R.id.tag_imageUrl, imageUrl);
                    ReaderManager.getInstance().getImageManager().loadImage(mIconIV, imageUrl, byteListener);
                }

                if(mDividerBottomV != null && mSettings != null) {
                    // Per-item state does not affect the divider; its colour comes from the shared
                    // settings.
                    mDividerBottomV.setBackgroundColor(mSettings.dividerColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recycleViewHolder() {
        try {
            if(mTitleTV != null) {
                mTitleTV.setText("");
            }
            if(mIconIV != null) {
                // Resource 0 removes the drawable, so a reused row shows no old icon until a new
                // load finishes.
                mIconIV.setImageResource(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
