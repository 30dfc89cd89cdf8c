/*
 * Shows ReaderPage items as page thumbnails. Pages of type "popup" get view type 1, which selects
 * item_page_articles and PageArticleVH; all other pages get item_page and PageVH. Each row shows a
 * thumbnail and the page number, and article rows add the display name as a headline.
 * getItemViewType, getItemLayout and getViewHolder must agree on the value 1.
 */
package com.vallarel.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.vallarel.R;

public class PagesAdapter extends BaseAdapter <PagesAdapter.PageVH, ReaderPage> {

	@Override
	public int getItemLayout(int viewType) {
		int layout = R.layout.item_page;
		if (viewType == 1) {
			layout = R.layout.item_page_articles;
		}
		return layout;
	}

	@Override
	public int getItemViewType(int position) {

		// super returns 0, so only "popup" pages change the type.
		int viewType = super.getItemViewType(position);
		if (mContents != null && mContents.size() > 0) {
			ReaderPage page = mContents.get(position);

			// getPageType must be non-null for every item, since equals is called on it.
			String pageType = page.getPageType();
			if (pageType.equals("popup")) {
				viewType = 1;
			}
		}
		return viewType;
	}

	@Override
	public PageVH getViewHolder(View view, int viewType) {

		if (viewType != 1) {
			return new PageVH(view, mOnItemClickListener);
		} else {
			return new PageArticleVH(view, mOnItemClickListener);
		}
	}

	public class PageVH extends BaseAdapter.BaseVH {

		public PageVH(@NonNull View itemView, View.OnClickListener listener) {
			super(itemView, listener);
		}

		@Override
		public void bindDataToViewHolder(IContent data, int position) {
			super.bindDataToViewHolder(data, position);
			try {
				if (data instanceof ReaderPage) {

					ReaderPage page = (ReaderPage) data;

					// thumbnails
					Uri uri = getImageUri(page);
					// PageArticleVH overrides getImageUri, so article rows take a different image
					// source through this same bind.
					loadImage(uri, this.iv);

					// page num
					String text = String.valueOf(page.getPageNum());
					if (!TextUtils.isEmpty(text) && tv != null) {
						tv.setText(text);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Uri getImageUri(ReaderPage page) {
			return ReaderManager.getInstance().getEndpointManager().getPageJpgEndpoint(page.getIosPid());
		}
	}

	public class PageArticleVH extends PageVH {

		public TextView headlineTv;

		public PageArticleVH(@NonNull View itemView, View.OnClickListener listener) {
			super(itemView, listener);
			try {
				headlineTv = itemView.findViewById(R.id.headline);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void bindDataToViewHolder(IContent data, int position) {
			// The parent bind fills the thumbnail and page number first; only the headline is
			// added here.
			super.bindDataToViewHolder(data, position);
			try {
				if (data instanceof ReaderPage) {

					ReaderPage page = (ReaderPage) data;
					if (headlineTv != null && !TextUtils.isEmpty(page.getDisplayName())) {
						headlineTv.setText(page.getDisplayName());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Uri getImageUri(ReaderPage page) {
			// Article rows request the image by page id instead of the getIosPid value that plain
			// rows use.
			return ReaderManager.getInstance().getEndpointManager().getPageJpgEndpoint(page.getPageId());
		}
	}
}
