/*
 * Lists ReaderPublication items in the bookmark row layout. Each publication's latest edition guid
 * serves both for the thumbnail request and as the row text. The layout's delete button is left as
 * the layout defines it.
 */
package com.vallarel.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.vallarel.R;

public class ZonesAdapter extends BaseAdapter <ZonesAdapter.ZoneVH, ReaderPublication> {

	@Override
	public int getItemLayout(int viewType) {
		return R.layout.item_bookmark;
	}

	@Override
	public ZoneVH getViewHolder(View view, int viewType) {
		return new ZoneVH(view, mOnItemClickListener);
	}

	public class ZoneVH extends BaseAdapter.BaseVH {

		public ZoneVH(@NonNull View itemView, View.OnClickListener listener) {
			super(itemView, listener);
		}

		@Override
		public void bindDataToViewHolder(IContent data, int position) {
			super.bindDataToViewHolder(data, position);
			try {
				if (data instanceof ReaderPublication) {

					ReaderPublication publication = (ReaderPublication) data;

					// thumbnails
					Uri uri = ReaderManager.getInstance().getEndpointManager()
							.getImageByPnumEndpoint(publication.getLatestEditionGuid() ,"1" ,"400");
					loadImage(uri, this.iv);

					// latest edition guid
					String text = publication.getLatestEditionGuid();
					// The row shows the guid itself. An empty guid leaves the text that
					// recycleViewHolder cleared.
					if (!TextUtils.isEmpty(text) && tv != null) {
						tv.setText(text);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
