/*
 * Holds a bookmark row's title and image views, found by id once at construction, and on recycling
 * puts the cover placeholder back in place of the loaded image.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.R;

public class BookmarkVH extends BaseRecyclerViewVH {

    public ImageView mImageView;
    public TextView mTitle;
    public int mPlaceholder;

    public BookmarkVH(@NonNull View itemView) {
        super(itemView);
        init(itemView);
    }

    public BookmarkVH(@NonNull View itemView, View.OnClickListener itemClickListener) {
        super(itemView, itemClickListener);
        init(itemView);
    }

    private void init(View itemView) {
        mTitle = itemView.findViewById(R.id.textView);
        mImageView = itemView.findViewById(R.id.imageView);
        mPlaceholder = R.drawable.cover_placeholder;
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();
        if(mImageView != null) {
            // The URL tag and both the drawable and the bitmap are cleared before the placeholder
            // is set, so a reused row shows no image from its previous bookmark.
            mImageView.setTag(R.id.tag_imageUrl, null);
            mImageView.setImageDrawable(null);
            mImageView.setImageBitmap(null);
            mImageView.setImageResource(mPlaceholder);
        }
    }
}
