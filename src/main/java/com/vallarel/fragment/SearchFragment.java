/*
 * Searches one edition for text the user submits and lists the hits in a single column with their
 * count. setupContent only stores the edition guid from the arguments, and nothing loads at
 * startup, so the spinner stays hidden until doSearch runs on a submitted query. Results arrive
 * through the content manager's listener. onDataObtained posts them to the adapter and count view
 * on the UI thread and hides the keyboard, and a click returns the hit's id and page number.
 */
package com.vallarel.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.vallarel.R;
import com.vallarel.UsefulStaticUtils;
import com.vallarel.adapter.BaseAdapter;
import com.vallarel.adapter.SearchAdapter;

import java.util.List;

public class SearchFragment extends BaseFragment<SearchResult> {

    private static final String TAG = "PS_" + SearchFragment.class.getSimpleName();
    private String mEditionGuid;
    private SearchView mSearchView;
    private TextView mCount;

    @Override
    public void setupViews(View rootView) {
        // The base setup must run first, because it finds the recycler view and progress bar and
        // creates the adapter that onDataObtained later fills.
        super.setupViews(rootView);
        // Listen for searches
        mSearchView = rootView.findViewById(R.id.searchView);
        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String search) {
                    // Do the search
                    doSearch(search);
                    // Returning true marks the submit as handled by this listener.
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to the search view's own handling, so no
                    // search runs until submit.
                    return false;
                }
            });
        }

        // Pull references to count views
        mCount = rootView.findViewById(R.id.tv_count);
    }

    @Override
    public void setupContent(@NonNull Bundle bundle) {
        try {
            // Pull edguid from bundle
            mEditionGuid = bundle.getString("frag_edguid");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doSearch(String text) {
        try {
            // Null or empty text starts nothing, and the spinner is left as it was.
            if (!TextUtils.isEmpty(text)) {
                // Show spinner
                showSpinner(true);

                // Search in this edition
                ReaderManager.getInstance().getContentManager().getSearchResults(text, mEditionGuid, true, new IContentManager.IContentListListener<List<SearchResult>>() {
                    @Override
                    public void deliverContent(List<SearchResult> results) {
                        onDataObtained(results);
                    }

                    @Override
                    public void failed(ContentException ex) {
                        UsefulStaticUtils.onContentException(TAG, ex);
                        showSpinner(false);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDataObtained(List<SearchResult> results) {
        try {
            // A null result is kept as is; the count then shows 0, while 12 hits show "12".
            mContents = results;

            // Update adapter and notify change, on the UI thread where the list reads them
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                // This inner catch keeps a failure in the adapter or count view from skipping the
                // spinner hide below.
                try {
                    mAdapter.setContents(mContents);
                    // Get the count of search results
                    if (mCount != null) {
                        int count = mContents != null ? mContents.size() : 0;
                        mCount.setText(String.valueOf(count));
                    }

                    // notify data set change
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showSpinner(false);
            });

            // Hide keyboard
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the fragment has lost its context or view this throws, and the outer catch ends
            // the method after the UI post has already been queued.
            imm.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseAdapter<?, SearchResult> getAdapter() {
        return new SearchAdapter();
    }

    @Override
    public int getLayout() {
        // The base setup looks up recyclerView and progress_bar in this layout; searchView and
        // tv_count are looked up here and null-checked.
        return R.layout.fragment_search;
    }

    @Override
    protected void setReturnableData(View v, Intent returnIntent) {
        if (v != null) {
            try {

                // Pull position from ViewHolder
                Integer position = (Integer) v.getTag(R.id.tag_metaPosition);

                if (position != null) {
                    // Pull the search result
                    SearchResult res = mContents.get(position);

                    if (res != null) {
                        // Add edition guid into intent
                        String edguid = res.getId();
                        returnIntent.putExtra("frag_edguid", edguid);

                        // Add page number into intent
                        int pageNum = res.getPageNum();
                        returnIntent.putExtra("frag_edpno", pageNum);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The base grid layout manager is built with this count, so one column makes a plain vertical
     * list.
     */
    @Override
    public int getColumnCount() {
        // Want to show 1 column for search
        return 1;
    }

    @Override
    protected boolean startupSpinner() {
        return false;
    }
}
