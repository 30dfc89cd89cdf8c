/*
 * Lists ReaderEdition items in the bookmark row layout with its delete button hidden. Each row
 * shows a thumbnail requested by edition id and the edition's name. Clicks go to the listener held
 * by BaseAdapter.
 */
package com.vallarel.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.vallarel.R;

public class ArchiveAdapter extends BaseAdapter <ArchiveAdapter.ArchiveVH, ReaderEdition> {

	@Override
	public int getItemLayout(int viewType) {
		return R.layout.item_bookmark;
	}

	@Override
	public ArchiveVH getViewHolder(View view, int viewType) {
		// The click listener is handed over once per created holder, so it must be set through
		// setOnItemClickListener before rows are created.
		return new ArchiveVH(view, mOnItemClickListener);
	}

	public class ArchiveVH extends BaseAdapter.BaseVH {

		public ArchiveVH(@NonNull View itemView, View.OnClickListener listener) {
			super(itemView, listener);
			ImageButton button = itemView.findViewById(R.id.delete_btn);
			// The shared item_bookmark layout carries a delete button that archive rows do not
			// use.
			button.setVisibility(View.GONE);
		}

		@Override
		public void bindDataToViewHolder(IContent data, int position) {
			super.bindDataToViewHolder(data, position);
			try {
				if (data instanceof ReaderEdition) {

					ReaderEdition edition = (ReaderEdition) data;

					// thumbnails
					Uri uri = ReaderManager.getInstance().getEndpointManager()
							.getImageByPnumEndpoint(edition.getId() ,"1" ,"400");
					loadImage(uri, this.iv);

					// edition name
					String text = edition.getName();
					// An empty name leaves the text untouched. BaseVH.recycleViewHolder clears it
					// first, so a reused row shows no stale name.
					if (!TextUtils.isEmpty(text) && tv != null) {
						tv.setText(text);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void recycleViewHolder() {
			super.recycleViewHolder();
		}
	}
}
