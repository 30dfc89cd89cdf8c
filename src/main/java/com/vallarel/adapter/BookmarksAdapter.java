/*
 * Lists bookmarked ReaderPage items in two row kinds. Pages of type "popup" get view type 1, which
 * selects the article layout and BookmarkArticleVH; all other pages get the plain bookmark layout
 * and BookmarkVH. Both kinds show a thumbnail, a title and a delete button wired to the listener
 * from setOnDeleteBtnClickListener, and article rows also show the page's display name as a
 * headline. getItemViewType, getItemLayout and getViewHolder must agree on the value 1, or layout
 * and holder will not match.
 */
package com.vallarel.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.vallarel.OnDeleteBtnClickListener;
import com.vallarel.R;

public class BookmarksAdapter extends BaseAdapter <BookmarksAdapter.BookmarkVH, ReaderPage> {

	/**
	 * This must be set before any delete button is tapped, because the click lambda calls it
	 * directly.
	 */
	protected OnDeleteBtnClickListener<IContent> mOnDeleteBtnClickListener;

	public void setOnDeleteBtnClickListener(OnDeleteBtnClickListener<IContent> listener) {
		mOnDeleteBtnClickListener = listener;
	}

	@Override
	public int getItemLayout(int viewType) {
		int layout = R.layout.item_bookmark;
		if (viewType == 1) {
			layout = R.layout.item_bookmark_article;
		}
		return layout;
	}

	@Override
	public int getItemViewType(int position) {

		// super returns 0. For example, type "popup" gives 1, which selects item_bookmark_article
		// and BookmarkArticleVH; any other type stays 0.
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
	public BookmarkVH getViewHolder(View view, int viewType) {

		// Every view type other than 1 gets the plain holder.
		if (viewType != 1) {
			return new BookmarkVH(view, mOnItemClickListener);
		} else {
			return new BookmarkArticleVH(view, mOnItemClickListener);
		}
	}

	public class BookmarkVH extends BaseAdapter.BaseVH {

		public ImageButton deleteBtn;

		public BookmarkVH(@NonNull View itemView, View.OnClickListener listener) {
			super(itemView, listener);
			deleteBtn = itemView.findViewById(R.id.delete_btn);
		}

		@Override
		public void bindDataToViewHolder(IContent data, int position) {
			super.bindDataToViewHolder(data, position);
			try {
				if (data instanceof ReaderPage) {

					ReaderPage page = (ReaderPage) data;

					// thumbnails
					Uri uri = getImageUri(page);
					loadImage(uri, this.iv);

					// page num
					String text = getTitle(page);
					if (!TextUtils.isEmpty(text) && tv != null) {
						tv.setText(text);
					}

					// delete btn
					deleteBtn.setOnClickListener(view -> mOnDeleteBtnClickListener.onClickListener(data, position));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Uri getImageUri(ReaderPage page) {
			return ReaderManager.getInstance().getEndpointManager().getPageJpgEndpoint(page.getIosPid());
		}

		protected String getTitle(ReaderPage page) {
			// For example, page number 5 gives "pág. 5".
			return "pág. " + page.getPageNum();
		}
	}

	/**
	 * This holder extends BookmarkVH, so its bind first runs the parent's thumbnail, title and
	 * delete button steps, then sets the headline.
	 */
	public class BookmarkArticleVH extends BookmarkVH {

		public TextView headlineTv;

		public BookmarkArticleVH(@NonNull View itemView, View.OnClickListener listener) {
			super(itemView, listener);
			try {
				headlineTv = itemView.findViewById(R.id.headline);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void bindDataToViewHolder(IContent data, int position) {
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

		@Override
		protected String getTitle(ReaderPage page) {
			// For example, page number 5 gives "Article 5".
			return "Article " + page.getPageNum();
		}

		@Override
		public void recycleViewHolder() {
			// The headline is cleared here because the base recycle only resets tv and iv.
			super.recycleViewHolder();
			try {
				if (headlineTv != null) {
					headlineTv.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
