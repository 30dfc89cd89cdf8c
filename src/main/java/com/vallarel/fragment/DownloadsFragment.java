/*
 * Lists the editions stored in the local database, reusing the archive screen's adapter and click
 * handling. setupContent asks the content manager for the stored edition list instead of fetching
 * a publication, and the listener hands the result to onDataObtained. That method keeps only the
 * editions and posts them to the adapter on the UI thread. A click goes through the inherited
 * setReturnableData, which returns the edition guid with page number -1.
 */
package com.vallarel.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.vallarel.UsefulStaticUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadsFragment extends ArchiveFragment {

    private static final String TAG = "PS_" + DownloadsFragment.class.getSimpleName();

    /**
     * Replaces the archive fetch entirely, so the bundle and any publication guid in it are
     * ignored.
     */
    @Override
    public void setupContent(@NonNull Bundle bundle) {
        try {
            // Fetch the downloaded editions
            ReaderManager.getInstance().getContentManager().getEditionListFromDb(true, new IContentManager.IContentListListener<List<PageCollection>>() {
                @Override
                public void deliverContent(List<PageCollection> content) {
                    onDataObtained(content);
                }

                @Override
                public void failed(ContentException contentException) {
                    // Log and hide spinner
                    UsefulStaticUtils.onContentException(TAG, contentException);
                    showSpinner(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overloads rather than overrides the archive version, which takes a publication. Entries that
     * are not editions are dropped: for 3 collections of which 2 are editions, mContents holds 2,
     * and clicked row positions index that filtered list.
     */
    protected void onDataObtained(List<PageCollection> collections) {
        try {
            // On a null or empty result, mContents and the adapter are left as they were and only
            // the spinner is hidden.
            if (collections != null && collections.size() > 0) {
                // Collect the editions
                mContents = new ArrayList<>();

                // Loop each new edition and add to list
                for (PageCollection collection : collections) {
                    if (collection instanceof ReaderEdition) {
                        mContents.add((ReaderEdition) collection);
                    }
                }

                // Update adapter and notify change, on the UI thread where the list reads them
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    mAdapter.setContents(mContents);
                    mAdapter.notifyDataSetChanged();
                    showSpinner(false);
                });
            } else {
                // Nothing to show, hide spinner
                showSpinner(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
