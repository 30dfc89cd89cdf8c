package com.vallarel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.vallarel.R;
import com.vallarel.UsefulStaticUtils;
import com.vallarel.adapter.BaseAdapter;
import com.vallarel.adapter.ZonesAdapter;

import java.util.List;

/**
 * Grid of the zones of one publication. Clicking a zone returns its latest edition guid to the
 * calling activity, which then finishes.
 */
public class ZonesFragment extends BaseFragment<ReaderPublication> {

    private static final String TAG = "PS_" + ZonesFragment.class.getSimpleName();

    @Override
    public void setupContent(@NonNull Bundle bundle) {
        try {
            // Pull pub guid from the bundle
            String pubGuid = bundle.getString("frag_pubguid");

            // Make sure we have a pubGuid
            if (!TextUtils.isEmpty(pubGuid)) {
                // Fetch the zones
                mReaderManager.getContentManager().getZones(pubGuid, new IContentManager.IContentListListener<List<ReaderPublication>>() {
                    @Override
                    public void deliverContent(List<ReaderPublication> content) {
                        onDataObtained(content);
                    }

                    @Override
                    public void failed(ContentException ex) {
                        // Log and hide spinner
                        UsefulStaticUtils.onContentException(TAG, ex);
                        showSpinner(false);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDataObtained(List<ReaderPublication> zones) {
        try {
            if (zones != null) {
                mContents = zones;

                // Update adapter and notify change, on the UI thread where the list reads them
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    mAdapter.setContents(mContents);
                    mAdapter.notifyDataSetChanged();
                    showSpinner(false);
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseAdapter<?, ReaderPublication> getAdapter() {
        return new ZonesAdapter();
    }

    @Override
    protected void setReturnableData(View v, Intent returnIntent) {
        if (v != null) {
            try {
                // Pull position from ViewHolder
                Integer position = (Integer) v.getTag(R.id.tag_metaPosition);

                if (position != null) {
                    ReaderPublication zone = mContents.get(position);
                    if (zone != null) {
                        // The zone opens at its latest edition
                        returnIntent.putExtra("frag_edguid", zone.getLatestEditionGuid());

                        // No page chosen
                        returnIntent.putExtra("frag_edpno", -1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
