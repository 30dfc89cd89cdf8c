package com.vallarel.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.vallarel.EmptyListFragment;
import com.vallarel.R;
import com.vallarel.UsefulStaticUtils;
import com.vallarel.adapter.BaseAdapter;
import com.vallarel.adapter.BookmarksAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved bookmarks. Depending on "frag_isfromarticles" it shows either normal page bookmarks,
 * or popup article bookmarks of the current edition.
 */
public class BookmarksFragment extends BaseFragment<ReaderPage> {

    private static final String TAG = "PS_" + BookmarksFragment.class.getSimpleName();

    /**
     * Stays null when the courier bundle holds no edition. Then no popup bookmark passes the
     * filter.
     */
    private ReaderEdition mCurrentEdition;
    private boolean mIsFromArticles;

    @Override
    public void setupContent(@NonNull Bundle bundle) {
        try {
            // Pull the edition from the arguments
            if (bundle != null) {
                // Pull back edition if available
                if (mReaderManager.getCourierManager() != null) {
                    Object object = mReaderManager.getCourierManager().obtainObjectFromBundle(bundle);
                    if (object instanceof ReaderEdition) {
                        mCurrentEdition = (ReaderEdition) object;
                    }
                }
                // Defaults to false, which shows normal page bookmarks.
                mIsFromArticles = bundle.getBoolean("frag_isfromarticles", false);
            }

            // Obtain all bookmarks
            ReaderManager.getInstance().getBookmarkManager().getAllBookmarks(new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                @Override
                public void deliverContent(List<? extends BaseReaderPage> content) {
                    onDataObtained(content);
                }

                @Override
                public void failed(ContentException ex) {
                    // Log and hide spinner
                    UsefulStaticUtils.onContentException(TAG, ex);
                    showSpinner(false);
                }
            });

            // Set up listener for delete bookmarks btn
            ((BookmarksAdapter) mAdapter).setOnDeleteBtnClickListener((content, position) -> removeBookmark((ReaderPage) content, position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onDataObtained(List<? extends BaseReaderPage> bookmarks) {
        try {
            // A null or empty list shows the empty-list message instead of the grid.
            if (bookmarks != null && bookmarks.size() > 0) {

                // Set up edguid we want to either filter in OR remove from our articles fragment
                String editionGuid = "";
                // With no current edition the guid stays empty, so the article branch below adds
                // nothing.
                if (mCurrentEdition != null)
                    editionGuid = mCurrentEdition.getEditionGuid();

                // List of readerpage items that we'll fill and set into the adapter
                List<ReaderPage> bookmarkList = new ArrayList<>();

                // Loop the bookmarks
                ReaderPage page;
                // Kept are: "normal" pages when not from articles, and "popup" pages of this
                // edition when from articles. For example, from articles in edition A, a popup
                // bookmark of edition B is dropped, and so is any other page type.
                for (BaseReaderPage base : bookmarks) {

                    // Make sure we have a reader page here.
                    if (base instanceof ReaderPage) {

                        page = (ReaderPage) base;

                        // Hide the articles
                        if (page.getPageType().equals("normal") && !mIsFromArticles) {
                            bookmarkList.add(page);

                            // Only show articles
                        } else if (page.getPageType().equals("popup") && mIsFromArticles) {
                            // Only articles from the relevant edition guid
                            if (!TextUtils.isEmpty(editionGuid) && page.getEditionGuid().equals(editionGuid)) {
                                // Add the bookmark
                                bookmarkList.add(page);
                            }
                        }
                    }
                }

                // Keep the filtered bookmarks
                mContents = bookmarkList;

                // Update adapter and notify change, on the UI thread where the list reads them. When
                // none is of the kind shown, the empty-list message is shown too.
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    mAdapter.setContents(mContents);
                    mAdapter.notifyDataSetChanged();
                    showSpinner(false);
                    if (bookmarkList.isEmpty()) {
                        showEmptyView(getString(R.string.empty_bookmarks));
                    }
                });
            } else {
                showSpinner(false);
                showEmptyView(getString(R.string.empty_bookmarks));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseAdapter getAdapter() {
        return new BookmarksAdapter();
    }

    @Override
    protected void setReturnableData(View v, Intent returnIntent) {
        if (v != null) {
            try {
                Integer pos = (Integer) v.getTag(R.id.tag_metaPosition);
                if (pos != null) {
                    ReaderPage page = mContents.get(pos);
                    if (page != null) {
                        String editionGuid = page.getEditionGuid();
                        // The page number goes back with the guid so the reader can open at the
                        // bookmarked page.
                        int pageNum = page.getPageNum();

                        // For both a non split article (popup) and a regular bookmark, handle it the same way
                        returnIntent.putExtra("frag_edguid", editionGuid);
                        returnIntent.putExtra("frag_edpno", pageNum);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void removeBookmark(ReaderPage page, int pos) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_bookmark)
                .setMessage(R.string.delete_bookmark_description)
                .setNeutralButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .setNegativeButton(R.string.yes, (dialog, whichButton) -> {
                    // The bookmark is removed at once. The list row is removed only when the 1500
                    // ms timer finishes; onTick does nothing.
                    mReaderManager.getBookmarkManager().toggleBookmark(page, null, true);
                    CountDownTimer timer = new CountDownTimer(1500, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            // The row is found again by its page, as rows above it may have gone
                            // since the click. The rows below it are bound again with their new
                            // positions.
                            int index = mContents.indexOf(page);
                            if (index < 0) {
                                return;
                            }
                            mContents.remove(index);
                            mAdapter.notifyItemRemoved(index);
                            mAdapter.notifyItemRangeChanged(index, mContents.size() - index);
                            if (mContents.isEmpty()) {
                                showEmptyView(getString(R.string.empty_bookmarks));
                            }
                        }
                    };
                    timer.start();
                }).show();
    }

    /**
     * Posted to the UI thread. It replaces whatever is in fragment_empty_list with a message
     * fragment.
     */
    public void showEmptyView(String noText) {
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            androidx.fragment.app.Fragment emptyList = EmptyListFragment.newInstance(noText);
            androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_empty_list, emptyList);
            fragmentTransaction.commit();
        });
    }
}
