/*
 * Displays the pages of a PageCollection one image at a time, driven by the shared action manager.
 * The host sets options, page type and collection. Once the view exists and loading is not
 * blocked, openCollection shows the page the options name and notifies EDITION_LOADED. Every later
 * move goes through showPage, which clamps the index, loads the image and notifies PAGE_CHANGED.
 * Accepted navigation, bookmark, download, share and print actions run on the UI thread, where
 * mCurrentIndex tracks the page on screen. On resume, bookmark flags are refreshed from the
 * database on a background thread.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.print.PrintHelper;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.image.PSImageManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows one page of a collection at a time: "normal" pages, or the edition's articles for
 * "popup". It follows the navigation and page actions while resumed, and notifies
 * EDITION_LOADED and PAGE_CHANGED with the page's state.
 */
public class PSEditionReader extends Fragment implements IReader, IActionListener {

    /**
     * This is the sender recorded on every action the reader notifies.
     */
    private static final String TAG = "PS_" + PSEditionReader.class.getSimpleName();

    protected ContentOptions mOptions;
    /**
     * Only "popup" changes behaviour: getPages then reads the edition's articles. Every other
     * value reads the collection's own pages.
     */
    protected String mPageType = "normal";
    protected PageCollection mCollection;
    /**
     * This is a zero-based index into getPages(), and -1 means no page is shown. Page numbers in
     * actions are the 1-based page numbers.
     */
    protected int mCurrentIndex = -1;
    /**
     * While this is true, showPage shows nothing and handleAction refuses every action.
     * updateCollection clears it.
     */
    protected boolean mBlockReaderLoad;
    protected boolean mFitToWidth;
    protected ImageView mPageImage;
    /**
     * Set on the touch-down and read by the click that follows it on the same view.
     */
    private float mLastTapY;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer stays registered for the fragment's whole life. onResume and onPause only
        // switch it on and off, and onDestroy removes it.
        ReaderManager.getInstance().getActionManager().addObserver(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ps_reader_fragment, container, false);
        mPageImage = rootView.findViewById(R.id.ps_reader_page);
        // The listener returns false so the event still reaches the click listener. It records the
        // tap height as a fraction of the view: y = 300 in a 1200-pixel view gives 0.25. The
        // height check avoids dividing by zero before layout.
        mPageImage.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.getHeight() > 0) {
                mLastTapY = event.getY() / v.getHeight();
            }
            return false;
        });
        mPageImage.setOnClickListener(v -> onPageTapped(mLastTapY));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page opens only once both the view and a collection exist. If the collection arrives
        // later, updateCollection opens it.
        if (!mBlockReaderLoad && mCollection != null) {
            openCollection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ReaderManager.getInstance().getActionManager().enableObserver(this);
        reloadBookmarks();
    }

    /**
     * The pages take their bookmark state from storage again, as the Bookmarks list may have
     * changed it while the reader was paused. A change on the page on screen is notified as
     * BOOKMARK_ADDED or BOOKMARK_REMOVED.
     */
    private void reloadBookmarks() {
        // The collection is captured so the UI-thread step can compare it with mCollection and
        // drop the results if another collection was set meanwhile.
        final PageCollection collection = mCollection;
        if (collection == null || collection.getEditionGuid() == null) {
            return;
        }
        PSThreadManager.getInstance().submit(() -> {
            try {
                final Set<String> bookmarked = new HashSet<>();
                // The ids of the stored pages this query returns for the edition become the
                // bookmarked set.
                for (ReaderPage stored : ReaderManager.getInstance().getDatabase().contentDao().getPages(collection.getEditionGuid(), true)) {
                    bookmarked.add(stored.getId());
                }
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    if (collection != mCollection) {
                        return;
                    }
                    // The current page's flag is read before the loop overwrites it, so that a
                    // change on the page on screen can be detected.
                    BaseReaderPage current = getCurrentPage();
                    boolean wasBookmarked = current != null && current.isBookmarked();
                    for (BaseReaderPage page : getPages()) {
                        // Every page gets a flag, so a page whose id is not in the set becomes
                        // unbookmarked.
                        page.setIsBookmarked(bookmarked.contains(page.getId()));
                    }
                    if (current != null && current.isBookmarked() != wasBookmarked) {
                        Action action = new Action(wasBookmarked ? Action.ActionName.BOOKMARK_REMOVED : Action.ActionName.BOOKMARK_ADDED, TAG);
                        action.addParam(Action.ActionParam.PAGE_NUM, current.getPageNum());
                        ReaderManager.getInstance().getActionManager().notify(action);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onPause() {
        // The reader is disabled before the superclass pauses, so a paused reader does not handle
        // actions.
        ReaderManager.getInstance().getActionManager().disableObserver(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ReaderManager.getInstance().getActionManager().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void setContentOptions(ContentOptions options) {
        mOptions = options;
    }

    @Override
    public void setPageType(String pageType) {
        // A null page type keeps the previous one.
        if (pageType != null) {
            mPageType = pageType;
        }
    }

    @Override
    public void setPageCollection(PageCollection collection) {
        // Nothing is displayed here. The collection is opened by onViewCreated or by
        // updateCollection.
        mCollection = collection;
    }

    @Override
    public PageCollection getPageCollection() {
        return mCollection;
    }

    @Override
    public void updateCollection(PageCollection collection, ContentOptions options) {
        mCollection = collection;
        mOptions = options;
        // Clearing the block lets openCollection show the page. If the view is not created yet
        // (mPageImage null), onViewCreated opens the collection instead.
        mBlockReaderLoad = false;
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            if (mPageImage != null) {
                openCollection();
            }
        });
    }

    @Override
    public void setBlockReaderLoad(boolean block) {
        mBlockReaderLoad = block;
    }

    @Override
    public PageGroups getPageGroups() {
        return new PageGroups(getPages());
    }

    @Override
    public void goToPage(int pageNum) {
        if (pageNum >= 0) {
            // pageNum 5 gives index 4, and both 0 and 1 give index 0. Numbers past the end are
            // clamped by showPage. Asking for the page already shown does nothing, because
            // PAGE_CHANGED returns early on the same index.
            showPage(Math.max(pageNum, 1) - 1, Action.ActionName.PAGE_CHANGED);
        }
    }

    /**
     * The pages of the reader's page type.
     */
    protected List<BaseReaderPage> getPages() {
        // A new list is built on each call, so changing it does not change the collection. The
        // page objects themselves are shared.
        List<BaseReaderPage> pages = new ArrayList<>();
        // In popup mode, a collection that is not a ReaderEdition, or one without articles, gives
        // an empty list, and showPage then does nothing.
        if ("popup".equals(mPageType)) {
            if (mCollection instanceof ReaderEdition && ((ReaderEdition) mCollection).getArticles() != null) {
                pages.addAll(((ReaderEdition) mCollection).getArticles().getPageList());
            }
        } else if (mCollection != null && mCollection.getPages() != null) {
            pages.addAll(mCollection.getPages());
        }
        return pages;
    }

    protected BaseReaderPage getCurrentPage() {
        List<BaseReaderPage> pages = getPages();
        // Returns null before any page is shown, or when the index no longer fits a collection
        // that has fewer pages.
        return (mCurrentIndex >= 0 && mCurrentIndex < pages.size()) ? pages.get(mCurrentIndex) : null;
    }

    private void openCollection() {
        // Without options, pageNum is -1. Both -1 and 0 open index 0, and 7 opens index 6.
        int pageNum = mOptions != null ? mOptions.pageNum : -1;
        // The index is reset so that, if showPage returns early (blocked or no pages), no index
        // from the old collection points into the new one.
        mCurrentIndex = -1;
        showPage(Math.max(pageNum, 1) - 1, Action.ActionName.EDITION_LOADED);
    }

    /**
     * Shows the page at index, clamped to the pages there are, and notifies the change.
     */
    protected void showPage(int index, Action.ActionName notifyAs) {
        List<BaseReaderPage> pages = getPages();
        // In these cases nothing is shown, no action is notified and mCurrentIndex keeps its
        // value.
        if (mBlockReaderLoad || mPageImage == null || pages.isEmpty()) {
            return;
        }
        // With 10 pages, index 12 becomes 9 and -1 becomes 0. So OPEN_PREVIOUS_PAGE on the first
        // page lands on the same index and returns below without notifying.
        int target = Math.max(0, Math.min(index, pages.size() - 1));
        // Only PAGE_CHANGED skips a repeat of the same page. EDITION_LOADED always reloads the
        // image and notifies.
        if (target == mCurrentIndex && notifyAs == Action.ActionName.PAGE_CHANGED) {
            return;
        }
        mCurrentIndex = target;

        BaseReaderPage page = pages.get(target);
        String url = getImageUrl(page);
        // The old image is cleared so it does not stay visible while the new one loads.
        mPageImage.setImageDrawable(null);
        mPageImage.setTag(R.id.tag_imageUrl, url);
        ReaderManager.getInstance().getImageManager().loadImage(mPageImage, url);

        Action action = new Action(notifyAs, TAG);
        addPageParams(action, page, pages.size());
        if (notifyAs == Action.ActionName.EDITION_LOADED) {
            // Only the load action reports the fit-to-width state. Later changes are reported as
            // UPDATED_FIT_TO_WIDTH.
            action.addParam(Action.ActionParam.FIT_TO_WIDTH, mFitToWidth);
        }
        ReaderManager.getInstance().getActionManager().notify(action);
    }

    private void addPageParams(Action action, BaseReaderPage page, int pageCount) {
        action.addParam(Action.ActionParam.PAGE_NUM, page.getPageNum());
        // The label pairs the page's own number with the page count, for example "3 / 12". It does
        // not use the list index.
        action.addParam(Action.ActionParam.PAGE_NUM_LABEL, page.getPageNum() + " / " + pageCount);
        action.addParam(Action.ActionParam.IS_BOOKMARKED, page.isBookmarked());
        action.addParam(Action.ActionParam.IS_DOWNLOADED, page.isDownloaded());
    }

    /**
     * A stored page is read from storage, any other from the server.
     */
    protected String getImageUrl(BaseReaderPage page) {
        // A file URI is used only when the page is downloaded and both its directory and its file
        // name are known. Otherwise the image comes from the server endpoint.
        if (page.isDownloaded() && page.getContentDir() != null && page.getFileName() != null) {
            return Uri.fromFile(new File(page.getContentDir(), page.getFileName())).toString();
        }
        return ReaderManager.getInstance().getEndpointManager().getPageImageEndpoint(page).toString();
    }

    /**
     * A tap on the page; yFraction is where, from the top (0) to the bottom (1).
     */
    protected void onPageTapped(float yFraction) {
    }

    @Override
    public boolean handleAction(final Action action) {
        // Returning false reports the action as not handled by this reader.
        if (action == null || mCollection == null || mBlockReaderLoad) {
            return false;
        }
        switch (action.getName()) {
            case GOTOPAGE:
            case OPEN_NEXT_PAGE:
            case OPEN_PREVIOUS_PAGE:
            case OPEN_FIRST_PAGE:
            case OPEN_FINAL_PAGE:
            case TOGGLE_FIT_TO_WIDTH:
            case ADD_BOOKMARK:
            case DOWNLOAD_PAGE:
            case SHARE_EDITION:
            case SHARE_PAGE:
            case PRINT_PAGE:
                // true is returned at once, so the result does not mean the action succeeded.
                // submitOnUiThread runs the work immediately when already on the UI thread and
                // posts it otherwise.
                PSThreadManager.getInstance().submitOnUiThread(() -> onReaderAction(action));
                return true;
            default:
                return false;
        }
    }

    private void onReaderAction(Action action) {
        try {
            // The page is read before the switch, so for navigation actions it is the page shown
            // before the move.
            BaseReaderPage page = getCurrentPage();
            switch (action.getName()) {
                case GOTOPAGE:
                    Object pageNum = action.getParam(Action.ActionParam.PAGE_NUM);
                    // A PAGE_NUM parameter that is missing or not an Integer is ignored.
                    if (pageNum instanceof Integer) {
                        goToPage((Integer) pageNum);
                    }
                    break;
                case OPEN_NEXT_PAGE:
                    showPage(mCurrentIndex + 1, Action.ActionName.PAGE_CHANGED);
                    break;
                case OPEN_PREVIOUS_PAGE:
                    showPage(mCurrentIndex - 1, Action.ActionName.PAGE_CHANGED);
                    break;
                case OPEN_FIRST_PAGE:
                    showPage(0, Action.ActionName.PAGE_CHANGED);
                    break;
                case OPEN_FINAL_PAGE:
                    // With no pages this is -1, but showPage returns early on an empty list
                    // anyway.
                    showPage(getPages().size() - 1, Action.ActionName.PAGE_CHANGED);
                    break;
                case TOGGLE_FIT_TO_WIDTH:
                    mFitToWidth = !mFitToWidth;
                    // CENTER_CROP fills the view and crops the page. FIT_CENTER shows the whole
                    // page.
                    mPageImage.setScaleType(mFitToWidth ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                    Action updated = new Action(Action.ActionName.UPDATED_FIT_TO_WIDTH, TAG);
                    updated.addParam(Action.ActionParam.FIT_TO_WIDTH, mFitToWidth);
                    ReaderManager.getInstance().getActionManager().notify(updated);
                    break;
                case ADD_BOOKMARK:
                    if (page != null) {
                        ReaderManager.getInstance().getBookmarkManager().toggleBookmark(page, null, true);
                    }
                    break;
                case DOWNLOAD_PAGE:
                    // Only ReaderPage instances are passed on. Any other kind of page ignores
                    // DOWNLOAD_PAGE.
                    if (page instanceof ReaderPage) {
                        ReaderManager.getInstance().getEditionManager().togglePage((ReaderPage) page);
                    }
                    break;
                case SHARE_EDITION:
                case SHARE_PAGE:
                    // SHARE_EDITION always links page 1. SHARE_PAGE links the current page, or
                    // page 1 when no page is shown.
                    share(action.getName() == Action.ActionName.SHARE_PAGE && page != null ? page.getPageNum() : 1);
                    break;
                case PRINT_PAGE:
                    if (page != null) {
                        print(page);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share(int pageNum) {
        // The link carries the edition guid and the page number, not the page id.
        String link = ReaderManager.getInstance().getSharingManager().getPageLink(mCollection.getEditionGuid(), pageNum);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mCollection.getDisplayName());
        send.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(send, mCollection.getDisplayName()));
    }

    /**
     * Hands the page image to Android's print framework.
     */
    private void print(final BaseReaderPage page) {
        // The URL is resolved on the UI thread before the background step: a local file URI for a
        // downloaded page, the server endpoint otherwise.
        final String url = getImageUrl(page);
        PSThreadManager.getInstance().submit(() -> {
            try {
                byte[] bytes = PSImageManager.getBytes(url);
                // decodeByteArray returns null for data it cannot decode, and the print step is
                // then skipped.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    try {
                        // The fragment may have been detached by the time the bitmap is ready.
                        // getActivity() is then null and nothing is printed.
                        if (getActivity() != null && bitmap != null) {
                            PrintHelper printHelper = new PrintHelper(getActivity());
                            // SCALE_MODE_FIT scales the whole image onto the paper without
                            // cropping.
                            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                            printHelper.printBitmap(mCollection.getDisplayName() + " " + page.getPageNum(), bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
