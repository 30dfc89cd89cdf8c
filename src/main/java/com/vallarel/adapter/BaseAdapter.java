/*
 * Shared RecyclerView adapter base that holds the content list and one click listener. It inflates
 * rows from the layout each subclass returns and hands each in-range, non-null item to the
 * holder's bindDataToViewHolder. Subclasses supply getItemLayout and getViewHolder. Their holders
 * override bindDataToViewHolder and call super first, so the position tag is always set. When a
 * row is recycled, recycleViewHolder clears its text and image so the reused row starts empty.
 */
package com.vallarel.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.vallarel.R;

import java.util.List;

public abstract class BaseAdapter<T extends  BaseAdapter.BaseVH, S extends IContent> extends RecyclerView.Adapter<T> {

	protected List<S> mContents;
	protected View.OnClickListener mOnItemClickListener;

	/**
	 * This listener is read only when view holders are created, so a listener set later does not
	 * reach rows that already exist.
	 */
	public void setOnItemClickListener(View.OnClickListener onClickListener) {
		mOnItemClickListener = onClickListener;
	}

	public List<S> getContents() {
		return mContents;
	}

	/**
	 * The list reference is stored as given, and no change notification is sent from here.
	 */
	public void setContents(List<S> pages) {
		this.mContents = pages;
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		int count = 0;
		if (mContents != null) {
			count = mContents.size();
		}
		return count;
	}

	@NonNull
	@Override
	public T onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		// attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
		// layout parameters.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(getItemLayout(viewType), viewGroup, false);
		return getViewHolder(view, viewType);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(@NonNull T basevh, int position) {

		try {
			// Skips a null list, out-of-range positions and null entries. A skipped row keeps the
			// empty state left by recycleViewHolder.
			if (isInRange(position)) {
				S data = mContents.get(position);
				if (data != null) {
					basevh.bindDataToViewHolder(data, position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onViewRecycled(@NonNull T basevh) {
		super.onViewRecycled(basevh);
		if (basevh != null) {
			basevh.recycleViewHolder();
		}
	}

	public abstract int getItemLayout(int viewType);

	public abstract T getViewHolder(View view, int viewType);

	/**
	 * For a list of size 3, indices 0 to 2 return true, while 3 and -1 return false.
	 */
	protected boolean isInRange(int index) {
		return mContents != null && mContents.size() > 0 && index >=0 && index < mContents.size();
	}

	public abstract class BaseVH extends RecyclerView.ViewHolder {

		public ImageView iv;
		public TextView tv;

		public BaseVH(@NonNull View itemView, View.OnClickListener listener) {
			super(itemView);

			// Both views are looked up by the shared ids image and text. A layout without them
			// leaves iv or tv null, and the binding code checks for that.
			iv = itemView.findViewById(R.id.image);
			tv = itemView.findViewById(R.id.text);

			itemView.setOnClickListener(listener);
		}

		public void bindDataToViewHolder(S data, int position) {
			// bind position num to view as are used often.
			if (itemView != null) {
				// The click listener is set on itemView, so the clicked view carries this tag and
				// a handler can read the row position from it.
				itemView.setTag(R.id.tag_metaPosition, position);
			}
		}

		protected void loadImage(Uri url, ImageView iv) {

			if (url != null && iv != null) {
				try {
					//set tag and load image
					iv.setTag(R.id.tag_imageUrl, url.toString());
					ReaderManager.getInstance().getImageManager().loadImage(iv ,url.toString());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void recycleViewHolder() {
			try {
				if (tv != null) {
					tv.setText("");
				}
				if (iv != null) {
					iv.setImageDrawable(null);
				}

				// Only tag_metaItem is cleared here. tag_metaPosition is overwritten on the next
				// bind.
				itemView.setTag(R.id.tag_metaItem, null);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
