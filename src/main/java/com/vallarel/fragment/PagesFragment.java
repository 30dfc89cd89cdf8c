/*
 * Shows a list of pages handed over through the courier manager and returns the clicked page's
 * edition guid and page number. The list is read synchronously in setupContent, so no startup
 * spinner is needed. The base class passes mContents to the adapter right after setupContent
 * returns.
 */
package com.vallarel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.vallarel.R;
import com.vallarel.adapter.BaseAdapter;
import com.vallarel.adapter.PagesAdapter;

import java.util.List;

public class PagesFragment extends BaseFragment<ReaderPage> {
    private static final String TAG = "PS_" + PagesFragment.class.getSimpleName();

    @Override
    public void setupContent(@NonNull Bundle bundle) {
        // Pull content from the courier
        try {
            if (mReaderManager.getCourierManager() != null) {
                Object object = mReaderManager.getCourierManager().obtainObjectFromBundle(bundle);
                // The cast is unchecked; when the courier holds no List, or the courier manager is
                // null, mContents stays null.
                if (object instanceof List) {
                    mContents = (List<ReaderPage>) object;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseAdapter<?, ReaderPage> getAdapter() {
        return new PagesAdapter();
    }

    @Override
    protected boolean startupSpinner() {
        return false;
    }

    @Override
    protected void setReturnableData(View v, Intent returnIntent) {
        if (v != null) {
            try {
                Integer pos = (Integer) v.getTag(R.id.tag_metaPosition);
                if (pos != null) {
                    // The row's position tag indexes mContents, the same list that was handed to
                    // the adapter.
                    ReaderPage page = mContents.get(pos);

                    if (page != null) {
                        String editionGuid = page.getEditionGuid();
                        int pageNum = page.getPageNum();

                        returnIntent.putExtra("frag_edguid", editionGuid);
                        returnIntent.putExtra("frag_edpno", pageNum);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
