package com.sollario.reader_sdk.component.bookmarks;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.PSActionManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.PSDatabase;
import com.sollario.reader_sdk.component.object.db.dao.ContentDao;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.util.List;

/**
 * Bookmarks are stored pages with their bookmark flag set.
 */
public class PSBookmarkManager {

    private static final String TAG = "PS_" + PSBookmarkManager.class.getSimpleName();

    private final PSDatabase mDatabase;
    private final PSActionManager mActionManager;

    public PSBookmarkManager(PSDatabase database, PSActionManager actionManager) {
        mDatabase = database;
        mActionManager = actionManager;
    }

    public void getAllBookmarks(final IContentManager.IContentListListener<List<? extends BaseReaderPage>> listener) {
        PSThreadManager.getInstance().submit(() -> {
            List<ReaderPage> bookmarks;
            try {
                bookmarks = mDatabase.contentDao().getPages(true);
            } catch (Exception e) {
                listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, TAG, e));
                return;
            }
            listener.deliverContent(bookmarks);
        });
    }

    /**
     * Flips the page's bookmark at once and stores it in the background; the listener, if any,
     * gets the page once stored.
     */
    public void toggleBookmark(final BaseReaderPage page, final IContentManager.IContentListener<BaseReaderPage> listener, boolean notify) {
        final boolean bookmarked = !page.isBookmarked();
        page.setIsBookmarked(bookmarked);

        PSThreadManager.getInstance().submit(() -> {
            try {
                ContentDao dao = mDatabase.contentDao();
                ReaderPage stored = dao.getPage(page.getEditionGuid(), page.getId());
                if (stored == null) {
                    dao.insert((ReaderPage) page);
                } else {
                    stored.setIsBookmarked(bookmarked);
                    dao.update(stored);
                }
                if (listener != null) {
                    listener.deliverContent(page);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, TAG, e));
                }
            }
        });

        if (notify) {
            Action action = new Action(bookmarked ? Action.ActionName.BOOKMARK_ADDED : Action.ActionName.BOOKMARK_REMOVED, TAG);
            action.addParam(Action.ActionParam.PAGE_NUM, page.getPageNum());
            mActionManager.notify(action);
        }
    }
}
