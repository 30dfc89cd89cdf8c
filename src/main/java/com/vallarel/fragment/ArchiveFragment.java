package com.vallarel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.vallarel.R;
import com.vallarel.UsefulStaticUtils;
import com.vallarel.adapter.ArchiveAdapter;
import com.vallarel.adapter.BaseAdapter;

/**
 * Grid of the editions of one publication. Clicking an edition returns its edition guid to the
 * calling activity, which then finishes.
 */
public class ArchiveFragment extends BaseFragment<ReaderEdition> {

    private static final String TAG = "PS_" + ArchiveFragment.class.getSimpleName();

    @Override
    public void setupContent(@NonNull Bundle bundle) {
        // Runs from BaseFragment.onActivityCreated after the spinner is shown. With no
        // "frag_pubguid" nothing is fetched and the spinner stays visible.
        try {
            // Pull pub guid from the bundle
            String pubGuid = bundle.getString("frag_pubguid");

            // Make sure we have a pubGuid
            if (!TextUtils.isEmpty(pubGuid)) {
                // Create default options
                ContentOptions options = PSUtils.createDefaultPublicationContentOptions(pubGuid);

                // We want all dates
                options.date = "";

                // Fetch the publication
                mReaderManager.getContentManager().getPublication(options, new IContentManager.IContentListener<ReaderPublication>() {
                    @Override
                    public void deliverContent(ReaderPublication content) {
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

    /**
     * A null publication or null edition list is ignored, so the spinner stays and the previous
     * contents remain.
     */
    protected void onDataObtained(ReaderPublication publication) {
        try {
            if (publication != null && publication.getEditions() != null) {
                // Pull metas from publication
                mContents = publication.getEditions();

                // Update adapter and notify change
                // Adapter contents, notification and hiding the spinner are posted to the UI
                // thread, because the list reads them and view changes must happen there.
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
    public BaseAdapter<?, ReaderEdition> getAdapter() {
        return new ArchiveAdapter();
    }

    @Override
    protected void setReturnableData(View v, Intent returnIntent) {
        if (v != null) {
            try {
                // Pull position from ViewHolder
                Integer position = (Integer) v.getTag(R.id.tag_metaPosition);

                if (position != null) {
                    // Pull edition
                    ReaderEdition edition = mContents.get(position);
                    if (edition != null) {
                        // Add edition guid into intent
                        returnIntent.putExtra("frag_edguid", edition.getEditionGuid());

                        // Page number if this is a bookmark
                        returnIntent.putExtra("frag_edpno", -1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
