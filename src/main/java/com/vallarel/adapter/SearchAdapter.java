/*
 * Lists SearchResult items. Each row shows a thumbnail for the result's page, the page number, the
 * result text rendered from HTML, and the display name in the date view. Clicks go to the shared
 * item listener. Recycling clears summary and date on top of the base reset.
 */
package com.vallarel.adapter;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.vallarel.R;

public class SearchAdapter extends BaseAdapter <SearchAdapter.SearchVH, SearchResult> {

	@Override
	public int getItemLayout(int viewType) {
		return R.layout.item_search;
	}

	@Override
	public SearchVH getViewHolder(View view, int viewType) {
		return new SearchVH(view, mOnItemClickListener);
	}

	public String getSummary(@NonNull SearchResult searchResult) {
		return searchResult.getText();
	}

	public String getDate(@NonNull SearchResult searchResult) {
		return searchResult.getDisplayName();
	}

	public class SearchVH extends BaseAdapter.BaseVH {

		/**
		 * The view named date receives the result's display name during binding.
		 */
		public TextView summary, date;

		public SearchVH(@NonNull View itemView, View.OnClickListener listener) {
			super(itemView, listener);

			summary = itemView.findViewById(R.id.summary);
			date = itemView.findViewById(R.id.date);
		}

		@Override
		public void bindDataToViewHolder(IContent data, int position) {
			super.bindDataToViewHolder(data, position);
			try {
				if (data instanceof SearchResult) {

					SearchResult searchResult = (SearchResult) data;

					// For example, a result on page 7 requests the image with its id, "7" and
					// "400".
					Uri uri = ReaderManager.getInstance().getEndpointManager()
							.getImageByPnumEndpoint(searchResult.getId(),String.valueOf(searchResult.getPageNum()) ,"400");
					loadImage(uri, this.iv);

					// page num
					String text = String.valueOf(searchResult.getPageNum());
					if (!TextUtils.isEmpty(text) && tv != null) {
						tv.setText(text);
					}

					// summary
					text = searchResult.getText();
					if (!TextUtils.isEmpty(text) && summary != null) {
						// Html.fromHtml turns markup in the result text into styled text, so tags
						// appear as formatting and not as raw characters.
						summary.setText(Html.fromHtml(text));
					}

					// display name
					text = searchResult.getDisplayName();
					if (!TextUtils.isEmpty(text) && date != null) {
						date.setText(text);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void recycleViewHolder() {
			// super clears tv and iv, while these two views exist only in search rows.
			super.recycleViewHolder();
			try {
				if (summary != null) {
					summary.setText("");
				}
				if (date != null) {
					date.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
